package com.quaratro.shield.ui

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.app.admin.DevicePolicyManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.audit.SecurityScanner
import app.security.scan.AppInfoItem
import app.security.scan.OverlayAppFinding
import app.security.scan.Severity
import com.google.android.material.button.MaterialButton
import com.quaratro.shield.R
import com.quaratro.shield.addStorageVolume
import java.io.File
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.UpdateFeedStub
import stubs.VirusTotalStub

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val feed = UpdateFeedStub().start(0)
    private val vt = VirusTotalStub(KEY).start(0)
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun stopStubs() {
        feed.stop()
        vt.stop()
    }

    private fun start(): MainActivity {
        System.setProperty("update.feedUrl", feed.feedUrl())
        System.setProperty("virustotal.baseUrl", vt.baseUrl())
        addStorageVolume()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller.get()
    }

    /** Runs the main looper until the condition holds; background work finishes on real threads. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 40_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Waits for the device scan that onCreate starts to finish and render. */
    private fun scanned(activity: MainActivity): MainActivity =
        activity.also { waitFor("the device scan") { it.appState != null && !it.isDeviceScanRunning } }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun eachTabShowsItsSection() {
        val activity = start()
        val tabs = listOf(R.id.nav_remote to 1, R.id.nav_scanner to 2, R.id.nav_apps to 3, R.id.nav_settings to 4, R.id.nav_dashboard to 0)
        for ((tab, child) in tabs) {
            activity.binding.bottomNav.selectedItemId = tab
            assertEquals(child, activity.binding.viewFlipper.displayedChild)
        }
    }

    @Test
    fun updateBannerShowsForANewerBuildOnly() {
        feed.setLatestBuild(4).setLatestVersion("1.0.3")
        val activity = start()
        val banner = activity.binding.dashboardLayout.updateBanner
        waitFor("the update banner") { banner.visibility == View.VISIBLE }
        assertTrue(activity.binding.dashboardLayout.updateTitle.text.contains("1.0.3"))

        feed.setLatestBuild(3)
        val current = start()
        waitFor("the update check") { feed.requestCount() >= 2 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, current.binding.dashboardLayout.updateBanner.visibility)
    }

    @Test
    fun languageToggleSwitchesTheTextsToBengaliAndBack() {
        val activity = start()
        val title = activity.binding.dashboardLayout.tvQuickActionsTitle
        val english = title.text.toString()
        activity.binding.btnLanguageToggle.performClick()
        assertTrue(title.text.any { it in '\u0980'..'\u09FF' })
        activity.binding.btnLanguageToggle.performClick()
        assertEquals(english, title.text.toString())
    }

    @Test
    fun donationRowCopiesItsNumber() {
        val activity = start()
        activity.binding.btnDonateQuick.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        val list = sheet.findViewById<ViewGroup>(2131230893)!!
        val row = list.getChildAt(0) as ViewGroup
        val copy = findButton(row, "Copy")
        copy.performClick()
        val clip = activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertTrue(texts(row).contains(clip.getItemAt(0).text.toString()))
    }

    private fun findButton(view: View, label: String): MaterialButton = findButton(view) { it == label }

    private fun findButton(view: View, label: (String) -> Boolean): MaterialButton =
        if (view is MaterialButton && label(view.text.toString())) view
        else (view as ViewGroup).let { g -> (0 until g.childCount).mapNotNull { runCatching { findButton(g.getChildAt(it), label) }.getOrNull() }.first() }

    private fun startWithKey(): MainActivity {
        val activity = start()
        activity.binding.settingsLayout.etApiKey.setText(KEY)
        activity.binding.settingsLayout.btnSaveKey.performClick()
        return activity
    }

    /** Picks the file through the scanner tab's chooser, as a user would. */
    private fun pickFile(activity: MainActivity, content: String): String {
        val file = File(activity.cacheDir, "sample.bin").apply { writeText(content) }
        activity.binding.activityLayout.btnSelectFile.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return sha256(content)
    }

    private fun sha256(content: String): String =
        MessageDigest.getInstance("SHA-256").digest(content.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun apiKeyShorterThan16OrEmptyIsRefusedAndAValidOneIsSavedMaskedAndCleared() {
        val activity = start()
        val settings = activity.binding.settingsLayout
        settings.etApiKey.setText("short-key")
        settings.btnSaveKey.performClick()
        assertEquals("Please paste a valid VirusTotal API key.", ShadowToast.getTextOfLatestToast())
        assertEquals("", activity.prefs.getApiKey())
        settings.etApiKey.setText(KEY)
        settings.btnSaveKey.performClick()
        assertEquals(KEY, activity.prefs.getApiKey())
        assertTrue(settings.tvKeyStatus.text.startsWith("Saved: "))
        assertTrue(!settings.tvKeyStatus.text.contains(KEY))
        settings.etApiKey.setText("   ")
        settings.btnSaveKey.performClick()
        assertEquals(KEY, activity.prefs.getApiKey())
        settings.btnClearKey.performClick()
        assertEquals("", activity.prefs.getApiKey())
    }

    @Test
    fun chosenFileIsLookedUpByHashAndItsVerdictOutlivesARestartUntilCleared() {
        val activity = startWithKey()
        val sha = sha256("payload")
        vt.addMalicious(sha)
        pickFile(activity, "payload")
        val scan = activity.binding.activityLayout
        waitFor("the verdict") { scan.detailsCard.visibility == View.VISIBLE }
        assertEquals("MALICIOUS", scan.verdictBadge.text.toString())
        assertTrue(scan.maliciousCount.text.toString().toInt() > 0)
        assertTrue(scan.detailsText.text.contains(sha))
        assertTrue(texts(scan.historyContainer).contains("MALICIOUS"))

        controller.pause().stop().destroy()
        val restarted = start().binding.activityLayout
        assertTrue(texts(restarted.historyContainer).contains("MALICIOUS"))
        restarted.btnClearHistory.performClick()
        assertEquals(listOf("No scans recorded yet."), texts(restarted.historyContainer))
    }

    @Test
    fun unknownFileIsUploadedOnlyAfterConfirmation() {
        val activity = startWithKey()
        val sha = pickFile(activity, "never seen before")
        val scan = activity.binding.activityLayout
        waitFor("the look-up") { scan.detailsCard.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, scan.btnSelectFileHidden.visibility)
        assertEquals("NOT_FOUND", scan.verdictBadge.text.toString())
        assertTrue(vt.uploadedHashes().isEmpty())

        scan.btnSelectFileHidden.performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the analysis") { scan.verdictBadge.text.toString() != "NOT_FOUND" }
        assertEquals(listOf(sha), vt.uploadedHashes())
    }

    @Test
    fun urlIsSubmittedAndItsVerdictShown() {
        val activity = startWithKey()
        val url = "http://login.example.test/verify"
        vt.addMaliciousUrl(url)
        val scan = activity.binding.activityLayout
        scan.etUrlInput.setText(url)
        scan.btnScanUrl.performClick()
        waitFor("the URL verdict") { scan.verdictBadge.text.toString() == "MALICIOUS" }
        assertEquals(listOf(url), vt.submittedUrls())
    }

    @Test
    fun appRowOpensItsDetailsSheetWhoseButtonsWhitelistScanAndLeave() {
        val apk = File(context.cacheDir, "notes.apk").apply { writeText("notes apk") }
        install("org.example.notes", "Notes", sourceDir = apk.path)
        vt.addClean(sha256("notes apk"))
        val activity = scanned(startWithKey())
        val apps = activity.binding.filterControls
        activity.binding.bottomNav.selectedItemId = R.id.nav_apps
        fun openDetails(): Dialog {
            apps.appList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            apps.appList.layout(0, 0, 1080, 1920)
            apps.appList.getChildAt(0).performClick()
            return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
        }
        val sheet = openDetails()
        assertEquals("org.example.notes", sheet.findViewById<TextView>(R.id.txtPackage)!!.text.toString())

        val whitelist = sheet.findViewById<MaterialButton>(R.id.btnWhitelist)!!
        whitelist.performClick()
        assertTrue(activity.prefs.getWhitelistPackages().contains("org.example.notes"))
        assertEquals("Remove Whitelist", whitelist.text.toString())

        val flags = sheet.findViewById<TextView>(R.id.txtFlags)!!
        waitFor("the APK hash") { sheet.findViewById<TextView>(R.id.txtInstalledHash)!!.text.toString() == sha256("notes apk") }
        sheet.findViewById<MaterialButton>(R.id.btnVtScan)!!.performClick()
        waitFor("the verdict") { flags.text.startsWith("[CLEAN]") }
        assertTrue(texts(activity.binding.activityLayout.historyContainer).contains("CLEAN"))

        sheet.findViewById<MaterialButton>(R.id.btnSettings)!!.performClick()
        assertEquals("package:org.example.notes", shadowOf(activity).nextStartedActivity.dataString)
        openDetails().findViewById<MaterialButton>(R.id.btnUninstall)!!.performClick()
        assertEquals(Intent.ACTION_DELETE, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun overlayCheckAndAlertFollowTheirThresholds() {
        install("org.example.o1", "O1", overlayMode = AppOpsManager.MODE_IGNORED)
        install("org.example.o2", "O2", overlayMode = AppOpsManager.MODE_IGNORED)
        val activity = scanned(start())
        val dash = activity.binding.dashboardLayout
        assertTrue(texts(dash.alertsContainer).none { it.contains("Overlay") })
        install("org.example.o3", "O3", overlayMode = AppOpsManager.MODE_IGNORED)
        dash.btnFullScan.performClick()
        waitFor("the full scan") { activity.appState!!.systemGuard.overlayFindings.size == 3 }
        assertTrue(texts(dash.alertsContainer).contains("\u26a0 Screen Overlay Audit (3 apps)"))

        val scanner = SecurityScanner(activity, activity.prefs)
        fun app(n: Int, active: Boolean = false, sideloaded: Boolean = false, whitelisted: Boolean = false, system: Boolean = false) =
            OverlayAppFinding("org.example.o$n", "O$n", "1.0", system, active, sideloaded, "", whitelisted, "", 0, "")
        fun severity(vararg apps: OverlayAppFinding) = scanner.systemGuard(arrayListOf(), apps.toList()).checks.single { it.id == "overlay" }.severity
        assertEquals(Severity.SAFE, severity(app(1, active = true, sideloaded = true, system = true)))
        assertEquals(Severity.INFO, severity(app(1), app(2), app(3, active = true, sideloaded = true, whitelisted = true)))
        assertEquals(Severity.WARNING, severity(app(1), app(2), app(3), app(4)))
        assertEquals(Severity.WARNING, severity(app(1, active = true)))
        assertEquals(Severity.CRITICAL, severity(app(1, active = true, sideloaded = true)))
    }

    @Test
    fun filterChipsSearchAndTheSystemSwitchNarrowTheAppList() {
        setUpRiskyDevice()
        val activity = scanned(start())
        val apps = activity.binding.filterControls
        fun shown(chip: View): Set<String> {
            chip.performClick()
            return activity.appsAdapter.items.map { (it as AppInfoItem).packageName }.toSet()
        }
        assertEquals(setOf(TOOL), shown(apps.btnFilterHighRisk))
        assertEquals(setOf(OVERLAY), shown(apps.btnFilterOverlay))
        assertEquals(setOf(TOOL, HELPER), shown(apps.btnFilterHijack))
        assertEquals(setOf(TOOL, OVERLAY), shown(apps.btnFilterSideloaded))
        assertEquals(setOf(TOOL, HELPER, OVERLAY, activity.packageName), shown(apps.btnFilterAll))

        apps.cbShowSystemApps.isChecked = true
        assertTrue(apps.tvAppsCount.text.toString(), apps.tvAppsCount.text.contains("5 of 5"))
        apps.etSearchApps.setText("no such app")
        assertTrue(apps.tvAppsCount.text.contains("0 of 5"))
        apps.etSearchApps.setText("bubb")
        assertTrue(apps.tvAppsCount.text.contains("1 of 5"))
    }

    @Test
    fun settingsButtonsOpenTheirScreensAndTheReturnRescans() {
        val activity = scanned(start())
        val firstScan = activity.appState
        activity.binding.hijackLayout.btnAccessibilitySettings.performClick()
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).nextStartedActivity.action)
        activity.binding.hijackLayout.btnNotificationSettings.performClick()
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).nextStartedActivity.action)
        val checks = activity.binding.settingsLayout.checksList
        findButton(checks, "Wi-Fi Settings").performClick()
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).nextStartedActivity.action)
        findButton(checks, "All Android Overlays").performClick()
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(activity).nextStartedActivity.action)
        controller.pause().resume()
        waitFor("the rescan") { activity.appState !== firstScan }
    }

    @Test
    fun updateNowDownloadsTheApkAndHandsItToTheInstaller() {
        feed.setLatestBuild(4).setLatestVersion("1.0.3")
        val activity = start()
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        val dash = activity.binding.dashboardLayout
        waitFor("the update banner") { dash.updateBanner.visibility == View.VISIBLE }
        dash.updateButton.performClick()
        var install: Intent? = null
        waitFor("the installer") { shadowOf(activity).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("com.quaratro.shield.fileprovider", install!!.data!!.authority)
        assertEquals("PK stand-in update package", File(activity.cacheDir, "update-1.0.3.apk").readText())
    }

    @Test
    fun guardTabOpensTheOverlayAppsSheetWhichRescans() {
        val activity = scanned(start())
        val open = findButton(activity.binding.settingsLayout.checksList) { it.startsWith("Scan & View Overlay Apps") }
        open.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertEquals("Screen Overlay Apps Audit", sheet.findViewById<TextView>(R.id.overlayTitle)!!.text.toString())

        val rescan = sheet.findViewById<MaterialButton>(R.id.scanButton)!!
        rescan.performClick()
        waitFor("the rescan") { rescan.isEnabled }
        assertTrue(sheet.isShowing)
    }

    @Test
    fun scanWithoutAKeyOrWithAWrongKeyIsRefused() {
        val activity = start()
        val scan = activity.binding.activityLayout
        pickFile(activity, "payload")
        waitFor("the verdict") { scan.detailsCard.visibility == View.VISIBLE }
        assertEquals("NO_KEY", scan.verdictBadge.text.toString())
        assertTrue(vt.requests().isEmpty())

        activity.binding.settingsLayout.etApiKey.setText("f".repeat(64))
        activity.binding.settingsLayout.btnSaveKey.performClick()
        pickFile(activity, "payload")
        waitFor("the refusal") { scan.verdictBadge.text.toString() == "ERROR" }
        assertTrue(scan.messageText.text.contains("HTTP 401"))
    }

    @Test
    fun downloadsFolderListsRiskyFilesOnceAccessIsGrantedAndScansThemByHash() {
        addStorageVolume()
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        File(downloads, "tool.apk").writeText("apk bytes")
        File(downloads, "notes.txt").writeText("plain notes")
        vt.addClean(sha256("apk bytes"))
        val appOps = shadowOf(context.getSystemService(AppOpsManager::class.java))
        appOps.setMode("android:manage_external_storage", context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_IGNORED)
        val activity = startWithKey()
        val scan = activity.binding.activityLayout
        assertEquals(View.VISIBLE, scan.permissionCard.visibility)
        scan.btnRequestStorage.performClick()
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", shadowOf(activity).nextStartedActivity.action)
        appOps.setMode("android:manage_external_storage", context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_ALLOWED)
        controller.pause().resume()
        waitFor("the downloads list") { texts(scan.filesContainer).contains("tool.apk") }
        assertEquals(View.GONE, scan.permissionCard.visibility)
        assertTrue(!texts(scan.filesContainer).contains("notes.txt"))

        findButton(scan.filesContainer, "SHA-256 + VT Scan").performClick()
        waitFor("the verdict") { scan.detailsCard.visibility == View.VISIBLE }
        assertEquals("CLEAN", scan.verdictBadge.text.toString())
        assertEquals("tool.apk", scan.targetNameText.text.toString())
    }

    /** Installs a package; overlayMode declares SYSTEM_ALERT_WINDOW with that app-op mode. */
    private fun install(packageName: String, label: String, installer: String? = null, system: Boolean = false, overlayMode: Int? = null, sourceDir: String = "/data/app/$packageName/base.apk") {
        val app = ApplicationInfo().apply { this.packageName = packageName; name = label; nonLocalizedLabel = label; this.sourceDir = sourceDir; uid = 10_000 + packageName.length; if (system) flags = ApplicationInfo.FLAG_SYSTEM }
        val info = PackageInfo().apply { this.packageName = packageName; versionName = "1.0"; applicationInfo = app }
        if (overlayMode != null) {
            info.requestedPermissions = arrayOf("android.permission.SYSTEM_ALERT_WINDOW")
            info.requestedPermissionsFlags = intArrayOf(0)
            shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode("android:system_alert_window", app.uid, packageName, overlayMode)
        }
        shadowOf(context.packageManager).installPackage(info)
        if (installer != null) shadowOf(context.packageManager).setInstallSourceInfo(packageName, installer, installer)
    }

    /** A sideloaded remote tool that is also device admin and notification listener, a store app with an enabled accessibility service, a sideloaded overlay app, a system app, and ADB on. */
    private fun setUpRiskyDevice() {
        install(TOOL, "AnyDesk")
        install(HELPER, "Helper", installer = "com.android.vending")
        install(OVERLAY, "Bubbles", overlayMode = AppOpsManager.MODE_ALLOWED)
        install("com.android.systemui", "System UI", system = true)
        val service = AccessibilityServiceInfo()
        ReflectionHelpers.setField(service, "mResolveInfo", ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = HELPER; name = "$HELPER.Reader" } })
        shadowOf(context.getSystemService(AccessibilityManager::class.java)).setEnabledAccessibilityServiceList(listOf(service))
        shadowOf(context.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(ComponentName(TOOL, "$TOOL.Admin"))
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners", "$TOOL/$TOOL.Listener")
        Settings.Global.putInt(context.contentResolver, "adb_enabled", 1)
    }

    @Test
    fun deviceScanScoresTheRisksAndAWhitelistedToolLeavesTheAlerts() {
        setUpRiskyDevice()
        val activity = scanned(start())
        val dash = activity.binding.dashboardLayout
        assertTrue(dash.scoreText.text.toString().toInt() < 100)
        assertTrue(dash.lastScanText.text.startsWith("Last scan"))
        val alerts = texts(dash.alertsContainer)
        for (alert in listOf("Remote Access App: AnyDesk", "Non-System Accessibility: Helper", "Active Screen Overlay (1 apps)", "USB Debugging (ADB) is Enabled")) {
            assertTrue(alert, alerts.contains("\u26a0 $alert"))
        }
        val remote = activity.binding.hijackLayout
        assertTrue(texts(remote.accessibilityList).containsAll(listOf("Helper", "NON-SYSTEM RISK")))
        assertTrue(texts(remote.deviceAdminList).contains("AnyDesk") && texts(remote.notificationListenerList).contains("AnyDesk"))
        assertEquals("3", dash.unsafePermissionsCount.text.toString())
        val checks = activity.binding.settingsLayout.checksList
        assertTrue(texts(checks).contains("Bubbles"))
        findButton(checks, "Overlay Settings").performClick()
        assertEquals("package:$OVERLAY", shadowOf(activity).nextStartedActivity.dataString)

        findButton(remote.remoteToolsList, "Whitelist").performClick()
        waitFor("the rescan") { activity.appState!!.remoteTools.single().isWhitelisted }
        assertTrue(texts(dash.alertsContainer).none { it.contains("AnyDesk") })
        assertTrue(texts(remote.remoteToolsList).contains("WHITELISTED"))
        val whitelist = activity.binding.settingsLayout.whitelistContainer
        assertTrue(texts(whitelist).contains(TOOL))

        findButton(whitelist, "Remove").performClick()
        waitFor("the rescan") { !activity.appState!!.remoteTools.single().isWhitelisted }
        assertTrue(texts(dash.alertsContainer).contains("\u26a0 Remote Access App: AnyDesk"))
    }

    @Test
    fun deviceScanFlagsRemoteToolsWithTheMostSpecificSignature() {
        install("com.anydesk.anydeskandroid", "AnyDesk")
        install("com.carriez.flutter_hbb", "RustDesk")
        install("org.example.notes", "Notes")
        val activity = scanned(start())
        val reasons = activity.appState!!.remoteTools.associate { it.packageName to it.matchReason }
        assertEquals(mapOf("com.anydesk.anydeskandroid" to "AnyDesk remote access suite", "com.carriez.flutter_hbb" to "RustDesk unattended remote access"), reasons)
        assertEquals("2", activity.binding.dashboardLayout.remoteToolsCount.text.toString())
        assertEquals(2, activity.binding.bottomNav.getBadge(R.id.nav_remote)!!.number)
        assertTrue(texts(activity.binding.hijackLayout.remoteToolsList).contains("RustDesk"))
    }

    @Test
    fun failedUpdateDownloadOffersTheBrowser() {
        feed.setLatestBuild(4).setLatestVersion("1.0.3").setDownloadUrl(feed.baseUrl() + "/missing/update.apk")
        val activity = start()
        val dash = activity.binding.dashboardLayout
        waitFor("the update banner") { dash.updateBanner.visibility == View.VISIBLE }
        dash.updateButton.performClick()
        waitFor("the failure dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { d -> texts(d.window!!.decorView).contains("Direct Download Failed") } == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(feed.baseUrl() + "/missing/update.apk", shadowOf(activity).nextStartedActivity.data.toString())
    }

    private companion object {
        const val TOOL = "com.anydesk.anydeskandroid"
        const val HELPER = "org.example.helper"
        const val OVERLAY = "org.example.bubbles"
        const val KEY = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef"
    }
}
