/*
 * Rebuilds the recent-files list on the files page. The download search runs on the IO dispatcher,
 * and each file found becomes a card with a name row coloured by type, a line with size and time,
 * and one scan button. If nothing is found, a single localized message is shown and the function
 * returns early without adding cards.
 */
package app.scan

import android.widget.LinearLayout
import com.quaratro.shield.R
import com.quaratro.shield.ui.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.security.scan.DownloadFileItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.scanner.ViewUtils

suspend fun showRecentFiles(activity: MainActivity) {
        val recentDownloadFiles = withContext(Dispatchers.IO) { (UpdateFetcher(null, 1) as suspend CoroutineScope.() -> List<DownloadFileItem>).invoke(this) }
        val container = activity.binding.activityLayout.filesContainer
        // Old rows are removed first so repeated calls do not stack duplicate cards.
        container.removeAllViews()
        if (recentDownloadFiles.isEmpty()) {
            container.addView(activity.createTextView(if (activity.language == "bn") "/sdcard/Download \u09ab\u09cb\u09b2\u09cd\u09a1\u09be\u09b0\u09c7 \u09b8\u09be\u09ae\u09cd\u09aa\u09cd\u09b0\u09a4\u09bf\u0995 \u0995\u09cb\u09a8\u09cb APK, ZIP, PDF, EXE \u09ac\u09be \u09a1\u0995\u09c1\u09ae\u09c7\u09a8\u09cd\u099f \u09ab\u09be\u0987\u09b2 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964" else "No recent APK, ZIP, PDF, EXE, or Office files found in /sdcard/Download."))
            return
        }
        for (downloadFile in recentDownloadFiles) {
            val card = activity.createCard(8)
            // Executable types get a different highlight than documents
            card.addView(activity.createInfoRow(if (listOf("APK", "EXE", "MSI", "BAT", "SH").contains(downloadFile.extension)) R.color.c_yellow else R.color.c_green, downloadFile.name, downloadFile.extension))
            val sizeText = ViewUtils.formatSize(downloadFile.sizeBytes)
            val lastModified = downloadFile.lastModifiedMs
            // A modification time of zero or less prints as "--" instead of being formatted; the
            // US locale keeps month names and AM/PM in English.
            val timeText = if (lastModified <= 0L) "--" else SimpleDateFormat("dd MMM, hh:mm a", Locale.US).format(Date(lastModified))
            card.addView(activity.createLabel(sizeText + " \u2022 " + timeText, 11.0f, R.color.text_secondary, false))
            val btnContainer = LinearLayout(activity)
            // The button row is laid out horizontally, and the top padding separates it from the
            // text above.
            btnContainer.setOrientation(LinearLayout.HORIZONTAL)
            btnContainer.setPadding(0, activity.dpToPx(6), 0, 0)
            // The button label follows the activity language, Bengali when it is "bn" and English
            // otherwise, the same rule the empty-list message uses.
            btnContainer.addView(activity.createActionButton(if (activity.language == "bn") "SHA-256 \u0993 VT \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8" else "SHA-256 + VT Scan", R.color.accent, R.color.accent, ActivityTask(activity, 0, downloadFile)))
            card.addView(btnContainer)
            container.addView(card)
        }
    }
