/*
 * Computes the SHA-256 of the app's APK and of its signing certificate off the main thread, stores
 * both in the shared Ref holders, and shows them in the binding's text views, using fixed fallback
 * text when either value is null.
 */
package app.scan

import android.content.pm.PackageManager
import app.security.scan.AppInfoItem
import databinding.AppDetailsBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SystemPathLoader(
    private val installedHash: Ref.ObjectRef<String?>,
    private val signingHash: Ref.ObjectRef<String?>,
    private val binding: AppDetailsBinding,
    private val item: AppInfoItem,
    private val packageManager: PackageManager
) {
    suspend fun run() {
        val (apkSha, certSha) = withContext(
            context = Dispatchers.IO,
            block = PackageInfoLoader(item, packageManager, null) as suspend CoroutineScope.() -> Pair<String?, String?>
        )
        // The holders keep the raw nullable values, never the fallback text.
        installedHash.element = apkSha
        signingHash.element = certSha
        binding.txtInstalledHash.setText(apkSha ?: "Unavailable (system protected path)")
        binding.txtSigningHash.setText(certSha ?: "Unavailable")
    }
}
