/*
 * Value record describing one file: display name, path, extension, size in bytes, and
 * last-modified time in milliseconds. All fields are final and the constructor runs no checks.
 * equals compares all five fields, so a file whose size or timestamp changed becomes a different
 * item.
 */
package app.security.scan;

import kotlin.jvm.internal.Intrinsics;
import util.StringUtils;

public final class DownloadFileItem {
   public final String name;
   public final String path;
   public final String extension;
   public final long sizeBytes;
   public final long lastModifiedMs;

   public DownloadFileItem(String name, String path, String extension, long sizeBytes, long lastModifiedMs) {
      this.name = name;
      this.path = path;
      this.extension = extension;
      this.sizeBytes = sizeBytes;
      this.lastModifiedMs = lastModifiedMs;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DownloadFileItem)) {
         return false;
      } else {
         DownloadFileItem that = (DownloadFileItem)other;
         // Fields are compared in declaration order, and the first mismatch returns false.
         if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.path, that.path)) {
            return false;
         } else if (!Intrinsics.areEqual(this.extension, that.extension)) {
            return false;
         } else if (this.sizeBytes != that.sizeBytes) {
            return false;
         } else {
            return this.lastModifiedMs == that.lastModifiedMs;
         }
      }
   }

   @Override
   public int hashCode() {
      // name is dereferenced directly and must be non-null. Long.hashCode XORs the high and low
      // words, so a sizeBytes of 4294967296 (2^32) hashes to 1.
      int result = this.name.hashCode() * 31;
      result = StringUtils.addHash(this.path, result, 31);
      result = StringUtils.addHash(this.extension, result, 31);
      result = (Long.hashCode(this.sizeBytes) + result) * 31;
      return Long.hashCode(this.lastModifiedMs) + result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("DownloadFileItem(name=");
      builder.append(this.name);
      builder.append(", path=");
      builder.append(this.path);
      builder.append(", extension=");
      builder.append(this.extension);
      builder.append(", sizeBytes=");
      builder.append(this.sizeBytes);
      builder.append(", lastModifiedMs=");
      builder.append(this.lastModifiedMs);
      builder.append(")");
      return builder.toString();
   }
}
