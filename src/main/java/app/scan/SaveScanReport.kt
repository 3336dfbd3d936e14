/*
 * Rescans the activity's pending file on the IO dispatcher, then clears the pending file, saves
 * the new history entry and refreshes both the result and history views.
 */
package app.scan

import com.quaratro.shield.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveScanReport(activity: MainActivity, scanResult: PendingFile) {
        val scanHistory = withContext(Dispatchers.IO) { rescanPendingFile(activity, scanResult) }
        MainActivity.resetFilters(activity)
        activity.pendingFile = null
        activity.prefs.saveScanHistory(scanHistory)
        activity.showScanResult(scanHistory)
        activity.showScanHistory()
    }
