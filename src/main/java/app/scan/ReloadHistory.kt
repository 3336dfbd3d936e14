/*
 * Works like loadHistory: the callback runs only after the report is stored and rendered.
 */
package app.scan

import com.quaratro.shield.ui.MainActivity
import app.security.scan.SecurityScanReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadHistory(activity: MainActivity, callback: (List<*>) -> Unit) {
        val report = withContext(Dispatchers.IO) { (ScannerCoroutine(activity, null) as suspend CoroutineScope.() -> SecurityScanReport).invoke(this) }
        activity.appState = report
        activity.renderReport(report)
        callback.invoke(report.systemGuard.overlayFindings)
    }
