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

    public PendingUploadTarget(String targetType, String targetName, String sha256, long fileSizeBytes, ApkMetadata apkMeta, File localFile, Uri safUri) {
        // targetName and sha256 are checked for null with their names. targetType, apkMeta,
        // localFile and safUri are stored without that check.
        Intrinsics.checkNotNullParameter(targetName, "targetName");
        Intrinsics.checkNotNullParameter(sha256, "sha256");
        this.targetType = targetType;
        this.targetName = targetName;
        this.sha256 = sha256;
        this.fileSizeBytes = fileSizeBytes;
        this.apkMeta = apkMeta;
        this.localFile = localFile;
        this.safUri = safUri;
    }

    /**
     * Compares fields in declaration order through Intrinsics.areEqual, with the size compared as a
     * primitive, and returns false at the first difference.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PendingUploadTarget)) {
            return false;
        }
        PendingUploadTarget other = (PendingUploadTarget) obj;
        if (!Intrinsics.areEqual(this.targetType, other.targetType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.targetName, other.targetName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sha256, other.sha256)) {
            return false;
        }
        if (this.fileSizeBytes != other.fileSizeBytes) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apkMeta, other.apkMeta)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localFile, other.localFile)) {
            return false;
        }
        return Intrinsics.areEqual(this.safUri, other.safUri);
    }

    @Override
    public final int hashCode() {
        // Chains targetType, targetName and sha256 with multiplier 31, then folds in the size,
        // apkMeta, localFile and safUri the same way. A null among the last three adds 0 instead
        // of its hash.
        int namesHash = StringUtils.hashCombine(this.sha256, StringUtils.hashCombine(this.targetName, this.targetType.hashCode() * 31, 31), 31);
        ApkMetadata apkMetadata = this.apkMeta;
        // Example: with chained string hash namesHash and size 0, a target with no apkMeta, file or
        // Uri hashes to namesHash * 31 * 31 * 31.
        int throughMeta = ((Long.hashCode(this.fileSizeBytes) + namesHash) * 31 + (apkMetadata == null ? 0 : apkMetadata.hashCode())) * 31;
        File file = this.localFile;
        int throughFile = (throughMeta + (file == null ? 0 : file.hashCode())) * 31;
        Uri uri = this.safUri;
        return throughFile + (uri == null ? 0 : uri.hashCode());
    }

    /**
     * Prints every field, and absent optional fields appear as null.
     */
    @Override
    public final String toString() {
        return "PendingUploadTarget(targetType=" + this.targetType + ", targetName=" + this.targetName + ", sha256=" + this.sha256 + ", fileSizeBytes=" + this.fileSizeBytes + ", apkMeta=" + this.apkMeta + ", localFile=" + this.localFile + ", safUri=" + this.safUri + ")";
    }
}
