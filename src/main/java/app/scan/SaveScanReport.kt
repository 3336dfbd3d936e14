/*
 * Rescans the activity's pending file on the IO dispatcher, then clears the pending file, saves
 * the new history entry and refreshes both the result and history views.
 */
package app.scan

import com.quaratro.shield.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveScanReport(activity: MainActivity, scanResult: PendingUploadTarget) {
        val scanHistory = withContext(Dispatchers.IO) { uploadCoroutine(activity, scanResult) }
        activity.showProgress("", false)
        activity.licenseChecker = null
        activity.prefs.saveScanHistory(scanHistory)
        activity.renderReport(scanHistory)
        activity.showScanHistory()
    }
