/*
 * Loads a path and version for fileRepository off the main thread, stores both in the shared Ref
 * holders, and shows them in the binding's text views, using fixed fallback text when either value
 * is null.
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
    private val pathHolder: Ref.ObjectRef<String?>,
    private val versionHolder: Ref.ObjectRef<String?>,
    private val binding: AppDetailsBinding,
    private val fileRepository: AppInfoItem,
    private val packageManager: PackageManager
) {
    suspend fun run() {
        val (systemPath, version) = withContext(
            context = Dispatchers.IO,
            block = PackageInfoLoader(fileRepository, packageManager, null) as suspend CoroutineScope.() -> Pair<String?, String?>
        )
        // The holders keep the raw nullable values, never the fallback text.
        pathHolder.element = systemPath
        versionHolder.element = version
        binding.txtInstalledHash.setText(systemPath ?: "Unavailable (system protected path)")
        binding.txtSigningHash.setText(version ?: "Unavailable")
    }
}
