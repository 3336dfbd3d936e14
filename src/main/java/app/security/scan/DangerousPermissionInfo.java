/*
 * Value record pairing a permission string with a short display label and whether that permission
 * is granted. The constructor runs no checks. hashCode dereferences permission, so permission must
 * be non-null when the record is hashed or put in a hashed collection.
 */
package app.security.scan;

import kotlin.jvm.internal.Intrinsics;
import util.StringUtils;

public final class DangerousPermissionInfo {
   public final String permission;
   public final String shortLabel;
   public final boolean isGranted;

   public DangerousPermissionInfo(String permission, String shortLabel, boolean isGranted) {
      this.permission = permission;
      this.shortLabel = shortLabel;
      this.isGranted = isGranted;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DangerousPermissionInfo)) {
         return false;
      } else {
         DangerousPermissionInfo that = (DangerousPermissionInfo)other;
         // All three fields must match. A granted and a denied entry for the same permission are
         // unequal.
         if (!Intrinsics.areEqual(this.permission, that.permission)) {
            return false;
         } else if (!Intrinsics.areEqual(this.shortLabel, that.shortLabel)) {
            return false;
         } else {
            return this.isGranted == that.isGranted;
         }
      }
   }

   @Override
   public int hashCode() {
      int result = this.permission.hashCode() * 31;
      result = StringUtils.addHash(this.shortLabel, result, 31);
      // Boolean.hashCode yields 1231 for true and 1237 for false. It is added without a final *31,
      // so two infos that differ only in isGranted hash exactly 6 apart.
      return Boolean.hashCode(this.isGranted) + result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("DangerousPermissionInfo(permission=");
      builder.append(this.permission);
      builder.append(", shortLabel=");
      builder.append(this.shortLabel);
      builder.append(", isGranted=");
      builder.append(this.isGranted);
      builder.append(")");
      return builder.toString();
   }
}
