/*
 * Looks up the installed APK's SHA-256 on VirusTotal (hash only, no upload) through
 * VirusTotalQueryTask, which saves the result to the history, hands it to onResult and shows it.
 * The button stays disabled while the lookup runs.
 */
package app.scan

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import app.security.scan.AppInfoItem
import app.security.scan.VtScanResult
import databinding.AppDetailsBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import localization.LocalizedStrings
import virustotal.VirusTotalScanner

class VirusTotalQueryListener(
    @JvmField val installedHash: Ref.ObjectRef<String?>,
    @JvmField val context: Context,
    @JvmField val binding: AppDetailsBinding,
    @JvmField val lang: String,
    @JvmField val scope: LifecycleCoroutineScope,
    @JvmField val item: AppInfoItem,
    @JvmField val signingHash: Ref.ObjectRef<String?>,
    @JvmField val prefs: VirusTotalScanner,
    @JvmField val onResult: (VtScanResult) -> Unit,
    @JvmField val vtClient: VirusTotalScanner
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val sha = installedHash.element
        if (sha.isNullOrBlank()) {
            Toast.makeText(context, LocalizedStrings.localize(lang, "SHA-256 is still being computed", "SHA-256 \u098f\u0996\u09a8\u09cb \u09b9\u09bf\u09b8\u09be\u09ac \u09b9\u099a\u09cd\u099b\u09c7"), Toast.LENGTH_SHORT).show()
            return
        }
        binding.btnVtScan.isEnabled = false
        scope.launch { VirusTotalQueryTask(item, signingHash, prefs, onResult, binding, context, vtClient, sha).run() }
    }
}
