/*
 * Scans a local file on the IO dispatcher and handles the returned Result. On success, the first
 * element is saved and shown as history and the second becomes the pending file. On failure, a
 * long toast shows the exception message.
 */
package app.scan

import android.widget.Toast
import com.quaratro.shield.ui.MainActivity
import java.io.File
import app.security.scan.VtScanResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scanFileTask(activity: MainActivity, file: File, displayName: String, fileType: String) {
        val result = withContext(Dispatchers.IO) { Result.success(((FileScanTask(activity, null, file, fileType, displayName)) as suspend CoroutineScope.() -> Any?).invoke(this)) as Result<Pair<VtScanResult, PendingUploadTarget?>> }
        // Progress is hidden before the outcome is checked, so it clears even when the scan fails.
        activity.showProgress("", false)
        result.onSuccess {
            val scanResult = it.first
            activity.pendingUpload = it.second
            activity.prefs.saveScanHistory(scanResult)
            activity.renderReport(scanResult)
            activity.showScanHistory()
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            Toast.makeText(activity, "Scan error: " + error.message, Toast.LENGTH_LONG).show()
        }
    }
