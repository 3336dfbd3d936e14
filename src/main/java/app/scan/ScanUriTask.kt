/*
 * Follows the same flow as the file scan but for a content Uri. The IO-dispatcher scan returns a
 * Result whose success pair supplies the saved history entry and the new pending file, while a
 * failure shows a long toast.
 */
package app.scan

import android.net.Uri
import android.widget.Toast
import com.quaratro.shield.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scanUriTask(activity: MainActivity, uri: Uri) {
        val result = withContext(Dispatchers.IO) { scanUri(activity, uri) }
        MainActivity.resetFilters(activity)
        result.onSuccess {
            val scanHistory = it.first
            val checker = it.second
            activity.pendingFile = checker
            activity.prefs.saveScanHistory(scanHistory)
            activity.showScanResult(scanHistory)
            activity.showScanHistory()
        }
        val th = result.exceptionOrNull()
        if (th != null) {
            Toast.makeText(activity, "File scan failed: " + th.message, 1).show()
        }
    }
