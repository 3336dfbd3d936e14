/*
 * Builds the main screen's views for scan history, scan reports, the package whitelist, update
 * prompts and the overlay-app audit sheet. Every screen reads the shared binding, prefs and
 * language fields, so these must be set before any of these methods run, and the bn branches swap
 * in the alternate-language text. Long work, such as the full device scan and file hashing, is
 * handed to task objects launched on lifecycleScope and does not run in these methods. Click and
 * check listeners are small objects that receive this activity, so the rows, buttons and sheets
 * they sit on call back into it.
 */
package com.quaratro.shield.ui

import D.ColorUtils
import G0.SheetDialog
import N.ButtonHolder
import N0.DialogBuilder
import app.scanner.ViewUtils
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.lifecycle.lifecycleScope
import c.LocalizedStrings
import com.quaratro.shield.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import virustotal.VirusTotalScanner
import g.BaseActivity
import g.DialogParams
import r1.BooleanHolder
import r1.ListState
import u0.MainBinding
import app.security.scan.SecurityScanReport
import app.security.scan.VtScanResult
import app.scan.ActionClickListener
import app.scan.ActivityEventHandler
import app.scan.ActivityTask
import app.scan.CheckChangeListener
import app.scan.DismissListener
import app.scan.DownloadClickListener
import app.scan.FinishFullScan
import app.scan.PackageSelectListener
import app.scan.PendingUploadTarget
import app.scan.ScanClickListener
import app.scan.ScanFileTask
import app.update.UpdateInfo
import z1.CoroutineLauncher
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : BaseActivity() {

    /**
     * View binding for the whole screen; lateinit, so any method here throws if it runs before the
     * binding is assigned.
     */
    lateinit var binding: MainBinding
    /**
     * Source of stored scan history and whitelisted packages read by showScanHistory and
     * showWhitelist.
     */
    lateinit var prefs: VirusTotalScanner
    var dialogHelper: VirusTotalScanner? = null

    /**
     * Holds the last result passed to renderReport.
     */
    var adapterRef: VtScanResult? = null
    /**
     * Compared against "bn" to choose between the two text variants; any other value gets the
     * English text.
     */
    lateinit var language: String
    /**
     * Supplies the overlay-app list that seeds the audit sheet; when it is null the sheet starts
     * empty.
     */
    var appState: SecurityScanReport? = null
    /**
     * When null, the upload button stays hidden even if a report allows uploading.
     */
    var licenseChecker: PendingUploadTarget? = null
    var hasLoaded = false
    /**
     * Guard flag for startDeviceScan; only set to true here, and while it stays true a second scan
     * cannot start.
     */
    var isDeviceScanRunning = false
    var isLeavingForSettings = false
    var isUpdateBannerDismissed = false
    /**
     * Update info shown in the dashboard banner; null hides the banner.
     */
    var fallbackInfo: UpdateInfo? = null

    /**
     * Rebuilds the history list from scratch on each call, so calling it again after a scan never
     * duplicates cards.
     */
    fun showScanHistory() {
        val container = binding.activityContent.historyContainer
        container.removeAllViews()

        val history = prefs.loadScanHistory()
        // An empty history gets a single placeholder line instead of cards.
        if (history.isEmpty()) {
            container.addView(createTextView(if (language == "bn") "\u098f\u0996\u09a8\u09cb \u0995\u09cb\u09a8\u09cb \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8 \u09b0\u09c7\u0995\u09b0\u09cd\u09a1 \u0995\u09b0\u09be \u09b9\u09df\u09a8\u09bf\u0964" else "No scans recorded yet."))
            return
        }

        // Only the first 15 entries are shown, in the order loadScanHistory returns them.
        for (item in history.take(15)) {
            val card = createCard(8)
            // Several non-final or non-verdict states share the warning colour, and any unlisted
            // status falls back to the muted colour.
            val colorText = when (item.status) {
                "CLEAN" -> R.color.clean
                "MALICIOUS" -> R.color.danger
                "SUSPICIOUS", "NOT_FOUND", "QUEUED", "NO_KEY" -> R.color.warning
                else -> R.color.textMuted
            }
            card.addView(createInfoRow(colorText, item.targetName, item.status))

            // A zero or negative timestamp counts as unknown and prints "--" instead of a
            // formatted time.
            val timeStr = if (item.scannedAtMs > 0L) {
                SimpleDateFormat("dd MMM, hh:mm a", Locale.US).format(Date(item.scannedAtMs))
            } else {
                "--"
            }

            // Summary line, e.g. a file with 2 malicious, 0 suspicious and 60 harmless reads "FILE
            // • M:2 S:0 H:60 • <time>".
            var details = "${item.targetType} \u2022 M:${item.malicious} S:${item.suspicious} H:${item.harmless} \u2022 $timeStr"
            
            card.addView(createStyledText(this, details, 11f, R.color.textDim, false, 2, 16))
            
            card.setOnClickListener(ActionClickListener(this, 2, item))

            container.addView(card)
        }
    }

    /**
     * Copies fallbackInfo into locals so the whole method renders one consistent snapshot.
     */
    fun showUpdateBanner() {
        val info = fallbackInfo
        val lang = language
        // Only a version code above 3 counts as an update: code 3 hides the banner, code 4 shows
        // it.
        if (info == null || info.versionCode <= 3) {
            binding.dashboard.updateBanner.visibility = View.GONE
            return
        }

        val notes = if (lang == "bn") info.releaseNotesBn else info.releaseNotesEn
        // A blank size adds nothing; a size of "12.4 MB" yields " • 12.4 MB" after the version.
        val sizeInfo = if (!info.sizeMb.isBlank()) { " \u2022 " + info.sizeMb } else { "" }

        binding.dashboard.updateTitle.text = LocalizedStrings.pick(
            lang,
            "Update Available: v${info.latestVersion}",
            "\u09a8\u09a4\u09c1\u09a8 \u0986\u09aa\u09a1\u09c7\u099f \u098f\u09b8\u09c7\u099b\u09c7: v${info.latestVersion}"
        )
        binding.dashboard.updateSubtitle.text = "v1.0.2 \u2192 v${info.latestVersion}$sizeInfo\n$notes"
        binding.dashboard.updateButton.text = LocalizedStrings.pick(
            lang,
            "\u2b07\ufe0f Update Now",
            "\u2b07\ufe0f \u098f\u0996\u09a8\u0987 \u0986\u09aa\u09a1\u09c7\u099f \u0995\u09b0\u09c1\u09a8"
        )
        // A dismissed banner stays hidden, but the text below in the apiKey section is still
        // refreshed.
        binding.dashboard.updateBanner.visibility = if (!isUpdateBannerDismissed) View.VISIBLE else View.GONE
        
        binding.apiKey.updateBannerText.text = LocalizedStrings.pick(
            lang,
            "New update ready: v${info.latestVersion} (Build ${info.versionCode})$sizeInfo",
            "\u09a8\u09a4\u09c1\u09a8 \u0986\u09aa\u09a1\u09c7\u099f \u09aa\u09cd\u09b0\u09b8\u09cd\u09a4\u09c1\u09a4: v${info.latestVersion} (\u09ac\u09bf\u09b2\u09cd\u09a1 ${info.versionCode})$sizeInfo"
        )
        binding.apiKey.updateBannerText.setTextColor(ColorUtils.getColor(this, R.color.warning))
    }

    /**
     * Fills the details card from one scan result, replacing whatever a previous result left in
     * each field.
     */
    fun renderReport(result: VtScanResult) {
        adapterRef = result
        val activityBinding = binding.activityContent
        activityBinding.detailsCard.visibility = View.VISIBLE
        activityBinding.targetNameText.text = result.targetName
        activityBinding.messageText.text = result.message
        
        // Badge background and text colour follow the same status grouping as the history list.
        val (backgroundRes, colorRes) = when (result.status) {
            "CLEAN" -> R.drawable.badge_clean to R.color.clean
            "MALICIOUS" -> R.drawable.badge_malicious to R.color.danger
            "SUSPICIOUS", "NOT_FOUND", "QUEUED", "NO_KEY" -> R.drawable.badge_suspicious to R.color.warning
            else -> R.drawable.badge_unknown to R.color.textMuted
        }
        
        activityBinding.verdictBadge.text = result.status
        activityBinding.verdictBadge.setBackgroundResource(backgroundRes)
        activityBinding.verdictBadge.setTextColor(ColorUtils.getColor(this, colorRes))
        
        activityBinding.maliciousCount.text = result.malicious.toString()
        activityBinding.suspiciousCount.text = result.suspicious.toString()
        activityBinding.harmlessCount.text = result.harmless.toString()
        activityBinding.undetectedCount.text = result.undetected.toString()
        
        // The header counts all flagged engines but lists at most 15, so 20 engines print "(20)"
        // followed by 15 names.
        if (result.flaggedEngines.isNotEmpty()) {
            activityBinding.flaggedEnginesText.visibility = View.VISIBLE
            val flaggedStr = "Flagged Engines (${result.flaggedEngines.size}):\n" + 
                            result.flaggedEngines.take(15).joinToString(", ")
            activityBinding.flaggedEnginesText.text = flaggedStr
        } else {
            activityBinding.flaggedEnginesText.visibility = View.GONE
        }
        
        // Each entry is null when its data is missing or the size is zero; nulls are dropped and
        // the rest are joined with blank lines. A missing APK version prints as "?".
        val details = listOf(
            if (result.fileSizeBytes > 0L) { "Size: " + ViewUtils.formatFileSize(result.fileSizeBytes) } else { null },
            result.sha256?.let { "SHA-256 (tap to copy):\n$it" },
            result.url?.let { "URL:\n$it" },
            result.apkPackageName?.let { "APK Package: $it (v${result.apkVersionName ?: "?"})" },
            result.apkSigningCertSha256?.let { "APK Signing Cert SHA-256:\n$it" },
        ).filterNotNull().joinToString("\n\n")
        
        activityBinding.detailsText.text = details
        // Upload needs both a result that allows it and a non-null licenseChecker.
        activityBinding.uploadButton.visibility = if (result.canUpload && licenseChecker != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        
        val permalink = result.permalink
        // Null and blank permalinks are treated alike and hide the button.
        activityBinding.permalinkButton.visibility = if (permalink.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Rebuilds the whitelist view from scratch, sorted by natural string order so rows keep a
     * stable order between calls.
     */
    fun showWhitelist() {
        val whiteBinding = binding.apiKey
        val container = whiteBinding.whitelistContainer
        container.removeAllViews()

        val whitelist = prefs.getWhitelistPackages().sorted()
        if (whitelist.isEmpty()) {
            val text = if (language == "bn") "\u098f\u0996\u09a8\u09cb \u0995\u09cb\u09a8\u09cb \u09aa\u09cd\u09af\u09be\u0995\u09c7\u099c \u09b9\u09cb\u09df\u09be\u0987\u099f\u09b2\u09bf\u09b8\u09cd\u099f \u0995\u09b0\u09be \u09b9\u09df\u09a8\u09bf\u0964" else "No whitelisted packages yet."
            container.addView(createTextView(text))
        } else {
            for (pkg in whitelist) {
                val card = createCard(8)
                val row = LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                }
                val text = TextView(this).apply {
                    // Zero width with weight 1 lets the package name take all space left after the
                    // remove button; -2 is WRAP_CONTENT height.
                    layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
                    this.text = pkg
                    setTextColor(ColorUtils.getColor(this@MainActivity, R.color.text))
                    this.textSize = 12f
                    this.typeface = Typeface.MONOSPACE
                }
                val removeText = if (language == "bn") "\u09b8\u09b0\u09bf\u09df\u09c7 \u09a6\u09bf\u09a8" else "Remove"
                // Each remove button holds its own package name, so a tap acts on that row's
                // package only.
                val btn = createActionButton(removeText, R.color.danger, R.color.danger, ActivityTask(this, 1, pkg))
                row.addView(text)
                row.addView(btn)
                card.addView(row)
                container.addView(card)
            }
        }
    }

    /**
     * Shows the busy state right away, then leaves the scan itself to FinishFullScan on
     * lifecycleScope.
     */
    fun startDeviceScan() {
        if (isDeviceScanRunning) return
        isDeviceScanRunning = true
        val dash = binding.dashboard
        dash.scanButton.isEnabled = false
        dash.scanButton.text = if (language == "bn") "\u09a1\u09bf\u09ad\u09be\u0987\u09b8\u09c7\u09b0 \u09a8\u09bf\u09b0\u09be\u09aa\u09a4\u09cd\u09a4\u09be \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8 \u09b9\u099a\u09cd\u099b\u09c7..." else "Scanning device security..."
        dash.swipeRefresh.isRefreshing = true

        // Mask 3: default coroutine context and start mode.
        CoroutineLauncher.launch(lifecycleScope, null, FinishFullScan(this, dash, null), 3)
    }

    /**
     * Rejects a blank path or a file that is missing or unreadable with a toast before any hashing
     * starts.
     */
    fun scanInstalledApk(packageName: String, appLabel: String, apkPath: String) {
        if (apkPath.isBlank()) {
            Toast.makeText(this, "APK path unavailable for $packageName", Toast.LENGTH_SHORT).show()
            return
        }
        val file = File(apkPath)
        if (!file.exists() || !file.canRead()) {
            Toast.makeText(this, "Cannot read APK file directly on this device.", Toast.LENGTH_SHORT).show()
            return
        }
        // The display name combines label and package, e.g. "App (com.example.app)", and the
        // source is tagged "APK".
        computeFileHash(file, "$appLabel ($packageName)", "APK")
    }

    var pendingApk: File? = null

    /**
     * Switches to the scan tab first so the progress indicator shown next is on screen, then
     * starts the hashing task. The task runs on lifecycleScope, so it is cancelled when the
     * activity's lifecycle is destroyed.
     */
    fun computeFileHash(file: File, displayName: String, source: String) {
        selectTab(R.id.nav_scan)
        val lang = language
        val labelText =
            if (lang == "bn") "$displayName-\u098f\u09b0 SHA-256 \u09af\u09be\u099a\u09be\u0987 \u09b9\u099a\u09cd\u099b\u09c7..." else "Computing SHA-256 for $displayName..."

        showProgress(labelText, true)
        CoroutineLauncher.launch(lifecycleScope, null, ScanFileTask(this, null, file, source, displayName), 3)
    }

    /**
     * The count is always written; inverse picks the danger badge, otherwise the clean badge is
     * used.
     */
    fun styleCountBadge(view: TextView, count: Int, inverse: Boolean) {
        view.text = "$count"
        if (inverse) {
            view.setBackgroundResource(R.drawable.badge_malicious)
            view.setTextColor(ColorUtils.getColor(this, R.color.danger))
            return
        }
        view.setBackgroundResource(R.drawable.badge_clean)
        view.setTextColor(ColorUtils.getColor(this, R.color.clean))
    }

    /**
     * Only a positive count uses the given colour; a count of 0 always shows in the clean colour.
     */
    fun setCountText(view: TextView, count: Int, color: Int) {
        view.text = count.toString()
        view.setTextColor(ColorUtils.getColor(this, if (count > 0) color else R.color.clean))
    }

    /**
     * Blank text leaves the previous label in place, so showProgress("", false) hides the
     * indicator without clearing its message.
     */
    fun showProgress(text: String, visible: Boolean) {
        val scanBinding = binding.activityContent
        scanBinding.progressLayout.visibility = if (visible) View.VISIBLE else View.GONE
        if (text.isNotBlank()) {
            scanBinding.progressText.text = text
        }
        // The action buttons are disabled while progress is visible and re-enabled when it hides,
        // which blocks a second scan from starting mid-task.
        scanBinding.firstButton.isEnabled = !visible
        scanBinding.secondButton.isEnabled = !visible
        scanBinding.uploadButton.isEnabled = !visible
    }

    /**
     * The four handlers numbered 5 to 9 and the package listener are created once and shared by
     * the switch, the re-scan button and the first list bind, so all three drive the same dialog
     * state.
     */
    fun showOverlayAppsDialog() {
        val lang = language

        val showSystemEvent = ActivityEventHandler(this, 5)
        val toggleSystemSwitch = ActivityEventHandler(this, 6)
        val rebuildOverlayList = ActivityEventHandler(this, 7)
        val settingsEvent = ActivityEventHandler(this, 8)
        val actionEvent = PackageSelectListener(this)
        val closeEvent = ActivityEventHandler(this, 9)

        val bottomSheetDialog = SheetDialog(this)
        val sheetView = LayoutInflater.from(this).inflate(R.layout.sheet_overlay_apps, null, false)
        
        // Each required view is looked up in the inflated sheet, and a missing one fails at once
        // with its resource name in the message.
        val scanButton = ViewUtils.findChildViewById(sheetView, R.id.scanButton) as MaterialButton?
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.scanButton)}")
        val overlayContainer = ViewUtils.findChildViewById(sheetView, R.id.overlayContainer) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.overlayContainer)}")
        val showSystemSwitch = ViewUtils.findChildViewById(sheetView, R.id.showSystemSwitch) as MaterialSwitch?
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.showSystemSwitch)}")
        val statusText = ViewUtils.findChildViewById(sheetView, R.id.statusText) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.statusText)}")
        val overlayDescription = ViewUtils.findChildViewById(sheetView, R.id.overlayDescription) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.overlayDescription)}")
        val overlayTitle = ViewUtils.findChildViewById(sheetView, R.id.overlayTitle) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.overlayTitle)}")
        val systemAppsLabel = ViewUtils.findChildViewById(sheetView, R.id.systemAppsLabel) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.systemAppsLabel)}")

        // Groups the button, list container and status text so the listeners can update them
        // together.
        val buttonHolder = ButtonHolder().apply {
            this.actionButton = scanButton
            this.container = overlayContainer
            this.statusText = statusText
        }
        // The sheet root must be a LinearLayout, or this cast throws.
        bottomSheetDialog.setContentView(sheetView as LinearLayout)
        // The behaviour is created on demand if it is still null, so the setState call below has
        // an object to act on.
        if (bottomSheetDialog.sheetBehavior == null) {
            bottomSheetDialog.ensureContainerAndBehavior()
        }
        // State 3: expanded.
        bottomSheetDialog.sheetBehavior.setState(3)
        if (bottomSheetDialog.sheetBehavior == null) {
            bottomSheetDialog.ensureContainerAndBehavior()
        }
        // Skipping the collapsed state means a drag down from expanded goes straight to hidden.
        bottomSheetDialog.sheetBehavior.skipCollapsed = true

        overlayTitle.text = LocalizedStrings.pick(lang, "Screen Overlay Apps Audit", "\u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u0985\u09cd\u09af\u09be\u09aa \u0985\u09a1\u09bf\u099f")
        overlayDescription.text = LocalizedStrings.pick(
            lang,
            "Apps with 'Display over other apps' permission can draw floating windows or fake login overlays.",
            "'\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u0985\u09cd\u09af\u09be\u09aa\u09c7\u09b0 \u0989\u09aa\u09b0 \u09aa\u09cd\u09b0\u09a6\u09b0\u09cd\u09b6\u09a8' \u0985\u09a8\u09c1\u09ae\u09a4\u09bf \u09a5\u09be\u0995\u09be \u0985\u09cd\u09af\u09be\u09aa \u09ab\u09cd\u09b2\u09cb\u099f\u09bf\u0982 \u0989\u0987\u09a8\u09cd\u09a1\u09cb \u09ac\u09be \u09a8\u0995\u09b2 \u09b2\u0997\u0987\u09a8 \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u09a6\u09c7\u0996\u09be\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u0964"
        )
        systemAppsLabel.text = LocalizedStrings.pick(lang, "Show System Apps", "\u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u0985\u09cd\u09af\u09be\u09aa \u09a6\u09c7\u0996\u09be\u09a8")
        scanButton.text = LocalizedStrings.pick(lang, "Re-scan", "\u0986\u09ac\u09be\u09b0 \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8")

        // Starts from the last report's overlay apps, or an empty list if no report exists.
        val listState = ListState(0)
        listState.value = appState?.systemGuard?.overlayApps ?: emptyList()
        // Shared flag passed to all three list binders, so they see the same value.
        val finie = BooleanHolder()

        showSystemSwitch.setOnCheckedChangeListener(
            CheckChangeListener(
                bottomSheetDialog,
                buttonHolder,
                this,
                lang,
                finie,
                listState,
                toggleSystemSwitch,
                rebuildOverlayList,
                settingsEvent,
                closeEvent,
                actionEvent
            )
        )
        scanButton.setOnClickListener(
            ScanClickListener(
                buttonHolder,
                showSystemEvent,
                listState,
                finie,
                lang,
                this,
                toggleSystemSwitch,
                rebuildOverlayList,
                bottomSheetDialog,
                settingsEvent,
                actionEvent,
                closeEvent
            )
        )
        // Fills the list once before showing, with the same objects the listeners use for later
        // rebuilds.
        ViewUtils.bindOverlayList(
            bottomSheetDialog,
            buttonHolder,
            this,
            lang,
            finie,
            listState,
            toggleSystemSwitch,
            rebuildOverlayList,
            settingsEvent,
            closeEvent,
            actionEvent
        )
        bottomSheetDialog.show()
    }

    fun showUpdateDialog(info: UpdateInfo) {
        // Avoids attaching a dialog window to an activity that is finishing or already destroyed.
        if (isFinishing || isDestroyed) return
        val lang = language
        val notes = if (lang == "bn") info.releaseNotesBn else info.releaseNotesEn
        // A blank size adds nothing; otherwise it appends a "Size:" line after the latest version.
        val size = if (!info.sizeMb.isBlank()) { "\nSize: " + info.sizeMb } else { "" }
        
        val desc = LocalizedStrings.pick(lang,
            "Current Version: v1.0.2 (Build 3)\n" +
            "Latest Version: v${info.latestVersion} (Build ${info.versionCode})$size\n\n" +
            "What's New:\n$notes",
            "\u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8 \u09ad\u09be\u09b0\u09cd\u09b8\u09a8: v1.0.2 (\u09ac\u09bf\u09b2\u09cd\u09a1 3)\n" +
            "\u09a8\u09a4\u09c1\u09a8 \u09ad\u09be\u09b0\u09cd\u09b8\u09a8: v${info.latestVersion} (\u09ac\u09bf\u09b2\u09cd\u09a1 ${info.versionCode})$size\n\n" +
            "\u09a8\u09a4\u09c1\u09a8 \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8\u09b8\u09ae\u09c2\u09b9:\n$notes"
        )

        val builder = DialogBuilder(this)
        val params = builder.params as DialogParams
        params.title = LocalizedStrings.pick(lang, "Update Available: v${info.latestVersion}", "\u09a8\u09a4\u09c1\u09a8 \u0986\u09aa\u09a1\u09c7\u099f \u098f\u09b8\u09c7\u099b\u09c7: v${info.latestVersion}")
        params.message = desc
        params.positiveButtonText = LocalizedStrings.pick(lang, "\u2b07\ufe0f Update Now", "\u2b07\ufe0f \u098f\u0996\u09a8\u0987 \u0986\u09aa\u09a1\u09c7\u099f \u0995\u09b0\u09c1\u09a8")
        // The positive and neutral buttons share one listener type and differ only in the last
        // argument, 0 or 1.
        params.positiveButtonListener = DownloadClickListener(this, info, 0)
        params.neutralButtonText = LocalizedStrings.pick(lang, "Download in Browser", "\u09ac\u09cd\u09b0\u09be\u0989\u099c\u09be\u09b0\u09c7 \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1")
        params.neutralButtonListener = DownloadClickListener(this, info, 1)
        params.negativeButtonText = LocalizedStrings.pick(lang, "Later", "\u09aa\u09b0\u09c7")
        params.negativeButtonListener = DismissListener(this)
        builder.create().show()
    }

    /**
     * Setting selectedItemId runs the bottom navigation's selection listener as if the user had
     * tapped the item.
     */
    fun selectTab(@IdRes itemId: Int) {
        binding.bottomNav.selectedItemId = itemId
    }

    fun uninstallPackage(packageName: String) {
        // Set before launching, so the flag is already true even when the fallback screen opens
        // instead.
        isLeavingForSettings = true
        val intent = Intent(Intent.ACTION_DELETE).apply {
            data = Uri.parse("package:$packageName")
        }
        // If no activity can handle the delete intent, or starting it fails, the app's details
        // screen is opened instead.
        runCatching { startActivity(intent) }.onFailure {
            openAppDetails(packageName)
        }
    }

}
