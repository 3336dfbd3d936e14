/*
 * Flat snapshot of one installed app as a scan sees it. It covers identity and version, installer
 * and sideload state, APK path and size, dangerous permissions, any remote-tool match, the special
 * access held (accessibility, device admin, notification listener, overlay), whitelist state, a
 * numeric risk score with its RiskLevel, and install and update times. All 23 fields are final and
 * assigned once by the constructor. Nothing here derives one field from another, so riskScore,
 * riskLevel and isSideloaded are whatever the caller computed. equals, hashCode and toString each
 * walk the fields in declaration order, so a new field must be added to all three.
 */
package app.security.scan;

import kotlin.jvm.internal.Intrinsics;
import util.StringUtils;

import java.util.List;

public final class AppInfoItem {
   public final String packageName;
   public final String appName;
   public final String versionName;
   public final long versionCode;
   public final boolean isSystemApp;
   public final String installerPackage;
   public final String installerLabel;
   public final boolean isSideloaded;
   public final String apkPath;
   public final long apkSizeBytes;
   /**
    * Raw List, so its element type is not fixed here. The constructor stores the caller's
    * reference, so changing that list later changes this item's equals and hashCode. The list must
    * be non-null when the item is hashed.
    */
   public final List dangerousPermissions;
   public final boolean isRemoteTool;
   /**
    * Nullable text paired with isRemoteTool. hashCode treats null as 0.
    */
   public final String remoteMatchReason;
   public final boolean isAccessibilityEnabled;
   public final boolean isDeviceAdmin;
   public final boolean isNotificationListener;
   public final boolean hasOverlayDeclared;
   public final boolean isOverlayActive;
   public final boolean isWhitelisted;
   /**
    * riskScore and riskLevel are stored independently; nothing in this class checks that they
    * agree.
    */
   public final int riskScore;
   public final RiskLevel riskLevel;
   /**
    * Both times take part in equals, so the same app scanned before and after an update compares
    * unequal.
    */
   public final long firstInstallTime;
   public final long lastUpdateTime;

