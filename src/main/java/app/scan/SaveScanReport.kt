/*
 * Rescans the activity's pending file on the IO dispatcher, then clears the pending file, saves
 * the new history entry and refreshes both the result and history views.
 */
package app.scan

import com.quaratro.shield.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveScanReport(activity: MainActivity, target: PendingUploadTarget) {
        val scanResult = withContext(Dispatchers.IO) { uploadCoroutine(activity, target) }
        activity.showProgress("", false)
        activity.pendingUpload = null
        activity.prefs.saveScanHistory(scanResult)
        activity.renderReport(scanResult)
        activity.showScanHistory()
    }
