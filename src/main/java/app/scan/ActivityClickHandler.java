/*
 * Handles taps on the main screen's buttons, with the mode fixed at construction choosing one
 * action from a large switch. Every branch reads or changes state held on MainActivity, such as
 * its prefs store, language, last report, VirusTotal result, pending upload and available update,
 * and then calls the activity's own render or navigation methods. Many modes only call selectTab
 * with a resource id. The language branches save the choice before redrawing, so the shown text
 * follows the stored value.
 */
package app.scan;

import com.quaratro.shield.R;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.scanner.ViewUtils;
import app.security.scan.SecurityScanReport;
import app.security.scan.VtScanResult;
import app.update.UpdateInfo;
import com.quaratro.shield.ui.MainActivity;
import localization.LocalizedStrings;
import kotlin.Unit;
import virustotal.VirusTotalScanner;

public final class ActivityClickHandler implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public ActivityClickHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                VirusTotalScanner prefs = mainActivity.prefs;
                // The language is read from the raw preferences rather than from the activity
                // field, and a null value counts as English. So "en" becomes "bn", and any other
                // stored value, including "bn", becomes "en".
                String newLanguage = "en";
                String stored = ((SharedPreferences) prefs.target).getString("language", "en");
                // Toggle between English and Bangla.
                if ((stored == null ? "en" : stored).equals("en")) {
                    newLanguage = "bn";
                }
                // The new value is saved and copied into the activity field before
                // applyLocalizedText and the render calls below run, so they already see the new
                // language.
                prefs.setLanguage(newLanguage);
                mainActivity.language = newLanguage;
                mainActivity.applyLocalizedText();
                // The report and VirusTotal views are redrawn only when a result exists. The
                // history, storage, whitelist and update sections are redrawn every time so all
                // their text switches language.
                SecurityScanReport securityScanReport = mainActivity.appState;
                if (securityScanReport != null) {
                    mainActivity.renderReport(securityScanReport);
                }
                VtScanResult vtScanResult = mainActivity.vtScanResult;
                if (vtScanResult != null) {
                    mainActivity.renderReport(vtScanResult);
                }
                mainActivity.showScanHistory();
                mainActivity.updateStorageVisibility();
                mainActivity.showWhitelist();
                mainActivity.showUpdateBanner();
                return;
            case 1:
                // Focus is requested only after selectTab has run, so it follows the tab change.
                mainActivity.selectTab(R.id.nav_scanner);
                mainActivity.binding.activityLayout.etUrlInput.requestFocus();
                return;
            case 2:
                mainActivity.selectTab(R.id.nav_apps);
                return;
            case 3:
                mainActivity.selectTab(R.id.nav_remote);
                return;
            case 4:
                mainActivity.startDeviceScan();
                return;
            case 5:
                mainActivity.selectTab(R.id.nav_settings);
                return;
            case 6:
                // While updateInfo is null the tap does nothing.
                UpdateInfo updateInfo = mainActivity.updateInfo;
                if (updateInfo != null) {
                    new DownloadClickListener(mainActivity, updateInfo, 0).onClick(null, 0);
                }
                return;
            case 7:
                mainActivity.selectTab(R.id.nav_remote);
                return;
            case 8:
                mainActivity.selectTab(R.id.nav_remote);
                return;
            case 9:
                // The filter field, the HIGH chip and the filtered list are all updated before the
                // tab switch, so the stored filter and the checked chip agree.
                mainActivity.filter = "HIGH";
                mainActivity.binding.filterControls.btnFilterHighRisk.setChecked(true);
                mainActivity.applyFilters();
                mainActivity.selectTab(R.id.nav_apps);
                return;
            case 10:
                mainActivity.selectTab(R.id.nav_settings);
                return;
            case 11:
                mainActivity.selectTab(R.id.nav_scanner);
                String[] mimeTypes = {"*/*"};
                mainActivity.intentLauncher.launch(mimeTypes);
                return;
            case 12:
                // Modes 12 to 14 open system settings screens by action string through
                // openSettings.
                mainActivity.openSettings("android.settings.ACCESSIBILITY_SETTINGS");
                return;
            case 13:
                mainActivity.openSettings("android.settings.SECURITY_SETTINGS");
                return;
            case 14:
                mainActivity.openSettings("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                return;
            case 15:
                mainActivity.openUrl("https://www.virustotal.com/gui/my-apikey");
                return;
            case 16:
                mainActivity.selectTab(R.id.nav_settings);
                return;
            case 17:
                mainActivity.intentLauncher.launch(new String[]{"*/*"});
                return;
            case 18:
                // With no pending upload the tap does nothing. Otherwise a confirmation is built
                // whose message embeds the file name and the size from ViewUtils.formatSize, in
                // English or Bangla as LocalizedStrings.pick selects from the current language.
                PendingUploadTarget pendingUpload = mainActivity.pendingUpload;
                if (pendingUpload != null) {
                    String formatSize = ViewUtils.formatSize(pendingUpload.fileSizeBytes);
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(mainActivity);
                    String title = LocalizedStrings.pick(mainActivity.language, "Confirm VirusTotal Upload",
                            "VirusTotal \u0986\u09aa\u09b2\u09cb\u09a1 \u09a8\u09bf\u09b6\u09cd\u099a\u09bf\u09a4 \u0995\u09b0\u09c1\u09a8");
                    dialogBuilder.setTitle(title);
                    String lang = mainActivity.language;
                    String fileName = pendingUpload.targetName;
                    dialogBuilder.setMessage(LocalizedStrings.pick(lang,
                            "This file hash is not in VirusTotal yet.\n\nFile: " + fileName + "\nSize: " + formatSize
                            + "\n\nWarning: Files uploaded to VirusTotal free tier become accessible to security researchers. Never upload private documents or passwords. Proceed?",
                            "\u098f\u0987 \u09ab\u09be\u0987\u09b2\u09c7\u09b0 \u09b9\u09cd\u09af\u09be\u09b6 \u098f\u0996\u09a8\u09cb VirusTotal \u09a1\u09c7\u099f\u09be\u09ac\u09c7\u09b8\u09c7 \u09a8\u09c7\u0987\u0964\n\n\u09ab\u09be\u0987\u09b2: "
                            + fileName + "\n\u09b8\u09be\u0987\u099c: " + formatSize
                            + "\n\n\u09b8\u09a4\u09b0\u09cd\u0995\u09a4\u09be: VirusTotal-\u098f \u0986\u09aa\u09b2\u09cb\u09a1\u0995\u09c3\u09a4 \u09ab\u09be\u0987\u09b2 \u09b8\u09bf\u0995\u09bf\u0989\u09b0\u09bf\u099f\u09bf \u09b0\u09bf\u09b8\u09be\u09b0\u09cd\u099a\u09be\u09b0\u09b0\u09be \u09a6\u09c7\u0996\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u09a8\u0964 \u09ac\u09cd\u09af\u0995\u09cd\u09a4\u09bf\u0997\u09a4 \u09a1\u0995\u09c1\u09ae\u09c7\u09a8\u09cd\u099f \u09ac\u09be \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u0995\u0996\u09a8\u09cb\u0987 \u0986\u09aa\u09b2\u09cb\u09a1 \u0995\u09b0\u09ac\u09c7\u09a8 \u09a8\u09be\u0964 \u098f\u0997\u09cb\u09a4\u09c7 \u099a\u09be\u09a8?"));
                    dialogBuilder.setNegativeButton(LocalizedStrings.pick(mainActivity.language, "Cancel", "\u09ac\u09be\u09a4\u09bf\u09b2"), null);
                    // The cancel label gets a null handler. This branch only builds and shows the
                    // dialog, and it hands the upload step to a DownloadClickListener in kind 2 holding the
                    // pending upload.
                    String positiveText = LocalizedStrings.pick(mainActivity.language, "Upload & Scan",
                            "\u0986\u09aa\u09b2\u09cb\u09a1 \u0993 \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8");
                    DownloadClickListener uploadAction = new DownloadClickListener(mainActivity, pendingUpload, 2);
                    dialogBuilder.setPositiveButton(positiveText, uploadAction);
                    dialogBuilder.show();
                }
                return;
            case 19:
                // Both the result and its permalink must be present; otherwise the tap is ignored.
                VtScanResult vtScanResult2 = mainActivity.vtScanResult;
                if (vtScanResult2 != null) {
                    String permalink = vtScanResult2.permalink;
                    if (permalink != null) {
                        mainActivity.openUrl(permalink);
                    }
                }
                return;
            case 20:
                // For example, a result with a null sha256 and a set url copies the url. With no
                // result, or with both fields null, the method returns before touching the
                // clipboard.
                VtScanResult vtScanResult3 = mainActivity.vtScanResult;
                String clipText;
                // Copy the SHA-256, or the URL when there is no hash.
                if (vtScanResult3 == null || (clipText = vtScanResult3.sha256) == null) {
                    if (vtScanResult3 != null) {
                        clipText = vtScanResult3.url;
                    } else {
                        clipText = null;
                    }
                    if (clipText == null) {
                        return;
                    }
                }
                Object systemService = mainActivity.getSystemService("clipboard");
                // The service is used only when it really is a ClipboardManager, so a missing
                // service skips both the copy and the short toast.
                ClipboardManager clipboardManager = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Sentinel Scan", clipText));
                    Toast.makeText(mainActivity, mainActivity.language.equals("bn")
                            ? "\u0995\u09cd\u09b2\u09bf\u09aa\u09ac\u09cb\u09b0\u09cd\u09a1\u09c7 \u0995\u09aa\u09bf \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7"
                            : "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
                return;
            case 21:
                mainActivity.updateStorageVisibility();
                return;
            case 22:
                mainActivity.openUrl("https://vendor.example/software");
                return;
            case 23:
                // Below API 30 the runtime read permission is requested. From API 30 on, all-files
                // access is granted on a settings screen, so the per-app screen is opened with a
                // package: URI built from this app's package name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    mainActivity.permissionLauncher.launch("android.permission.READ_EXTERNAL_STORAGE");
                    return;
                }
                // The flag is raised before the attempt and stays set whether the per-app screen
                // opens or the fallback runs.
                mainActivity.isLeavingForSettings = true;
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
                Object result;
                // Any Throwable from startActivity, such as ActivityNotFoundException when no
                // activity handles the action, is kept as a failure value instead of propagating.
                try {
                    mainActivity.startActivity(intent);
                    result = Unit.INSTANCE;
                } catch (Throwable th) {
                    result = ViewUtils.failure(th);
                }
                // Fall back to the general all-files access screen if the per-app one can't be opened.
                if (result instanceof kotlin.Result.Failure) {
                    mainActivity.openSettings("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                    return;
                }
                return;
            case 24:
                ((SharedPreferences) mainActivity.prefs.target).edit().remove("scan_history_json").apply();
                mainActivity.showScanHistory();
                return;
            case 25:
                mainActivity.checkForUpdates(true);
                return;
            case 26:
                mainActivity.showDonationSheet();
                return;
            case 27:
                // Picking the language already in use returns early, so nothing is saved or
                // redrawn. Otherwise the activity field is set first and then persisted, and only
                // the report, history and storage sections are redrawn.
                if ("en".equals(mainActivity.language)) {
                    return;
                }
                mainActivity.language = "en";
                mainActivity.prefs.setLanguage("en");
                mainActivity.applyLocalizedText();
                SecurityScanReport securityScanReport2 = mainActivity.appState;
                if (securityScanReport2 != null) {
                    mainActivity.renderReport(securityScanReport2);
                }
                mainActivity.showScanHistory();
                mainActivity.updateStorageVisibility();
                return;
            case 28:
                // Same steps as mode 27, for "bn": no work when Bangla is already active.
                if ("bn".equals(mainActivity.language)) {
                    return;
                }
                mainActivity.language = "bn";
                mainActivity.prefs.setLanguage("bn");
                mainActivity.applyLocalizedText();
                SecurityScanReport securityScanReport3 = mainActivity.appState;
                if (securityScanReport3 != null) {
                    mainActivity.renderReport(securityScanReport3);
                }
                mainActivity.showScanHistory();
                mainActivity.updateStorageVisibility();
                return;
            default:
                // Any mode without its own case shows the donation sheet, the same as mode 26.
                mainActivity.showDonationSheet();
                return;
        }
    }
}
