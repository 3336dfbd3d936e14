/*
 * Dialog button handler whose kind decides both the action and the payload type. Kinds 0 and 1
 * expect an UpdateInfo, and any other kind expects a PendingUploadTarget, so a wrong pairing fails
 * with a ClassCastException. Kind 0 either opens the update link or shows a progress dialog and
 * hands it to ApkDownloadFlow. Kind 1 opens a link, and the rest show a progress message and
 * launch saveScanReport. Texts are chosen by comparing the activity's language with "bn".
 */
package app.scan;

import com.quaratro.shield.R;

import android.content.DialogInterface;
import android.widget.TextView;

import com.quaratro.shield.ui.MainActivity;

import java.util.Locale;

import app.update.UpdateInfo;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Object payload;

    public DownloadClickListener(MainActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                String lang = mainActivity.language;
                UpdateInfo updateInfo = (UpdateInfo) payload;
                String downloadUrl = updateInfo.downloadUrl;
                // Lower-casing with Locale.ROOT lets the .apk suffix test ignore case, so a URL
                // ending in FILE.APK matches.
                // Only links that look like an APK download are fetched in-app; others open externally
                if (!downloadUrl.toLowerCase(Locale.ROOT).endsWith(".apk") && !kotlin.text.StringsKt.contains(downloadUrl, "/downloads/", true) && !kotlin.text.StringsKt.contains(downloadUrl, "apk", true)) {
                    // When the download URL is blank, productPageUrl is opened in its place.
                    mainActivity.openUrl(kotlin.text.StringsKt.isBlank(downloadUrl) ? updateInfo.productPageUrl : downloadUrl);
                } else {
                    // The text view starts at 0%, and both it and the dialog exist before the
                    // download coroutine is launched.
                    TextView textView = new TextView(mainActivity);
                    String latestVersion = updateInfo.latestVersion;
                    String english = "Downloading Sample Guard v" + latestVersion + "... 0%";
                    String bengali = "Sample Guard v" + latestVersion
                            + " \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u09b9\u099a\u09cd\u099b\u09c7... 0%";
                    textView.setText(lang.equals("bn") ? bengali : english);
                    textView.setTextColor(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.c_text_primary));
                    textView.setPadding(mainActivity.dpToPx(20), mainActivity.dpToPx(16), mainActivity.dpToPx(20), mainActivity.dpToPx(12));
                    textView.setTextSize(13.5f);
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(mainActivity);
                    String title = lang.equals("bn")
                            ? "\u0986\u09aa\u09a1\u09c7\u099f \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u09b9\u099a\u09cd\u099b\u09c7"
                            : "Downloading Update";
                    dialogBuilder.setTitle(title);
                    dialogBuilder.setView(textView);
                    dialogBuilder.setCancelable(false);
                    androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                    // The coroutine receives the text view and dialog built above, along with the
                    // language and the update info.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(mainActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new ApkDownloadFlow(mainActivity, downloadUrl, textView, lang, updateInfo, dialog).run(scope, cont));
                }
                return;
            }
            case 1: {
                UpdateInfo updateInfo = (UpdateInfo) payload;
                String downloadUrl = updateInfo.downloadUrl;
                mainActivity.openUrl(kotlin.text.StringsKt.isBlank(downloadUrl) ? updateInfo.productPageUrl : downloadUrl);
                return;
            }
            default: {
                String lang = mainActivity.language;
                // The progress message is shown before the upload coroutine starts.
                mainActivity.showProgress(lang.equals("bn")
                        ? "\u09ab\u09be\u0987\u09b2 \u0986\u09aa\u09b2\u09cb\u09a1 \u0993 VirusTotal \u09ac\u09bf\u09b6\u09cd\u09b2\u09c7\u09b7\u09a3 \u099a\u09b2\u099b\u09c7..."
                        : "Uploading & waiting for VirusTotal analysis...", true);
                // The payload is cast here, so only a PendingUploadTarget is valid for this kind.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(mainActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> SaveScanReportKt.saveScanReport(mainActivity, (PendingUploadTarget) payload, cont));
                return;
            }
        }
    }
}
