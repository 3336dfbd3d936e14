/*
 * Runs the full security scan on the IO dispatcher, then, back on the caller's context, stores the
 * report as app state, clears the scan-running flag, re-enables the scan button with its localized label,
 * stops the pull-to-refresh spinner and renders the report.
 */
package app.scan

import databinding.DashboardBinding
import com.quaratro.shield.ui.MainActivity
import app.security.scan.SecurityScanReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun finishFullScan(activity: MainActivity, dashboard: DashboardBinding) {
        val report = withContext(Dispatchers.IO) { (ScannerCoroutine(activity, null) as suspend CoroutineScope.() -> SecurityScanReport).invoke(this) }
        activity.appState = report
        activity.isDeviceScanRunning = false
        val scanButton = dashboard.btnFullScan
        scanButton.setEnabled(true)
        scanButton.setText(if (activity.language == "bn") "\u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a3 \u09b8\u09bf\u0995\u09bf\u0989\u09b0\u09bf\u099f\u09bf \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8 \u0995\u09b0\u09c1\u09a8" else "Run Full Security Scan")
        dashboard.swipeRefresh.setRefreshing(false)
        activity.renderReport(report)
    }
