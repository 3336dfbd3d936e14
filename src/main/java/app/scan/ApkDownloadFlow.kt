/*
 * Downloads an update APK on the IO dispatcher, closes the progress dialog, then acts on the
 * outcome. On success it installs at once, or, if the package manager says this app may not
 * request installs, it keeps the file on the activity and asks the user to open settings or
 * download in the browser instead. On failure it offers the browser download. The dialogs are
 * built after withContext returns, so they run on the caller's dispatcher.
 */
package app.scan

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.update.UpdateInfo
import com.quaratro.shield.ui.MainActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import localization.LocalizedStrings

/**
 * Each instance is bound to one url, one status view and the one progress dialog that run
 * dismisses.
 */
class ApkDownloadFlow(
    private val activity: MainActivity,
    private val url: String,
    private val statusView: TextView,
    private val language: String,
    private val updateInfo: UpdateInfo,
    private val progressDialog: AlertDialog
) {
    suspend fun run(scope: CoroutineScope) {
        // ApkDownloadTask is the withContext block, and its return value is handled below as a
        // Result whose success value is the APK file.
        val result = withContext(Dispatchers.IO, ApkDownloadTask(activity, url, statusView, language, updateInfo))
        // runCatching keeps a throw from dismiss from stopping the outcome dialogs below.
        progressDialog.runCatching { dismiss() }

        // Exactly one branch of this chain runs; in the failure dialog a null error message is
        // replaced with a fixed network-error text in either language.
        result.onSuccess { apkFile ->
            if (!activity.packageManager.canRequestPackageInstalls()) {
                // Keep the downloaded APK until the user has allowed installs from this app
                activity.pendingApk = apkFile
                // The settings button opens the install-unknown-apps screen; both browser buttons
                // open the download in the browser.
                MaterialAlertDialogBuilder(activity)
                    .setTitle(LocalizedStrings.localize(language, "Allow App Update Install", "আপডেট ইনস্টলের অনুমতি দিন"))
                    .setMessage(
                        LocalizedStrings.localize(
                            language,
                            "Android requires enabling 'Install unknown apps' for Acme Guard once to install updates directly. Enable it and press Back to continue.",
                            "সরাসরি আপডেট ইনস্টল করতে অ্যান্ড্রয়েড সেটিংস থেকে Acme Guard-এর জন্য 'Install unknown apps' চালু করে Back চাপুন।"
                        )
                    )
                    .setPositiveButton(
                        LocalizedStrings.localize(language, "Open Settings", "সেটিংস খুলুন"),
                        DialogInterface.OnClickListener { _, _ -> activity.openSettings("android.settings.MANAGE_UNKNOWN_APP_SOURCES") }
                    )
                    .setNegativeButton(
                        LocalizedStrings.localize(language, "Download in Browser", "ব্রাউজারে ডাউনলোড"),
                        DownloadClickListener(activity, updateInfo, 1)
                    )
                    .create()
                    .show()
            } else {
                // Install permission is already granted, so pendingApk is left untouched and the
                // file goes straight to installApk.
                activity.installApk(apkFile)
            }
        }.onFailure { error ->
            MaterialAlertDialogBuilder(activity)
                .setTitle(LocalizedStrings.localize(language, "Direct Download Failed", "সরাসরি ডাউনলোড ব্যর্থ হয়েছে"))
                .setMessage(
                    LocalizedStrings.localize(
                        language,
                        "Could not download APK directly (${error.message ?: "network error"}). Open in browser instead?",
                        "APK সরাসরি ডাউনলোড করা যায়নি (${error.message ?: "নেটওয়ার্ক ত্রুটি"})। ব্রাউজারে ডাউনলোড করবেন?"
                    )
                )
                .setPositiveButton(
                    LocalizedStrings.localize(language, "Download in Browser", "ব্রাউজারে ডাউনলোড"),
                    DownloadClickListener(activity, updateInfo, 1)
                )
                .setNegativeButton(LocalizedStrings.localize(language, "Later", "পরে"), null)
                .create()
                .show()
        }
    }
}
