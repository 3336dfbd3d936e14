package com.quaratro.shield.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.security.MessageDigest
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.quaratro.shield.R
import com.quaratro.shield.addStorageVolume
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.UpdateFeedStub
import stubs.VirusTotalStub

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val feed = UpdateFeedStub().start(0)
    private val vt = VirusTotalStub(KEY).start(0)

    @After
    fun stopStubs() {
        feed.stop()
        vt.stop()
    }

    private fun start(): MainActivity {
        System.setProperty("update.feedUrl", feed.feedUrl())
        System.setProperty("virustotal.baseUrl", vt.baseUrl())
        addStorageVolume()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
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
    fun deviceScanFillsTheDashboard() {
        val activity = start()
        val dash = activity.binding.dashboardLayout
        waitFor("the device scan") { activity.appState != null && !dash.swipeRefresh.isRefreshing }
        assertTrue(dash.btnFullScan.isEnabled)
        assertTrue(dash.lastScanText.text.startsWith("Last scan"))
        assertEquals("0", dash.highRiskAppsCount.text.toString())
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
    fun apiKeyShorterThan16IsRefusedAndAValidOneIsSavedMasked() {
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
    }

    @Test
    fun chosenFileIsLookedUpByHashAndShowsTheEngineCounts() {
        val activity = startWithKey()
        vt.addMalicious(sha256("payload"))
        pickFile(activity, "payload")
        val scan = activity.binding.activityLayout
        waitFor("the verdict") { scan.detailsCard.visibility == View.VISIBLE }
        assertEquals("MALICIOUS", scan.verdictBadge.text.toString())
        assertTrue(scan.maliciousCount.text.toString().toInt() > 0)
        assertTrue(texts(scan.historyContainer).contains("MALICIOUS"))

        scan.btnClearHistory.performClick()
        assertEquals(listOf("No scans recorded yet."), texts(scan.historyContainer))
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
    fun appRowOpensItsDetailsSheetWhoseWhitelistButtonToggles() {
        val activity = start()
        val apps = activity.binding.filterControls
        activity.binding.bottomNav.selectedItemId = R.id.nav_apps
        apps.appList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        apps.appList.layout(0, 0, 1080, 1920)
        apps.appList.getChildAt(0).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertEquals(activity.packageName, sheet.findViewById<TextView>(R.id.txtPackage)!!.text.toString())

        val whitelist = sheet.findViewById<MaterialButton>(R.id.btnWhitelist)!!
        whitelist.performClick()
        assertTrue(activity.prefs.getWhitelistPackages().contains(activity.packageName))
        assertEquals("Remove Whitelist", whitelist.text.toString())
    }

    @Test
    fun filterChipsAndSearchNarrowTheAppList() {
        val activity = start()
        val apps = activity.binding.filterControls
        assertTrue(apps.tvAppsCount.text.contains("1 of 1"))
        apps.btnFilterHighRisk.performClick()
        assertEquals("HIGH", activity.filter)
        assertTrue(apps.tvAppsCount.text.contains("0 of 1"))

        apps.btnFilterAll.performClick()
        assertTrue(apps.tvAppsCount.text.contains("1 of 1"))
        apps.etSearchApps.setText("no such app")
        assertTrue(apps.tvAppsCount.text.contains("0 of 1"))
        apps.etSearchApps.setText("quaratro")
        assertTrue(apps.tvAppsCount.text.contains("1 of 1"))
    }

    @Test
    fun remoteTabButtonsOpenTheirSettingsScreens() {
        val activity = start()
        activity.binding.hijackLayout.btnAccessibilitySettings.performClick()
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).nextStartedActivity.action)
        activity.binding.hijackLayout.btnNotificationSettings.performClick()
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).nextStartedActivity.action)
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
        val activity = start()
        waitFor("the device scan") { activity.appState != null }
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
    fun downloadsFolderListsRiskyFilesAndScansThemByHash() {
        addStorageVolume()
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        File(downloads, "tool.apk").writeText("apk bytes")
        File(downloads, "notes.txt").writeText("plain notes")
        vt.addClean(sha256("apk bytes"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE")
        val activity = startWithKey()
        val scan = activity.binding.activityLayout
        waitFor("the downloads list") { texts(scan.filesContainer).contains("tool.apk") }
        assertEquals(View.GONE, scan.permissionCard.visibility)
        assertTrue(!texts(scan.filesContainer).contains("notes.txt"))

        findButton(scan.filesContainer, "SHA-256 + VT Scan").performClick()
        waitFor("the verdict") { scan.detailsCard.visibility == View.VISIBLE }
        assertEquals("CLEAN", scan.verdictBadge.text.toString())
        assertEquals("tool.apk", scan.targetNameText.text.toString())
    }

    private fun install(packageName: String, label: String) {
        val app = ApplicationInfo().apply { this.packageName = packageName; name = label; nonLocalizedLabel = label; sourceDir = "/data/app/$packageName/base.apk" }
        val info = PackageInfo().apply { this.packageName = packageName; versionName = "1.0"; applicationInfo = app }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(info)
    }

    @Test
    fun deviceScanFlagsRemoteToolsWithTheMostSpecificSignature() {
        install("com.anydesk.anydeskandroid", "AnyDesk")
        install("com.carriez.flutter_hbb", "RustDesk")
        install("org.example.notes", "Notes")
        val activity = start()
        waitFor("the device scan") { activity.appState != null }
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
        const val KEY = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef"
    }
}
