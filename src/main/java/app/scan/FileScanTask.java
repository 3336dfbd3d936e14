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
import kotlin.jvm.internal.Intrinsics;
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
   public final String apkType;
   public final MainActivity activity;
   public final String hash;
   public Object scope;

   public FileScanTask(final MainActivity activity, Continuation coroutine, final File file, final String apkType, final String hash) {
      super(2, coroutine);
      this.file = file;
      this.apkType = apkType;
      this.activity = activity;
      this.hash = hash;
   }

   @Override
   public final Object invoke(Object scopeArg, Object completion) {
      // Nothing here suspends: the copy runs at once and its Result is returned directly.
      return (((FileScanTask)this.create(scopeArg, (Continuation)completion)).invokeSuspend(Unit.INSTANCE));
   }

   @Override
   public final Continuation create(Object obj, Continuation cont) {
      FileScanTask task = new FileScanTask(activity, cont, this.file, this.apkType, hash);
      task.scope = obj;
      return task;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ViewUtils.throwIfFailure(result);
      Object outcome;

      try {
         String _hash = ViewUtils.computeFileSha256(this.file);
         long _size = this.file.length();
         // APK is chosen when the caller's type is exactly "APK" or the extension matches
         // case-insensitively, so apkType "FILE" with "game.APK" still counts as APK.
         boolean isLocalScan = Intrinsics.areEqual(this.apkType, "APK")
            || FileExtensions.getExtension(this.file).equalsIgnoreCase("apk");
         ApkMetadata apkInfo = null;
         if (isLocalScan) {
            String pathString = this.file.getAbsolutePath();
            apkInfo = ViewUtils.getApkInfo(activity, pathString);
         }

         String objType = isLocalScan ? "APK" : "FILE";
         VirusTotalScanner vtClient = activity.vtScanner;
         VirusTotalScanner prefs = activity.prefs;

         PendingUploadTarget pendingUpload;
         VtScanResult scanRes = vtClient.scanFile(prefs.getApiKey(), objType, this.hash, _hash, _size, apkInfo);
         // A PendingUploadTarget with the File and a null Uri is kept only when the result allows upload;
         // otherwise the pair's second element is null.
         if (scanRes.canUpload) {
            pendingUpload = new PendingUploadTarget(objType, this.hash, _hash, _size, apkInfo, this.file, null);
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
