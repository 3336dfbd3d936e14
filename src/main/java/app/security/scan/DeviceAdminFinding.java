/*
 * Value record for one device-admin component: its component name, owning package, app label, and
 * system and whitelist flags. SecurityScanReport.countUnsafeDeviceAdmins counts entries whose two
 * flags are both false. The constructor stores values without checks, but hashCode dereferences
 * componentName directly. componentName must therefore be non-null before the finding is hashed or
 * placed in a hashed collection. equals, hashCode and toString all cover the same five fields.
 */
package app.security.scan;

import kotlin.jvm.internal.Intrinsics;
import util.StringUtils;

public final class DeviceAdminFinding {
   public final String componentName;
   public final String packageName;
   public final String appName;
   public final boolean isSystemApp;
   public final boolean isWhitelisted;

   public DeviceAdminFinding(String componentName, String packageName, String appName, boolean isSystemApp, boolean isWhitelisted) {
      this.componentName = componentName;
      this.packageName = packageName;
      this.appName = appName;
      this.isSystemApp = isSystemApp;
      this.isWhitelisted = isWhitelisted;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DeviceAdminFinding)) {
         return false;
      } else {
         DeviceAdminFinding that = (DeviceAdminFinding)other;
         // Every field takes part, so two findings for the same component that differ only in
         // whitelist state are unequal.
         if (!Intrinsics.areEqual(this.componentName, that.componentName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.packageName, that.packageName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.appName, that.appName)) {
            return false;
         } else if (this.isSystemApp != that.isSystemApp) {
            return false;
         } else {
            return this.isWhitelisted == that.isWhitelisted;
         }
      }
   }

   @Override
   public int hashCode() {
      int result = this.componentName.hashCode() * 31;
      result = StringUtils.addHash(this.packageName, result, 31);
      // The nested calls run innermost first: appName is folded before isSystemApp, which matches
      // declaration order.
      result = StringUtils.addBooleanHash(StringUtils.addHash(this.appName, result, 31), 31, this.isSystemApp);
      // isWhitelisted adds 1231 or 1237 with no trailing *31, so the two whitelist states hash 6
      // apart.
      return Boolean.hashCode(this.isWhitelisted) + result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("DeviceAdminFinding(componentName=");
      builder.append(this.componentName);
      builder.append(", packageName=");
      builder.append(this.packageName);
      builder.append(", appName=");
      builder.append(this.appName);
      builder.append(", isSystemApp=");
      builder.append(this.isSystemApp);
      builder.append(", isWhitelisted=");
      builder.append(this.isWhitelisted);
      builder.append(")");
      return builder.toString();
   }
}
