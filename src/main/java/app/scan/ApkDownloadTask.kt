/*
 * Downloads the update APK into the cache directory, where the FileProvider serves it to the
 * installer, and shows the progress in the status view. The outcome is a Result holding the file.
 */
package app.scan

import android.widget.TextView
import app.update.UpdateChecker
import app.update.UpdateInfo
import com.quaratro.shield.ui.MainActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import localization.LocalizedStrings
import okhttp3.Request

fun ApkDownloadTask(activity: MainActivity, url: String, statusView: TextView, language: String, updateInfo: UpdateInfo): suspend CoroutineScope.() -> Result<File> = {
    runCatching {
        val request = Request.Builder().url(url).header("User-Agent", "Sample-Guard-Android/1.0.2").build()
        UpdateChecker.httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code)
            val body = response.body ?: throw IllegalStateException("Empty response")
            val total = body.contentLength()
            val file = File(activity.cacheDir, "update-" + updateInfo.latestVersion + ".apk")
            file.outputStream().use { out ->
                val input = body.byteStream()
                val buffer = ByteArray(8192)
                var done = 0L
                var shown = -1
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    done += n
                    val percent = if (total > 0) (done * 100 / total).toInt() else 0
                    if (percent != shown) {
                        shown = percent
                        withContext(Dispatchers.Main) {
                            statusView.text = LocalizedStrings.localize(language,
                                "Downloading Sample Guard v" + updateInfo.latestVersion + "... " + percent + "%",
                                "Sample Guard v" + updateInfo.latestVersion + " \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u09b9\u099a\u09cd\u099b\u09c7... " + percent + "%")
                        }
                    }
                }
            }
            file
        }
    }
}
