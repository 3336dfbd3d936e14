/*
 * Value record for an APK's package name, version name, version code and signing-certificate
 * SHA-256 text. Any of the four may be null. versionCode is a boxed Long, so an absent code is
 * null rather than 0. equals compares all four fields, and hashCode folds the same four in the
 * same order.
 */
package app.security.scan;

import kotlin.jvm.internal.Intrinsics;

public final class ApkMetadata {
   public final String packageName;
   public final String versionName;
   public final Long versionCode;
   public final String signingCertSha256;

   public ApkMetadata(String packageName, String versionName, Long versionCode, String signingCertSha256) {
      this.packageName = packageName;
      this.versionName = versionName;
      this.versionCode = versionCode;
      this.signingCertSha256 = signingCertSha256;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ApkMetadata)) {
         return false;
      } else {
         ApkMetadata that = (ApkMetadata)other;
         if (!Intrinsics.areEqual(this.packageName, that.packageName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.versionName, that.versionName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.versionCode, that.versionCode)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.signingCertSha256, that.signingCertSha256);
         }
      }
   }

   @Override
   public int hashCode() {
      // Each field contributes 0 when null, and no field is dereferenced unguarded. Metadata with
      // every field null hashes to 0: 0*31, then (0+0)*31 twice, then 0+0.
      String packageName = this.packageName;
      int result = (packageName == null ? 0 : packageName.hashCode()) * 31;
      String versionName = this.versionName;
      result = (result + (versionName == null ? 0 : versionName.hashCode())) * 31;
      Long versionCode = this.versionCode;
      result = (result + (versionCode == null ? 0 : versionCode.hashCode())) * 31;
      String signingCertSha256 = this.signingCertSha256;
      return result + (signingCertSha256 != null ? signingCertSha256.hashCode() : 0);
   }

   @Override
   public String toString() {
      return "ApkMetadata(packageName=" + this.packageName + ", versionName=" + this.versionName + ", versionCode=" + this.versionCode + ", signingCertSha256=" + this.signingCertSha256 + ")";
   }
}
