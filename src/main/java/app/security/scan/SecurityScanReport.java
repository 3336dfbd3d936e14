/*
 * Aggregate result of one scan. It holds an overall score and timestamp, app counts, lists of
 * remote-tool, accessibility, device-admin and notification-listener findings, a
 * SystemGuardReport, high-risk and sideloaded counts, and the full app list. The constructor
 * stores every value as given. Counts such as highRiskAppsCount are taken from the caller and not
 * checked here against allApps or the finding lists. The four count methods each walk one finding
 * list, skipping whitelisted entries and, for all but remote tools, system apps. equals, hashCode
 * and toString cover all twelve fields in declaration order.
 */
package app.security.scan;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SecurityScanReport {
   public final int score;
   public final long scannedAtMs;
   public final int totalApps;
   public final int userAppsCount;
   public final List<RemoteToolFinding> remoteTools;
   public final List<AccessibilityFinding> accessibilityFindings;
   public final List<DeviceAdminFinding> deviceAdminFindings;
   public final List<NotificationListenerFinding> notificationListeners;
   public final SystemGuardReport systemGuard;
   public final int highRiskAppsCount;
   public final int sideloadedAppsCount;
   /**
    * Raw List, so its element type is not fixed here. It enters equals and hashCode through its
    * own methods.
    */
   public final List allApps;

   public SecurityScanReport(int score, long scannedAtMs, int totalApps, int userAppsCount, List<RemoteToolFinding> remoteTools, List<AccessibilityFinding> accessibilityFindings, List<DeviceAdminFinding> deviceAdminFindings, List<NotificationListenerFinding> notificationListeners, SystemGuardReport systemGuard, int highRiskAppsCount, int sideloadedAppsCount, List allApps) {
      this.score = score;
      this.scannedAtMs = scannedAtMs;
      this.totalApps = totalApps;
      this.userAppsCount = userAppsCount;
      this.remoteTools = remoteTools;
      this.accessibilityFindings = accessibilityFindings;
      this.deviceAdminFindings = deviceAdminFindings;
      this.notificationListeners = notificationListeners;
      this.systemGuard = systemGuard;
      this.highRiskAppsCount = highRiskAppsCount;
      this.sideloadedAppsCount = sideloadedAppsCount;
      this.allApps = allApps;
   }

   /**
    * Counts findings that are neither system apps nor whitelisted. For example, [system app,
    * whitelisted user app, plain user app] skips the first two and returns 1. An empty list
    * returns 0 without iterating.
    */
   public final int countUnsafeAccessibilityFindings() {
      int count = 0;
      List<AccessibilityFinding> findings = this.accessibilityFindings;
      if (findings == null || !findings.isEmpty()) {
         for (AccessibilityFinding finding : findings) {
            // a negative count means the counter overflowed
            if (!finding.isSystemApp && !finding.isWhitelisted && ++count < 0) {
               CollectionsKt.throwCountOverflow();
            }
         }
      }

      return count;
   }

   /**
    * Same rule for device admins. A system admin is skipped even when it is not whitelisted,
    * because isSystemApp alone excludes it.
    */
   public final int countUnsafeDeviceAdmins() {
      int count = 0;
      List<DeviceAdminFinding> findings = this.deviceAdminFindings;
      if (findings == null || !findings.isEmpty()) {
         for (DeviceAdminFinding finding : findings) {
            if (!finding.isSystemApp && !finding.isWhitelisted && ++count < 0) {
               CollectionsKt.throwCountOverflow();
            }
         }
      }

      return count;
   }

   /**
    * Same rule for notification listeners: only entries with isSystemApp and isWhitelisted both
    * false add to the count.
    */
   public final int countUnsafeNotificationListeners() {
      int count = 0;
      List<NotificationListenerFinding> findings = this.notificationListeners;
      if (findings == null || !findings.isEmpty()) {
         for (NotificationListenerFinding finding : findings) {
            if (!finding.isSystemApp && !finding.isWhitelisted && ++count < 0) {
               CollectionsKt.throwCountOverflow();
            }
         }
      }

      return count;
   }

   /**
    * Only isWhitelisted is tested, so unlike the other three counters a system-app tool that is
    * not whitelisted still counts. For example, [system non-whitelisted, user whitelisted] returns
    * 1.
    */
   public final int countNonWhitelistedRemoteTools() {
      int count = 0;
      List<RemoteToolFinding> findings = this.remoteTools;
      if (findings == null || !findings.isEmpty()) {
         for (RemoteToolFinding finding : findings) {
            if (!finding.isWhitelisted && ++count < 0) {
               CollectionsKt.throwCountOverflow();
            }
         }
      }

      return count;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SecurityScanReport)) {
         return false;
      } else {
         SecurityScanReport that = (SecurityScanReport)other;
         // Primitive fields are compared first, then the lists, systemGuard and allApps in
         // declaration order. The first mismatch returns false.
         if (this.score != that.score) {
            return false;
         } else if (this.scannedAtMs != that.scannedAtMs) {
            return false;
         } else if (this.totalApps != that.totalApps) {
            return false;
         } else if (this.userAppsCount != that.userAppsCount) {
            return false;
         } else if (!Intrinsics.areEqual(this.remoteTools, that.remoteTools)) {
            return false;
         } else if (!Intrinsics.areEqual(this.accessibilityFindings, that.accessibilityFindings)) {
            return false;
         } else if (!Intrinsics.areEqual(this.deviceAdminFindings, that.deviceAdminFindings)) {
            return false;
         } else if (!Intrinsics.areEqual(this.notificationListeners, that.notificationListeners)) {
            return false;
         } else if (!Intrinsics.areEqual(this.systemGuard, that.systemGuard)) {
            return false;
         } else if (this.highRiskAppsCount != that.highRiskAppsCount) {
            return false;
         } else if (this.sideloadedAppsCount != that.sideloadedAppsCount) {
            return false;
         } else {
            return Intrinsics.areEqual(this.allApps, that.allApps);
         }
      }
   }

   @Override
   public int hashCode() {
      // 31-multiplier polynomial over the twelve fields in declaration order. For example, score
      // 80 with scannedAtMs 0 gives 80*31 + 0 = 2480 before totalApps folds in. Every list and
      // systemGuard is dereferenced, so none may be null. By the List contract, list hashes come
      // from element hashes, which include enum identity hashes through
      // RemoteToolFinding.riskLevel. The report hash is therefore not stable across processes.
      return ((((((((((Integer.hashCode(this.score) * 31 + Long.hashCode(this.scannedAtMs)) * 31 + Integer.hashCode(this.totalApps)) * 31 + Integer.hashCode(this.userAppsCount)) * 31 + this.remoteTools.hashCode()) * 31 + this.accessibilityFindings.hashCode()) * 31 + this.deviceAdminFindings.hashCode()) * 31 + this.notificationListeners.hashCode()) * 31 + this.systemGuard.hashCode()) * 31 + Integer.hashCode(this.highRiskAppsCount)) * 31 + Integer.hashCode(this.sideloadedAppsCount)) * 31 + this.allApps.hashCode();
   }

   @Override
   public String toString() {
      // Appends name=value pairs in declaration order. Each list prints through its own toString,
      // so a large allApps makes this string long.
      StringBuilder builder = new StringBuilder("SecurityScanReport(score=");
      builder.append(this.score);
      builder.append(", scannedAtMs=");
      builder.append(this.scannedAtMs);
      builder.append(", totalApps=");
      builder.append(this.totalApps);
      builder.append(", userAppsCount=");
      builder.append(this.userAppsCount);
      builder.append(", remoteTools=");
      builder.append(this.remoteTools);
      builder.append(", accessibilityFindings=");
      builder.append(this.accessibilityFindings);
      builder.append(", deviceAdminFindings=");
      builder.append(this.deviceAdminFindings);
      builder.append(", notificationListeners=");
      builder.append(this.notificationListeners);
      builder.append(", systemGuard=");
      builder.append(this.systemGuard);
      builder.append(", highRiskAppsCount=");
      builder.append(this.highRiskAppsCount);
      builder.append(", sideloadedAppsCount=");
      builder.append(this.sideloadedAppsCount);
      builder.append(", allApps=");
      builder.append(this.allApps);
      builder.append(")");
      return builder.toString();
   }
}