   /**
    * appName and installerLabel go through Intrinsics.checkNotNullParameter. hashCode
    * dereferences packageName, dangerousPermissions and riskLevel directly, so callers must pass
    * non-null values for those three.
    */
   public AppInfoItem(String packageName, String appName, String versionName, long versionCode, boolean isSystemApp, String installerPackage, String installerLabel, boolean isSideloaded, String apkPath, long apkSizeBytes, List dangerousPermissions, boolean isRemoteTool, String remoteMatchReason, boolean isAccessibilityEnabled, boolean isDeviceAdmin, boolean isNotificationListener, boolean hasOverlayDeclared, boolean isOverlayActive, boolean isWhitelisted, int riskScore, RiskLevel riskLevel, long firstInstallTime, long lastUpdateTime) {
      Intrinsics.checkNotNullParameter(appName, "appName");
      Intrinsics.checkNotNullParameter(installerLabel, "installerLabel");
      this.packageName = packageName;
      this.appName = appName;
      this.versionName = versionName;
      this.versionCode = versionCode;
      this.isSystemApp = isSystemApp;
      this.installerPackage = installerPackage;
      this.installerLabel = installerLabel;
      this.isSideloaded = isSideloaded;
      this.apkPath = apkPath;
      this.apkSizeBytes = apkSizeBytes;
      this.dangerousPermissions = dangerousPermissions;
      this.isRemoteTool = isRemoteTool;
      this.remoteMatchReason = remoteMatchReason;
      this.isAccessibilityEnabled = isAccessibilityEnabled;
      this.isDeviceAdmin = isDeviceAdmin;
      this.isNotificationListener = isNotificationListener;
      this.hasOverlayDeclared = hasOverlayDeclared;
      this.isOverlayActive = isOverlayActive;
      this.isWhitelisted = isWhitelisted;
      this.riskScore = riskScore;
      this.riskLevel = riskLevel;
      this.firstInstallTime = firstInstallTime;
      this.lastUpdateTime = lastUpdateTime;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AppInfoItem)) {
         return false;
      } else {
         AppInfoItem that = (AppInfoItem)other;
         // Strings, versionName and the list go through Intrinsics.areEqual, and primitives use
         // !=. Enum constants are singletons, so == compares riskLevel by value.
         if (!Intrinsics.areEqual(this.packageName, that.packageName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.appName, that.appName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.versionName, that.versionName)) {
            return false;
         } else if (this.versionCode != that.versionCode) {
            return false;
         } else if (this.isSystemApp != that.isSystemApp) {
            return false;
         } else if (!Intrinsics.areEqual(this.installerPackage, that.installerPackage)) {
            return false;
         } else if (!Intrinsics.areEqual(this.installerLabel, that.installerLabel)) {
            return false;
         } else if (this.isSideloaded != that.isSideloaded) {
            return false;
         } else if (!Intrinsics.areEqual(this.apkPath, that.apkPath)) {
            return false;
         } else if (this.apkSizeBytes != that.apkSizeBytes) {
            return false;
         } else if (!Intrinsics.areEqual(this.dangerousPermissions, that.dangerousPermissions)) {
            return false;
         } else if (this.isRemoteTool != that.isRemoteTool) {
            return false;
         } else if (!Intrinsics.areEqual(this.remoteMatchReason, that.remoteMatchReason)) {
            return false;
         } else if (this.isAccessibilityEnabled != that.isAccessibilityEnabled) {
            return false;
         } else if (this.isDeviceAdmin != that.isDeviceAdmin) {
            return false;
         } else if (this.isNotificationListener != that.isNotificationListener) {
            return false;
         } else if (this.hasOverlayDeclared != that.hasOverlayDeclared) {
            return false;
         } else if (this.isOverlayActive != that.isOverlayActive) {
            return false;
         } else if (this.isWhitelisted != that.isWhitelisted) {
            return false;
         } else if (this.riskScore != that.riskScore) {
            return false;
         } else if (this.riskLevel != that.riskLevel) {
            return false;
         } else if (this.firstInstallTime != that.firstInstallTime) {
            return false;
         } else {
            return this.lastUpdateTime == that.lastUpdateTime;
         }
      }
   }

   @Override
   public int hashCode() {
      // 31-multiplier fold in equals order. Long fields go through Long.hashCode, which XORs the
      // high and low 32 bits. For example, apkSizeBytes 4096 with running result r gives (4096 +
      // r) * 31.
      int result = this.packageName.hashCode() * 31;
      result = StringUtils.addHash(this.appName, result, 31);
      result = StringUtils.addHash(this.versionName, result, 31);
      result = StringUtils.addBooleanHash((Long.hashCode(this.versionCode) + result) * 31, 31, this.isSystemApp);
      String installerPackage = this.installerPackage;
      // installerPackage may be null and then adds 0. remoteMatchReason, handled below, follows
      // the same rule.
      result = (result + (installerPackage == null ? 0 : installerPackage.hashCode())) * 31;
      result = StringUtils.addBooleanHash(StringUtils.addHash(this.installerLabel, result, 31), 31, this.isSideloaded);
      result = StringUtils.addHash(this.apkPath, result, 31);
      result = (Long.hashCode(this.apkSizeBytes) + result) * 31;
      result = StringUtils.addBooleanHash((this.dangerousPermissions.hashCode() + result) * 31, 31, this.isRemoteTool);
      String remoteMatchReason = this.remoteMatchReason;
      result = (result + (remoteMatchReason != null ? remoteMatchReason.hashCode() : 0)) * 31;
      result = StringUtils.addBooleanHash(result, 31, this.isAccessibilityEnabled);
      result = StringUtils.addBooleanHash(result, 31, this.isDeviceAdmin);
      result = StringUtils.addBooleanHash(result, 31, this.isNotificationListener);
      result = StringUtils.addBooleanHash(result, 31, this.hasOverlayDeclared);
      result = StringUtils.addBooleanHash(result, 31, this.isOverlayActive);
      result = StringUtils.addBooleanHash(result, 31, this.isWhitelisted);
      result = (Integer.hashCode(this.riskScore) + result) * 31;
      // An enum's hashCode is its identity hash, which can differ between process runs. The
      // resulting item hash is therefore not stable across processes and should not be persisted.
      result = (this.riskLevel.hashCode() + result) * 31;
      result = (Long.hashCode(this.firstInstallTime) + result) * 31;
      return Long.hashCode(this.lastUpdateTime) + result;
   }

   @Override
   public String toString() {
      // Appends name=value pairs in declaration order. The permission list prints through its own
      // toString.
      StringBuilder builder = new StringBuilder("AppInfoItem(packageName=");
      builder.append(this.packageName);
      builder.append(", appName=");
      builder.append(this.appName);
      builder.append(", versionName=");
      builder.append(this.versionName);
      builder.append(", versionCode=");
      builder.append(this.versionCode);
      builder.append(", isSystemApp=");
      builder.append(this.isSystemApp);
      builder.append(", installerPackage=");
      builder.append(this.installerPackage);
      builder.append(", installerLabel=");
      builder.append(this.installerLabel);
      builder.append(", isSideloaded=");
      builder.append(this.isSideloaded);
      builder.append(", apkPath=");
      builder.append(this.apkPath);
      builder.append(", apkSizeBytes=");
      builder.append(this.apkSizeBytes);
      builder.append(", dangerousPermissions=");
      builder.append(this.dangerousPermissions);
      builder.append(", isRemoteTool=");
      builder.append(this.isRemoteTool);
      builder.append(", remoteMatchReason=");
      builder.append(this.remoteMatchReason);
      builder.append(", isAccessibilityEnabled=");
      builder.append(this.isAccessibilityEnabled);
      builder.append(", isDeviceAdmin=");
      builder.append(this.isDeviceAdmin);
      builder.append(", isNotificationListener=");
      builder.append(this.isNotificationListener);
      builder.append(", hasOverlayDeclared=");
      builder.append(this.hasOverlayDeclared);
      builder.append(", isOverlayActive=");
      builder.append(this.isOverlayActive);
      builder.append(", isWhitelisted=");
      builder.append(this.isWhitelisted);
      builder.append(", riskScore=");
      builder.append(this.riskScore);
      builder.append(", riskLevel=");
      builder.append(this.riskLevel);
      builder.append(", firstInstallTime=");
      builder.append(this.firstInstallTime);
      builder.append(", lastUpdateTime=");
      builder.append(this.lastUpdateTime);
      builder.append(")");
      return builder.toString();
   }
}
