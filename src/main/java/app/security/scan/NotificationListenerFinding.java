/*
 * Value record for one notification-listener component: its component name, owning package, app
 * label, and system and whitelist flags. SecurityScanReport.countUnsafeNotificationListeners
 * counts entries whose two flags are both false. componentName goes through
 * Intrinsics.checkNotNullParameter in the constructor and is dereferenced in hashCode, so it must
 * never be null. The other two strings may be null as far as this class is concerned. equals,
 * hashCode and toString cover the same five fields in declaration order.
 */
package app.security.scan;

import kotlin.jvm.internal.Intrinsics;
import util.StringUtils;

public final class NotificationListenerFinding {
   public final String componentName;
   public final String packageName;
   public final String appName;
   public final boolean isSystemApp;
   public final boolean isWhitelisted;

   public NotificationListenerFinding(String componentName, String packageName, String appName, boolean isSystemApp, boolean isWhitelisted) {
      Intrinsics.checkNotNullParameter(componentName, "componentName");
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
      } else if (!(other instanceof NotificationListenerFinding)) {
         return false;
      } else {
         NotificationListenerFinding that = (NotificationListenerFinding)other;
         // The first mismatch returns false. Every field must match, including both flags.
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
      // 31-multiplier fold matching equals order. isWhitelisted adds 1231 or 1237 last with no
      // trailing *31, so the two whitelist states differ by 6.
      int result = this.componentName.hashCode() * 31;
      result = StringUtils.addHash(this.packageName, result, 31);
      result = StringUtils.addBooleanHash(StringUtils.addHash(this.appName, result, 31), 31, this.isSystemApp);
      return Boolean.hashCode(this.isWhitelisted) + result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("NotificationListenerFinding(componentName=");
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
