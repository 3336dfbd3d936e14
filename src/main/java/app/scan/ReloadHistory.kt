/*
 * Works like the initial load but uses reloadSecurityReport, and the callback runs only after the
 * report is stored and rendered.
 */
package app.scan

import com.quaratro.shield.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadHistory(activity: MainActivity, callback: (List<*>) -> Unit) {
        val report = withContext(Dispatchers.IO) { reloadSecurityReport(activity) }
        activity.appState = report
        activity.renderReport(report)
        callback.invoke(report.systemGuard.entries)
    }
