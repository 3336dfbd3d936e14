/*
 * Checks for an app update by fetching the latest update info on the IO dispatcher, then applies
 * the outcome to the activity and the dialog back in the caller's context. A fetched versionCode
 * above BuildConfig.VERSION_CODE stores the info and shows the banner and the update dialog. Any
 * other success clears the stored info and shows an up-to-date status. Failures surface only on
 * manual checks, which also get toasts and have the button re-enabled.
 */
package app.scan

import android.widget.Toast
import androidx.core.content.ContextCompat
import com.quaratro.shield.BuildConfig
import com.quaratro.shield.R
import com.quaratro.shield.ui.MainActivity
import databinding.ApiKeyBinding
import app.update.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import localization.LocalizedStrings

suspend fun updateCheckCoroutine(
    manual: Boolean,
    dialogView: ApiKeyBinding,
    activity: MainActivity
) {
    // The fetch runs off the caller's thread and yields a Result, so failures arrive through
    // onFailure rather than as a thrown exception.
    val result = withContext(Dispatchers.IO) {
        runCatching { (UpdateFetcher(null, 0) as suspend CoroutineScope.() -> UpdateInfo).invoke(this) }
    }

    // Only a manual check touches the button, and it is re-enabled before the result is inspected,
    // whether the fetch succeeded or failed.
    if (manual) dialogView.btnCheckUpdate.isEnabled = true

    result.onSuccess { info ->
        if (info.versionCode > BuildConfig.VERSION_CODE) {
            // updateInfo is assigned before showUpdateBanner in both branches, and hasLoaded is
            // reset only when an update is found.
            activity.updateInfo = info
            activity.hasLoaded = false
            activity.showUpdateBanner()
            activity.showUpdateDialog(info)
        } else {
            // A successful check with no qualifying version clears any previously stored update
            // info.
            activity.updateInfo = null
            activity.showUpdateBanner()
            dialogView.statusText.text = LocalizedStrings.select(
                activity.language,
                "You're up to date!",
                "আপনার অ্যাপটি সর্বশেষ ভার্সনে আছে!"
            )
            dialogView.statusText.setTextColor(ContextCompat.getColor(activity, R.color.status_secure))
            if (manual) {
                Toast.makeText(
                    activity,
                    LocalizedStrings.select(
                        activity.language,
                        "You're up to date!",
                        "আপনার অ্যাপটি সর্বশেষ ভার্সনে আছে!"
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }.onFailure { e ->
        if (manual) {
            val lang = activity.language
            // The Bengali text is used only when the language is exactly "bn"; the exception
            // message is included, with a localized "offline" when it is null.
            val text = if (lang == "bn") {
                "\u098f\u0987 \u09ae\u09c1\u09b9\u09c2\u09b0\u09cd\u09a4\u09c7 \u0986\u09aa\u09a1\u09c7\u099f \u099a\u09c7\u0995 \u0995\u09b0\u09be \u09af\u09be\u09df\u09a8\u09bf (${e.message ?: "অফলাইন"})।"
            } else {
                "Unable to check updates right now (${e.message ?: "offline"})."
            }
            dialogView.statusText.text = text
            dialogView.statusText.setTextColor(ContextCompat.getColor(activity, R.color.status_warning))
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
        }
    }
}
