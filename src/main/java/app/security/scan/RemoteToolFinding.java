/*
 * Value record describing one remote-tool match: package, label, category, the reason text for the
 * match, system and whitelist flags, installer label, APK path and RiskLevel. SecurityScanReport
 * keeps a list of these. Its countNonWhitelistedRemoteTools looks only at isWhitelisted here,
 * ignoring isSystemApp. equals, hashCode and toString cover all nine fields in declaration order.
 * hashCode dereferences packageName and riskLevel directly, so both must be non-null by the time
 * the finding is hashed.
 */
package app.security.scan;

import kotlin.jvm.internal.Intrinsics;
import util.StringUtils;

public final class RemoteToolFinding {
   public final String packageName;
   public final String appName;
   public final String category;
   public final String matchReason;
   public final boolean isSystemApp;
   public final boolean isWhitelisted;
   public final String installerLabel;
   public final String apkPath;
   public final RiskLevel riskLevel;

   /**
    * appName, category, matchReason and installerLabel go through
    * Intrinsics.checkNotNullParameter. packageName, apkPath and riskLevel are stored without
    * checks.
    */
   public RemoteToolFinding(String packageName, String appName, String category, String matchReason, boolean isSystemApp, boolean isWhitelisted, String installerLabel, String apkPath, RiskLevel riskLevel) {
      Intrinsics.checkNotNullParameter(appName, "appName");
      Intrinsics.checkNotNullParameter(category, "category");
      Intrinsics.checkNotNullParameter(matchReason, "matchReason");
      Intrinsics.checkNotNullParameter(installerLabel, "installerLabel");
      this.packageName = packageName;
      this.appName = appName;
      this.category = category;
      this.matchReason = matchReason;
      this.isSystemApp = isSystemApp;
      this.isWhitelisted = isWhitelisted;
      this.installerLabel = installerLabel;
      this.apkPath = apkPath;
      this.riskLevel = riskLevel;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof RemoteToolFinding)) {
         return false;
      } else {
         RemoteToolFinding that = (RemoteToolFinding)other;
         // Strings go through Intrinsics.areEqual. riskLevel is compared with ==, which compares
         // enum constants by value.
         if (!Intrinsics.areEqual(this.packageName, that.packageName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.appName, that.appName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.category, that.category)) {
            return false;
         } else if (!Intrinsics.areEqual(this.matchReason, that.matchReason)) {
            return false;
         } else if (this.isSystemApp != that.isSystemApp) {
            return false;
         } else if (this.isWhitelisted != that.isWhitelisted) {
            return false;
         } else if (!Intrinsics.areEqual(this.installerLabel, that.installerLabel)) {
            return false;
         } else if (!Intrinsics.areEqual(this.apkPath, that.apkPath)) {
            return false;
         } else {
            return this.riskLevel == that.riskLevel;
         }
      }
   }

   @Override
   public int hashCode() {
      // 31-multiplier fold in equals order. The two flags are folded right after matchReason
      // through the nested calls.
      int result = this.packageName.hashCode() * 31;
      result = StringUtils.addHash(this.appName, result, 31);
      result = StringUtils.addHash(this.category, result, 31);
      result = StringUtils.addBooleanHash(StringUtils.addBooleanHash(StringUtils.addHash(this.matchReason, result, 31), 31, this.isSystemApp), 31, this.isWhitelisted);
      result = StringUtils.addHash(this.installerLabel, result, 31);
      result = StringUtils.addHash(this.apkPath, result, 31);
      // riskLevel contributes its identity hash, which can change between process runs, so this
      // hash should not be persisted.
      return this.riskLevel.hashCode() + result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("RemoteToolFinding(packageName=");
      builder.append(this.packageName);
      builder.append(", appName=");
      builder.append(this.appName);
      builder.append(", category=");
      builder.append(this.category);
      builder.append(", matchReason=");
      builder.append(this.matchReason);
      builder.append(", isSystemApp=");
      builder.append(this.isSystemApp);
      builder.append(", isWhitelisted=");
      builder.append(this.isWhitelisted);
      builder.append(", installerLabel=");
      builder.append(this.installerLabel);
      builder.append(", apkPath=");
      builder.append(this.apkPath);
      builder.append(", riskLevel=");
      builder.append(this.riskLevel);
      builder.append(")");
      return builder.toString();
   }
}
