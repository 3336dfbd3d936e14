/*
 * Holds a security scan report and drives update checks, app detail dialogs and APK installs from
 * one activity. Tapping a finding opens the detail dialog when the report lists that package, and
 * otherwise scans the APK on disk. Update checks run on the activity's lifecycle scope, so Android
 * cancels them when the activity is destroyed. The lateinit fields b, prefs, vtClient and lang
 * must be set before these methods run.
 */
package com.quaratro.shield.ui

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.scan.ActivityEventHandler
import actions.LaunchAction
import app.scan.UpdateCheckCoroutine
import com.quaratro.shield.R
import databinding.MainBinding
import kotlinx.coroutines.launch
import app.security.scan.AppInfoItem
import app.security.scan.OverlayAppFinding
import app.security.scan.SecurityScanReport
import app.update.UpdateInfo
import app.scanner.ViewUtils
import virustotal.VirusTotalScanner
import java.io.File

class MainActivity : AppCompatActivity() {

    lateinit var b: MainBinding
    var appState: SecurityScanReport? = null
    var isDirty = false

    lateinit var prefs: VirusTotalScanner
    lateinit var vtClient: VirusTotalScanner
    lateinit var lang: String
    var fallbackInfo: UpdateInfo? = null

    fun checkForUpdates(manual: Boolean) {
        val card = b.apiKey
        // Only a manual check shows progress in the update card
        if (manual) {
            card.checkButton.isEnabled = false
            card.statusText.text = if (lang == "bn") "আপডেট যাচাই করা হচ্ছে..." else "Checking for updates..."
            card.statusText.setTextColor(ContextCompat.getColor(this, R.color.sh_muted))
        }
        // The coroutine gets the manual flag, the card and this activity, so it can finish what
        // the manual branch above started.
        lifecycleScope.launch(block = UpdateCheckCoroutine(manual, card, this))
    }

    /**
     * Truncates toward zero, so 6 dp at density 2.75 gives 16.5 and returns 16 px.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    fun showItem(item: OverlayAppFinding) {
        // A null report or an unknown package both lead to the APK scan below.
        val app: AppInfoItem? = appState?.allApps?.find { it.packageName == item.packageName }
        if (app != null) {
            ViewUtils.showAppDetailsDialog(
                this, lifecycleScope, prefs, vtClient, app, lang,
                LaunchAction(this, 9),
                ActivityEventHandler(this, 10),
                ActivityEventHandler(this, 11),
                ActivityEventHandler(this, 12)
            )
        } else {
            scanInstalledApk(item.packageName, item.appName, item.apkPath)
        }
    }

    fun installApk(file: File) {
        try {
            val uri = FileProvider.d(this, file)
            val i = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // The read grant lets the package installer open the content URI.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(i)
        } catch (e: Exception) {
            // Installing failed: open the download link, or the product page when there is none
            fallbackInfo?.let { info ->
                val url = info.downloadUrl
                // A download URL that is empty or only whitespace counts as missing, and a null
                // fallbackInfo means the failure passes silently.
                openUrl(if (url.isBlank()) info.productPageUrl else url)
            }
        }
    }

    fun createTextView(text: String): TextView = TextView(this).apply {
        this.text = text
        textSize = 12f
        setTextColor(ContextCompat.getColor(this@MainActivity, R.color.sh_text_muted))
        // Uses 4 dp of padding left and right and 6 dp top and bottom.
        setPadding(dpToPx(4), dpToPx(6), dpToPx(4), dpToPx(6))
    }
}
