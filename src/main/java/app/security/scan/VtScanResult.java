/*
 * Immutable result of scanning one target: what was scanned (type, name, hash, URL, size, APK
 * identity), a verdict status with four engine counts, the flagged engines, a message, a
 * permalink, the scan time and a canUpload flag. The full constructor passes targetType,
 * targetName and message to Intrinsics.checkNotNullParameter and assigns everything else as
 * given. The six-argument constructor builds a URL result by fixing the type and nulling or
 * zeroing all file and count fields. equals, hashCode and toString cover all eighteen fields in
 * declaration order.
 */
package app.security.scan;

import util.StringUtils;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class VtScanResult {

    /** Kind of scanned target, such as URL. */
    public final String targetType;

    /**
     * Passed to Intrinsics.checkNotNullParameter in the full constructor; the URL constructor
     * takes it as its first argument.
     */
    public final String targetName;

    /** SHA-256 of the target; null for URL results. */
    public final String sha256;

    /**
     * The URL constructor stores its url argument here; hashCode folds a null url in as 0, so
     * other targets may leave it unset.
     */
    public final String url;

    /**
     * Always 0L from the URL constructor; Long.hashCode(0) is 0, so it adds nothing to the hash
     * there.
     */
    public final long fileSizeBytes;

    /** APK fields; null for URL results. */
    public final String apkPackageName;
    public final String apkVersionName;
    public final String apkSigningCertSha256;

    // ── Verdict ─────────────────────────────────────────────────────────
    public final String  status;
    /**
     * Counts are stored as given, with no range or sum checks; the URL constructor sets all four
     * to 0.
     */
    public final int     malicious;
    public final int     suspicious;
    public final int     harmless;
    public final int     undetected;

    /**
     * Raw List; hashCode calls flaggedEngines.hashCode() directly, so it must be non-null
     * whichever constructor is used; the URL constructor passes an empty list.
     */
    public final List flaggedEngines;

    public final String message;
    public final String permalink;
    public final long   scannedAtMs;

    /**
     * The URL constructor always passes false; only the full constructor can set it true.
     */
    public final boolean canUpload;

    /**
     * No cross-field consistency is enforced: a result typed as URL may still carry a sha256 or
     * APK fields if built here.
     */
    public VtScanResult(
            String targetType, String targetName, String sha256, String url,
            long fileSizeBytes, String apkPackageName, String apkVersionName,
            String apkSigningCertSha256, String status, int malicious,
            int suspicious, int harmless, int undetected, List flaggedEngines,
            String message, String permalink, long scannedAtMs, boolean canUpload) {
        Intrinsics.checkNotNullParameter(targetType, "targetType");
        Intrinsics.checkNotNullParameter(targetName, "targetName");
        Intrinsics.checkNotNullParameter(message, "message");
        this.targetType = targetType; this.targetName = targetName;
        this.sha256 = sha256; this.url = url; this.fileSizeBytes = fileSizeBytes;
        this.apkPackageName = apkPackageName; this.apkVersionName = apkVersionName;
        this.apkSigningCertSha256 = apkSigningCertSha256;
        this.status = status; this.malicious = malicious; this.suspicious = suspicious;
        this.harmless = harmless; this.undetected = undetected;
        this.flaggedEngines = flaggedEngines;
        this.message = message; this.permalink = permalink;
        this.scannedAtMs = scannedAtMs; this.canUpload = canUpload;
    }

    /**
     * URL shortcut: targetType becomes the literal URL, file and APK fields become null or 0, all
     * four counts are 0 and canUpload is false; status and permalink pass straight through, while
     * targetName and message still reach Intrinsics.checkNotNullParameter via this(...).
     */
    public VtScanResult(String targetName, String url, String status, String message, String permalink, long scannedAtMs) {
        this(
            /*type*/  "URL",
            /*name*/  targetName,
            /*sha*/   null,
            /*url*/   url,
            /*size*/  0L,
            /*pkg*/   null,
            /*ver*/   null,
            /*cert*/  null,
            /*status*/status,
            /*mal*/   0,
            /*sus*/   0,
            /*harm*/  0,
            /*undet*/ 0,
            /*flagged*/ CollectionsKt.emptyList(),
            /*msg*/   message,
            /*perm*/  permalink,
            /*at*/    scannedAtMs,
            /*upload*/false);
    }

    /**
     * Compares all eighteen fields and returns false at the first difference; primitives use == or
     * !=, references go through Intrinsics.areEqual.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VtScanResult)) {
            return false;
        }
        VtScanResult vtScanResult = (VtScanResult) other;
        if (!Intrinsics.areEqual(this.targetType, vtScanResult.targetType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.targetName, vtScanResult.targetName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sha256, vtScanResult.sha256)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, vtScanResult.url)) {
            return false;
        }
        if (this.fileSizeBytes != vtScanResult.fileSizeBytes) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apkPackageName, vtScanResult.apkPackageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apkVersionName, vtScanResult.apkVersionName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apkSigningCertSha256, vtScanResult.apkSigningCertSha256)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, vtScanResult.status)) {
            return false;
        }
        if (this.malicious != vtScanResult.malicious) {
            return false;
        }
        if (this.suspicious != vtScanResult.suspicious) {
            return false;
        }
        if (this.harmless != vtScanResult.harmless) {
            return false;
        }
        if (this.undetected != vtScanResult.undetected) {
            return false;
        }
        if (!Intrinsics.areEqual(this.flaggedEngines, vtScanResult.flaggedEngines)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, vtScanResult.message)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.permalink, vtScanResult.permalink)) {
            return false;
        }
        if (this.scannedAtMs != vtScanResult.scannedAtMs) {
            return false;
        }
        return this.canUpload == vtScanResult.canUpload;
    }

    public final int hashCode() {
        // The seed is targetType.hashCode() * 31, so targetType must be non-null; targetName is
        // then folded in with StringUtils.addHash.
        int nameHash = StringUtils.addHash(this.targetName, this.targetType.hashCode() * 31, 31);
        String sha = this.sha256;
        int withSha = (nameHash + (sha == null ? 0 : sha.hashCode())) * 31;
        String urlValue = this.url;
        // fileSizeBytes enters through Long.hashCode, which mixes its high and low 32 bits, after
        // url (0 if null) has been added and multiplied by 31.
        int withSize = (Long.hashCode(this.fileSizeBytes) + ((withSha + (urlValue == null ? 0 : urlValue.hashCode())) * 31)) * 31;
        String packageName = this.apkPackageName;
        int withPackage = (withSize + (packageName == null ? 0 : packageName.hashCode())) * 31;
        String versionName = this.apkVersionName;
        int withVersion = (withPackage + (versionName == null ? 0 : versionName.hashCode())) * 31;
        String cert = this.apkSigningCertSha256;
        // Folds the certificate hash (0 if null), status, the four counts, flaggedEngines and
        // message in that order; Integer.hashCode of a count is the count itself.
        int messageHash = StringUtils.addHash(this.message, (this.flaggedEngines.hashCode() + (Integer.hashCode(this.undetected) + (Integer.hashCode(this.harmless) + (Integer.hashCode(this.suspicious) + (Integer.hashCode(this.malicious) + StringUtils.addHash(this.status, (withVersion + (cert == null ? 0 : cert.hashCode())) * 31, 31)) * 31) * 31) * 31) * 31) * 31, 31);
        String link = this.permalink;
        // canUpload is added last with no further multiplier. For a result from the URL
        // constructor, sha256 and all APK fields contribute 0, size and counts hash to 0, and
        // canUpload false adds 1237.
        return Boolean.hashCode(this.canUpload) + (Long.hashCode(this.scannedAtMs) + (messageHash + (link != null ? link.hashCode() : 0)) * 31) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("VtScanResult(targetType=");
        sb.append(this.targetType);
        sb.append(", targetName=");
        sb.append(this.targetName);
        sb.append(", sha256=");
        sb.append(this.sha256);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", fileSizeBytes=");
        sb.append(this.fileSizeBytes);
        sb.append(", apkPackageName=");
        sb.append(this.apkPackageName);
        sb.append(", apkVersionName=");
        sb.append(this.apkVersionName);
        sb.append(", apkSigningCertSha256=");
        sb.append(this.apkSigningCertSha256);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", malicious=");
        sb.append(this.malicious);
        sb.append(", suspicious=");
        sb.append(this.suspicious);
        sb.append(", harmless=");
        sb.append(this.harmless);
        sb.append(", undetected=");
        sb.append(this.undetected);
        sb.append(", flaggedEngines=");
        sb.append(this.flaggedEngines);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(", permalink=");
        sb.append(this.permalink);
        sb.append(", scannedAtMs=");
        sb.append(this.scannedAtMs);
        sb.append(", canUpload=");
        sb.append(this.canUpload);
        sb.append(")");
        return sb.toString();
    }
}
