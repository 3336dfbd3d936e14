/*
 * Value record for one app's overlay status: package, label and version; system and sideload
 * flags; whether the overlay is active; installer label; whitelist state; APK path; an integer
 * risk score; and a statusSource string. Every field is final and assigned once. equals, hashCode
 * and toString all cover the same eleven fields in declaration order. The constructor checks only
 * appName and installerLabel through Intrinsics.checkNotNullParameter, but hashCode dereferences
 * packageName and statusSource directly. Those two must therefore also be non-null whenever the
 * finding is hashed.
 */
package app.security.scan;

import kotlin.jvm.internal.Intrinsics;
import util.StringUtils;

public final class OverlayAppFinding {
   public final String packageName;
   public final String appName;
   public final String versionName;
   public final boolean isSystemApp;
   public final boolean isActiveOverlay;
   public final boolean isSideloaded;
   public final String installerLabel;
   public final boolean isWhitelisted;
   public final String apkPath;
   public final int riskScore;
   /**
    * Free-form text that takes part in equality. Two findings that match in every other field but
    * name different sources are unequal.
    */
   public final String statusSource;

   public OverlayAppFinding(String packageName, String appName, String versionName, boolean isSystemApp, boolean isActiveOverlay, boolean isSideloaded, String installerLabel, boolean isWhitelisted, String apkPath, int riskScore, String statusSource) {
      Intrinsics.checkNotNullParameter(appName, "appName");
      Intrinsics.checkNotNullParameter(installerLabel, "installerLabel");
      this.packageName = packageName;
      this.appName = appName;
      this.versionName = versionName;
      this.isSystemApp = isSystemApp;
      this.isActiveOverlay = isActiveOverlay;
      this.isSideloaded = isSideloaded;
      this.installerLabel = installerLabel;
      this.isWhitelisted = isWhitelisted;
      this.apkPath = apkPath;
      this.riskScore = riskScore;
      this.statusSource = statusSource;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OverlayAppFinding)) {
         return false;
      } else {
         OverlayAppFinding that = (OverlayAppFinding)other;
         // Fields are compared in declaration order. riskScore is compared numerically, so the
         // same app rescored to a different value becomes a different finding.
         if (!Intrinsics.areEqual(this.packageName, that.packageName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.appName, that.appName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.versionName, that.versionName)) {
            return false;
         } else if (this.isSystemApp != that.isSystemApp) {
            return false;
         } else if (this.isActiveOverlay != that.isActiveOverlay) {
            return false;
         } else if (this.isSideloaded != that.isSideloaded) {
            return false;
         } else if (!Intrinsics.areEqual(this.installerLabel, that.installerLabel)) {
            return false;
         } else if (this.isWhitelisted != that.isWhitelisted) {
            return false;
         } else if (!Intrinsics.areEqual(this.apkPath, that.apkPath)) {
            return false;
         } else if (this.riskScore != that.riskScore) {
            return false;
         } else {
            return Intrinsics.areEqual(this.statusSource, that.statusSource);
         }
      }
   }

   @Override
   public int hashCode() {
      // packageName is dereferenced here without a null check.
      int result = this.packageName.hashCode() * 31;
      result = StringUtils.addHash(this.appName, result, 31);
      // Nested calls run innermost first: versionName, then isSystemApp, isActiveOverlay and
      // isSideloaded, matching declaration order.
      result = StringUtils.addBooleanHash(StringUtils.addBooleanHash(StringUtils.addBooleanHash(StringUtils.addHash(this.versionName, result, 31), 31, this.isSystemApp), 31, this.isActiveOverlay), 31, this.isSideloaded);
      result = StringUtils.addBooleanHash(StringUtils.addHash(this.installerLabel, result, 31), 31, this.isWhitelisted);
      result = StringUtils.addHash(this.apkPath, result, 31);
      // Integer.hashCode returns the value itself. A riskScore of 40 with running result r gives
      // (40 + r) * 31.
      result = (Integer.hashCode(this.riskScore) + result) * 31;
      // statusSource is dereferenced and added last without *31.
      return this.statusSource.hashCode() + result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("OverlayAppFinding(packageName=");
      builder.append(this.packageName);
      builder.append(", appName=");
      builder.append(this.appName);
      builder.append(", versionName=");
      builder.append(this.versionName);
      builder.append(", isSystemApp=");
      builder.append(this.isSystemApp);
      builder.append(", isActiveOverlay=");
      builder.append(this.isActiveOverlay);
      builder.append(", isSideloaded=");
      builder.append(this.isSideloaded);
      builder.append(", installerLabel=");
      builder.append(this.installerLabel);
      builder.append(", isWhitelisted=");
      builder.append(this.isWhitelisted);
      builder.append(", apkPath=");
      builder.append(this.apkPath);
      builder.append(", riskScore=");
      builder.append(this.riskScore);
      builder.append(", statusSource=");
      // The builder, statusSource and the closing parenthesis are handed to
      // StringUtils.appendAndBuild, and its result is returned.
      return StringUtils.appendAndBuild(builder, this.statusSource, ")");
   }
}
