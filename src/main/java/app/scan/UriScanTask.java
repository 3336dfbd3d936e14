/*
 * Resolves a content Uri's display name, hash and size through the activity's ContentResolver,
 * then decides APK versus plain file by that name alone. For an APK it reads package metadata from
 * the Uri, and it asks the VirusTotal client for a verdict. invoke runs a fresh copy made by
 * create, and every failure in the body is returned inside the Result rather than thrown.
 */
package app.scan;

import android.net.Uri;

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

import java.util.Locale;

// Looks up a content Uri on VirusTotal; yields the scan result paired with an optional pending upload.
public final class UriScanTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MainActivity activity;
   public final Uri uri;
   public Object scope;

   public UriScanTask(MainActivity activity, Uri uri, Continuation cont) {
      super(2, cont);
      this.activity = activity;
      this.uri = uri;
   }

   @Override
   public final Object invoke(Object scopeArg, Object completion) {
      return (((UriScanTask)this.create(scopeArg, (Continuation)completion)).invokeSuspend(Unit.INSTANCE));
   }

   @Override
   public final Continuation create(Object scope, Continuation cont) {
      UriScanTask task = new UriScanTask(activity, this.uri, cont);
      task.scope = scope;
      return task;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ViewUtils.throwIfFailure(result);
      Object outcome;

      try {
         String suggestedName = ViewUtils.getDisplayName(activity.getContentResolver(), this.uri);
         // The hash and size come back as one Pair; the size is read through Number so any boxed
         // numeric type converts to long.
         Pair hashAndSize = ViewUtils.computeUriSha256AndSize(activity.getContentResolver(), this.uri);
         String docHash = (String) hashAndSize.getFirst();
         long docSize = ((Number) hashAndSize.getSecond()).longValue();
         // Locale.ROOT keeps lowercasing independent of the device locale, such as Turkish dotted
         // I; "Setup.APK" matches, while an APK whose name lacks the suffix is scanned as FILE.
         String lowerName = suggestedName.toLowerCase(Locale.ROOT);
         boolean isApkFilename = lowerName.endsWith(".apk");
         ApkMetadata pkgMeta;
         if (isApkFilename) {
            pkgMeta = ViewUtils.inspectUri(activity, this.uri);
         } else {
            pkgMeta = null;
         }

         String targetType = isApkFilename ? "APK" : "FILE";
         VirusTotalScanner vtClient = activity.vtScanner;
         VirusTotalScanner prefs = activity.prefs;

         VtScanResult scanRes = vtClient.scanFile(prefs.getApiKey(), targetType, suggestedName, docHash, docSize, pkgMeta);
         PendingUploadTarget pendingUpload;
         if (scanRes.canUpload) {
            // Here the Uri is stored and the File is null, the reverse of the file-based task, so
            // each PendingUploadTarget carries exactly one source.
            pendingUpload = new PendingUploadTarget(targetType, suggestedName, docHash, docSize, pkgMeta, null, this.uri);
         } else {
            pendingUpload = null;
         }

         outcome = new Pair(scanRes, pendingUpload);
      } catch (Throwable error) {
         // Resolver errors, such as a Uri that cannot be opened, are captured as a failure value.
         outcome = ViewUtils.failure(error);
      }

      return outcome;
   }
}
