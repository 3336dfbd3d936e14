/*
 * Builds APK metadata from an app's info and a signing certificate, fetches a scan report on the
 * IO dispatcher, then saves it, passes it to the callback, re-enables the scan button and colours
 * and fills the status text. The certificate is read from the shared holder, so it is null if
 * nothing filled it earlier. All UI work happens after withContext returns, on the caller's
 * dispatcher.
 */
package app.scan

import android.content.Context
import androidx.core.content.ContextCompat
import app.security.scan.ApkMetadata
import app.security.scan.AppInfoItem
import app.security.scan.VtScanResult
import com.quaratro.shield.R
import databinding.AppDetailsBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import virustotal.VirusTotalScanner

class VirusTotalQueryTask(
    private val item: AppInfoItem,
    private val signingHash: Ref.ObjectRef<String?>,
    private val prefs: VirusTotalScanner,
    private val onResult: Function1<VtScanResult, Unit>,
    private val binding: AppDetailsBinding,
    private val context: Context,
    private val vtClient: VirusTotalScanner,
    private val fileHash: String
) {
    suspend fun run() {
        val metadata = ApkMetadata(
            item.packageName,
            item.versionName,
            item.versionCode,
            signingHash.element
        )
        // Both VirusTotalScanner references go to the loader, but saveScanHistory is called only
        // on prefs.
        val report = withContext(
            context = Dispatchers.IO,
            block = ApkReportLoader(vtClient, prefs, item, fileHash, metadata, null) as suspend CoroutineScope.() -> VtScanResult
        )
        prefs.saveScanHistory(report)
        onResult.invoke(report)
        binding.btnVtScan.setEnabled(true)
        // NO_KEY, SUSPICIOUS and NOT_FOUND share the warning colour, and any unlisted status falls
        // back to the teal brand colour.
        val color = when (report.status) {
            "NO_KEY" -> R.color.warning_text
            "CLEAN" -> R.color.clean_text
            "SUSPICIOUS", "NOT_FOUND" -> R.color.warning_text
            "MALICIOUS" -> R.color.error_text
            else -> R.color.brand_teal_light
        }
        val statusView = binding.txtFlags
        statusView.setTextColor(ContextCompat.getColor(context, color))
        val flaggedPreview = report.flaggedEngines
        // Only the first six flagging engines are listed
        val engines = flaggedPreview.take(6).joinToString(", ")
        // With no flagged engines the suffix is empty; with eight, only the first six names
        // appear, joined by commas.
        val flaggedSuffix = if (flaggedPreview.isNotEmpty()) "\nFlagged by: $engines" else ""
        statusView.setText(
            "[${report.status}] ${report.message}\n" +
                "Malicious: ${report.malicious} | Suspicious: ${report.suspicious} | " +
                "Harmless: ${report.harmless} | Undetected: ${report.undetected}" + flaggedSuffix
        )
    }
}
