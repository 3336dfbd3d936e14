/*
 * Computes a SHA-256 of a local file, classifies it as APK or plain file, reads APK metadata only
 * for the former and asks the activity's VirusTotal client for a verdict. invoke builds a fresh
 * copy through create and runs invokeSuspend once with Unit, so each call starts from the
 * constructor fields. The whole body sits inside one try, so the caller always gets a Result
 * holding either the pair or a captured failure.
 */
package app.scan;

import app.files.FileExtensions;
import app.scanner.ViewUtils;
import app.security.scan.ApkMetadata;
import app.security.scan.VtScanResult;
import com.quaratro.shield.ui.MainActivity;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Pair;
import kotlin.Unit;
import virustotal.VirusTotalScanner;

import java.io.File;

// Looks up a local file on VirusTotal; yields the scan result paired with an optional pending upload.
public final class FileScanTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final File file;
   public final String fileType;
   public final MainActivity activity;
   public final String displayName;
   public Object scope;

   public FileScanTask(final MainActivity activity, Continuation completion, final File file, final String fileType, final String displayName) {
      super(2, completion);
      this.file = file;
      this.fileType = fileType;
      this.activity = activity;
      this.displayName = displayName;
   }

   @Override
   public final Object invoke(Object scopeArg, Object completion) {
      // Nothing here suspends: the copy runs at once and its Result is returned directly.
      return (((FileScanTask)this.create(scopeArg, (Continuation)completion)).invokeSuspend(Unit.INSTANCE));
   }

   @Override
   public final Continuation create(Object scope, Continuation cont) {
      FileScanTask task = new FileScanTask(activity, cont, this.file, this.fileType, displayName);
      task.scope = scope;
      return task;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ViewUtils.throwIfFailure(result);
      Object outcome;

      try {
         String sha256 = ViewUtils.computeFileSha256(this.file);
         long size = this.file.length();
         // APK is chosen when the caller's type is exactly "APK" or the extension matches
         // case-insensitively, so fileType "FILE" with "game.APK" still counts as APK.
         boolean isApk = "APK".equals(this.fileType)
            || FileExtensions.getExtension(this.file).equalsIgnoreCase("apk");
         ApkMetadata apkInfo = null;
         if (isApk) {
            apkInfo = ViewUtils.getApkInfo(activity, this.file.getAbsolutePath());
         }

         String targetType = isApk ? "APK" : "FILE";
         VirusTotalScanner vtClient = activity.vtScanner;
         VirusTotalScanner prefs = activity.prefs;

         PendingUploadTarget pendingUpload;
         VtScanResult scanRes = vtClient.scanFile(prefs.getApiKey(), targetType, this.displayName, sha256, size, apkInfo);
         // A PendingUploadTarget with the File and a null Uri is kept only when the result allows upload;
         // otherwise the pair's second element is null.
         if (scanRes.canUpload) {
            pendingUpload = new PendingUploadTarget(targetType, this.displayName, sha256, size, apkInfo, this.file, null);
         } else {
            pendingUpload = null;
         }

         outcome = new Pair(scanRes, pendingUpload);
      } catch (Throwable error) {
         // Any Throwable, including an I/O error while hashing, becomes a failure value instead of
         // propagating.
         outcome = ViewUtils.failure(error);
      }

      return outcome;
   }
}
