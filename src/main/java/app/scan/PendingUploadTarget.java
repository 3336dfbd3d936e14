/*
 * Value object for a file waiting to be uploaded. It holds the file's type, name, SHA-256 text and
 * size, plus an optional ApkMetadata, local File and content Uri. equals, hashCode and toString
 * all cover the same seven fields.
 */
package app.scan;

import android.net.Uri;

import java.io.File;

import app.security.scan.ApkMetadata;

import kotlin.jvm.internal.Intrinsics;
import util.StringUtils;

public final class PendingUploadTarget {
    public final String targetType;
    public final String targetName;
    public final String sha256;
    public final long fileSizeBytes;
    public final ApkMetadata apkMeta;
    public final File localFile;
    public final Uri safUri;

    public PendingUploadTarget(String str, String str2, String str3, long j, ApkMetadata apkMetadata, File file, Uri uri) {
        // targetName and sha256 are passed to f_2.e with their names. targetType, apkMeta,
        // localFile and safUri are stored without that call.
        Intrinsics.checkNotNullParameter(str2, "targetName");
        Intrinsics.checkNotNullParameter(str3, "sha256");
        this.targetType = str;
        this.targetName = str2;
        this.sha256 = str3;
        this.fileSizeBytes = j;
        this.apkMeta = apkMetadata;
        this.localFile = file;
        this.safUri = uri;
    }

    /**
     * Compares fields in declaration order through f_2.a, with the size compared as a primitive,
     * and returns false at the first difference.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PendingUploadTarget)) {
            return false;
        }
        PendingUploadTarget pendingUploadTarget = (PendingUploadTarget) obj;
        if (!Intrinsics.areEqual(this.targetType, pendingUploadTarget.targetType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.targetName, pendingUploadTarget.targetName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sha256, pendingUploadTarget.sha256)) {
            return false;
        }
        if (this.fileSizeBytes != pendingUploadTarget.fileSizeBytes) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apkMeta, pendingUploadTarget.apkMeta)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localFile, pendingUploadTarget.localFile)) {
            return false;
        }
        return Intrinsics.areEqual(this.safUri, pendingUploadTarget.safUri);
    }

    @Override
    public final int hashCode() {
        // Chains targetType, targetName and sha256 with multiplier 31, then folds in the size,
        // apkMeta, localFile and safUri the same way. A null among the last three adds 0 instead
        // of its hash.
        int e = StringUtils.hashCombine(this.sha256, StringUtils.hashCombine(this.targetName, this.targetType.hashCode() * 31, 31), 31);
        ApkMetadata apkMetadata = this.apkMeta;
        // Example: with chained string hash e and size 0, a target with no apkMeta, file or Uri
        // hashes to e * 31 * 31 * 31.
        int i = ((Long.hashCode(this.fileSizeBytes) + e) * 31 + (apkMetadata == null ? 0 : apkMetadata.hashCode())) * 31;
        File file = this.localFile;
        int i2 = (i + (file == null ? 0 : file.hashCode())) * 31;
        Uri uri = this.safUri;
        return i2 + (uri == null ? 0 : uri.hashCode());
    }

    /**
     * Prints every field, and absent optional fields appear as null.
     */
    @Override
    public final String toString() {
        return "PendingUploadTarget(targetType=" + this.targetType + ", targetName=" + this.targetName + ", sha256=" + this.sha256 + ", fileSizeBytes=" + this.fileSizeBytes + ", apkMeta=" + this.apkMeta + ", localFile=" + this.localFile + ", safUri=" + this.safUri + ")";
    }
}
