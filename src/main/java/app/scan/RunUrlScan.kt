/*
 * Submits URL text through uploadToVirusTotal on the IO dispatcher, then resets filters, saves and
 * shows the returned result, and refreshes the history list.
 */
package app.scan

import com.quaratro.shield.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runUrlScan(activity: MainActivity, url: String) {
        val scanResult = withContext(Dispatchers.IO) { uploadToVirusTotal(activity, url) }
        activity.showProgress("", false)
        activity.prefs.saveScanHistory(scanResult)
        activity.renderReport(scanResult)
        activity.showScanHistory()
    }
