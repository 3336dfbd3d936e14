/*
 * Value record holding one accessibility-service entry: the service id, the owning package and
 * label, whether it is a system app or whitelisted, and a text summary of what it can do. Every
 * field is final and set once by the constructor. equals, hashCode and toString all cover the same
 * six fields in declaration order, so findings built from identical values compare equal and hash
 * alike. SecurityScanReport.countUnsafeAccessibilityFindings counts entries whose two flags are
 * both false.
 */
package app.security.scan;

import kotlin.jvm.internal.Intrinsics;
import util.StringUtils;

public final class AccessibilityFinding {
   public final String serviceId;
   public final String packageName;
   public final String appName;
   public final boolean isSystemApp;
   public final boolean isWhitelisted;
   public final String capabilitiesSummary;

   /**
    * serviceId and capabilitiesSummary go through Intrinsics.checkNotNullParameter before they
    * are stored. hashCode calls hashCode() on both directly, so neither may be null when a finding
    * is hashed.
    */
   public AccessibilityFinding(String serviceId, String packageName, String appName, boolean isSystemApp, boolean isWhitelisted, String capabilitiesSummary) {
      Intrinsics.checkNotNullParameter(serviceId, "serviceId");
      Intrinsics.checkNotNullParameter(capabilitiesSummary, "capabilitiesSummary");
      this.serviceId = serviceId;
      this.packageName = packageName;
      this.appName = appName;
      this.isSystemApp = isSystemApp;
      this.isWhitelisted = isWhitelisted;
      this.capabilitiesSummary = capabilitiesSummary;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AccessibilityFinding)) {
         return false;
      } else {
         AccessibilityFinding that = (AccessibilityFinding)other;
         // Fields are checked in declaration order and the first mismatch returns false. A null
         // argument fails the instanceof test, so it is simply unequal.
         if (!Intrinsics.areEqual(this.serviceId, that.serviceId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.packageName, that.packageName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.appName, that.appName)) {
            return false;
         } else if (this.isSystemApp != that.isSystemApp) {
            return false;
         } else if (this.isWhitelisted != that.isWhitelisted) {
            return false;
         } else {
            return Intrinsics.areEqual(this.capabilitiesSummary, that.capabilitiesSummary);
         }
      }
   }

   @Override
   public int hashCode() {
      // Folds the fields with multiplier 31 in the same order as equals. capabilitiesSummary is
      // added last without a further *31.
      int result = this.serviceId.hashCode() * 31;
      result = StringUtils.addHash(this.packageName, result, 31);
      result = StringUtils.addBooleanHash(StringUtils.addBooleanHash(StringUtils.addHash(this.appName, result, 31), 31, this.isSystemApp), 31, this.isWhitelisted);
      return this.capabilitiesSummary.hashCode() + result;
   }

   @Override
   public String toString() {
      return "AccessibilityFinding(serviceId=" + this.serviceId + ", packageName=" + this.packageName + ", appName=" + this.appName + ", isSystemApp=" + this.isSystemApp + ", isWhitelisted=" + this.isWhitelisted + ", capabilitiesSummary=" + this.capabilitiesSummary + ")";
   }
}
