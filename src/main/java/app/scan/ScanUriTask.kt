/*
 * Follows the same flow as the file scan but for a content Uri. The IO-dispatcher scan returns a
 * Result whose success pair supplies the saved history entry and the new pending file, while a
 * failure shows a long toast.
 */
package app.scan

import android.net.Uri
import android.widget.Toast
import com.quaratro.shield.ui.MainActivity
import app.security.scan.VtScanResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scanUriTask(activity: MainActivity, uri: Uri) {
        val result = withContext(Dispatchers.IO) { Result.success(((UriScanTask(activity, uri, null)) as suspend CoroutineScope.() -> Any?).invoke(this)) as Result<Pair<VtScanResult, PendingUploadTarget?>> }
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
            Toast.makeText(activity, "File scan failed: " + error.message, Toast.LENGTH_LONG).show()
        }
    }
