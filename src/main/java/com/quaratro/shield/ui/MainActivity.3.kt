/*
 * Renders one security scan report into the main screen: a score gauge with a status badge, four
 * summary counters, up to six alert cards, one card list per finding category with action buttons,
 * a card for each system check, and a count badge on the bottom navigation. renderReport is the
 * only entry point. It clears each container it fills before adding views, so calling it again
 * with a new report replaces the cards instead of adding more. Each piece of user-facing text is
 * chosen between a Bengali literal, when language is "bn", and an English one. Clicks go to
 * listener objects that receive this activity, the finding and a different integer for each
 * button.
 */
package com.quaratro.shield.ui

import actions.AccessibilityActionListener
import app.scan.ActivityTask
import app.scan.AppItemAction
import actions.DeviceAdminActionListener
import actions.LaunchAction
import app.scan.MainAction
import actions.RemoteToolActionListener
import androidx.core.content.ContextCompat
import com.quaratro.shield.R
import common.LocalizedStrings
import common.VirusTotalQueryTask
import databinding.MainBinding
import g.i
import app.security.scan.SecurityScanReport
import app.security.scan.Severity
import app.audit.SecurityScanner
import virustotal.VirusTotalScanner
import app.scanner.ViewUtils
import android.widget.LinearLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : i() {

    /**
     * View binding that renderReport reads the dashboard, threats, guard and bottomNav sections
     * from. As a lateinit property it must be assigned before renderReport runs, or the first
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MainBinding
    lateinit var dialogHelper: VirusTotalScanner
    lateinit var adapter: SecurityScanner
    lateinit var prefs: VirusTotalScanner
    /**
     * The shown code compares this only to "bn", and any other value gives the English strings. It
     * is lateinit, so it must also be set before renderReport.
     */
    lateinit var language: String
    lateinit var activityResultHandler: VirusTotalQueryTask
    /**
     * Nullable report held by the activity. renderReport takes its report as a parameter and does
     * not read this field.
     */
    var appState: SecurityScanReport? = null


    var isLeavingForSettings: Boolean = false
    var shouldRescanOnResume: Boolean = false

    /**
     * Rebuilds every view that depends on the report from the one argument. It changes views, so
     * it has to run on the main thread. The order of sections matters in two places: applyFilters
     * is called only after the four finding lists are rebuilt, and showWhitelist only after the
     * system check cards.
     */
    fun renderReport(report: SecurityScanReport) {
        val d = binding.dashboard
        val lang = language

        // Render Security Score & Breakdowns
        val score = report.score
        // The raw score is shown as text and as gauge progress. The second argument of
        // setProgressCompat animates the change, and the score is not clamped here.
        d.scoreText.text = score.toString()
        d.scoreProgress.setProgressCompat(score, true)

        // Branches are tested from the top, so the first match wins. A score of 95 gives green, 75
        // gives yellow "Good", 50 gives yellow "At Risk", and 44 or any lower value, negatives
        // included, gives red. Scores from 70 to 89 and from 45 to 69 share a color and a
        // background and differ only in the label.
        val (indicatorColorRes, statusBgRes, statusLabel) = when {
            score >= 90 -> Triple(R.color.c_green, R.drawable.bg_status_green, if (lang == "bn") "\u09b8\u09c1\u09b0\u0995\u09cd\u09b7\u09bf\u09a4" else "Protected")
            score >= 70 -> Triple(R.color.c_yellow, R.drawable.bg_status_yellow, if (lang == "bn") "\u09ad\u09be\u09b2\u09cb \u2014 \u09b8\u09a4\u09b0\u09cd\u0995\u09a4\u09be \u09a6\u09c7\u0996\u09c1\u09a8" else "Good — Review Warnings")
            score >= 45 -> Triple(R.color.c_yellow, R.drawable.bg_status_yellow, if (lang == "bn") "\u099d\u09c1\u0981\u0995\u09bf\u09aa\u09c2\u09b0\u09cd\u09a3 \u2014 \u09aa\u09a6\u0995\u09cd\u09b7\u09c7\u09aa \u09aa\u09cd\u09b0\u09df\u09cb\u099c\u09a8" else "At Risk — Action Needed")
            else -> Triple(R.color.c_red, R.drawable.bg_status_red, if (lang == "bn") "\u0989\u099a\u09cd\u099a \u099d\u09c1\u0981\u0995\u09bf" else "Critical Risk")
        }

        // The color is resolved once and used for both the gauge indicator and the badge text, so
        // the two always match.
        val resolvedIndicatorColor = ContextCompat.getColor(this, indicatorColorRes)
        d.scoreProgress.setIndicatorColor(resolvedIndicatorColor)
        d.statusBadge.apply {
            text = statusLabel
            setBackgroundResource(statusBgRes)
            setTextColor(resolvedIndicatorColor)
        }

        // Both language branches format the time the same way. Because the pattern uses Locale.US,
        // month names and the AM/PM marker stay in English even when the rest of the line is
        // Bengali.
        val subText = if (lang == "bn") {
            // A scannedAtMs of zero or less means no scan time, and the line shows "--" in place
            // of a date. Only the surrounding words change with the language.
            val scanTimeStr = if (report.scannedAtMs > 0) {
                SimpleDateFormat("dd MMM, hh:mm a", Locale.US).format(Date(report.scannedAtMs))
            } else "--"
            "\u09b8\u09b0\u09cd\u09ac\u09b6\u09c7\u09b7 \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8: $scanTimeStr \u2022 ${report.userAppsCount}\u099f\u09bf \u0987\u0989\u099c\u09be\u09b0 \u0985\u09cd\u09af\u09be\u09aa (${report.totalApps} \u09ae\u09cb\u099f)"
        } else {
            val scanTimeStr = if (report.scannedAtMs > 0) {
                SimpleDateFormat("dd MMM, hh:mm a", Locale.US).format(Date(report.scannedAtMs))
            } else "--"
            "Last scan: $scanTimeStr • ${report.userAppsCount} user apps (${report.totalApps} total)"
        }
        // SimpleDateFormat uses the device's default time zone, so the same report can show
        // different times on devices set to different zones.
        d.lastScanText.text = subText

        // Populate Summary Counters

        val toolCount = report.countNonWhitelistedRemoteTools()
        val accessUnsafe = report.countUnsafeAccessibilityFindings()
        val adminUnsafe = report.countUnsafeDeviceAdmins()
        val notifUnsafe = report.countUnsafeNotificationListeners()
        val totalUnsafe = accessUnsafe + adminUnsafe + notifUnsafe

        val systemGuard = report.systemGuard
        // Only WARNING and CRITICAL checks count as warnings here. SAFE and INFO checks are left
        // out.
        val warningsCount = systemGuard.checks.count { it.severity == Severity.WARNING || it.severity == Severity.CRITICAL }

        setCountText(d.remoteToolsCount, toolCount, R.color.c_red)
        setCountText(d.unsafePermissionsCount, totalUnsafe, R.color.c_red)
        setCountText(d.highRiskAppsCount, report.highRiskAppsCount, R.color.c_yellow)
        setCountText(d.warningsCount, warningsCount, R.color.c_yellow)

        // Populate Unified Critical Alerts
        val alertsContainer = d.alertsContainer
        // The container is emptied first so that a second render does not leave the previous
        // report's alerts in place.
        alertsContainer.removeAllViews()

        // Each entry holds a title, a detail line and a click handler. The order in which entries
        // are added is their display priority, because only the first six are shown later.
        val unifiedAlerts = mutableListOf<Triple<String, String, () -> Unit>>()
        // At most three non-whitelisted remote tools are taken, in the order the report lists
        // them.
        report.remoteTools.filter { !it.isWhitelisted }.take(3).forEach { tool ->
            val title = if (lang == "bn") "\u09b0\u09bf\u09ae\u09cb\u099f \u0985\u09cd\u09af\u09be\u0995\u09cd\u09b8\u09c7\u09b8 \u0985\u09cd\u09af\u09be\u09aa: ${tool.appName}" else "Remote Access App: ${tool.appName}"
            unifiedAlerts.add(Triple(title, "${tool.packageName} • ${tool.matchReason}", LaunchAction(this, 2)))
        }
        // At most two accessibility findings are taken, and only those that are neither system
        // apps nor whitelisted.
        report.accessibilityFindings.filter { !it.isSystemApp && !it.isWhitelisted }.take(2).forEach { access ->
            val title = if (lang == "bn") "\u09a8\u09a8-\u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u0985\u09cd\u09af\u09be\u0995\u09cd\u09b8\u09c7\u09b8\u09bf\u09ac\u09bf\u09b2\u09bf\u099f\u09bf: ${access.appName}" else "Non-System Accessibility: ${access.appName}"
            unifiedAlerts.add(Triple(title, "${access.packageName} • ${access.capabilitiesSummary}", LaunchAction(this, 3)))
        }
        val allOverlayFindings = systemGuard.overlayFindings
        // Two overlay views are built here. The first holds non-system apps with an active overlay
        // that are not whitelisted. The second holds every non-system app that appears in the
        // overlay findings, whether it is active or whitelisted.
        val nonSystemOverlays = allOverlayFindings.filter { !it.isSystemApp && it.isActiveOverlay && !it.isWhitelisted }
        val nonSystemAllOverlays = allOverlayFindings.filter { !it.isSystemApp }

        // An alert is added when there is at least one active unwhitelisted overlay, or at least
        // three non-system overlay apps of any state. For example, 0 active with 2 declared gives
        // no alert, while 0 active with 3 declared gives the audit alert.
        if (nonSystemOverlays.isNotEmpty() || nonSystemAllOverlays.size >= 3) {
            val sourceList = if (nonSystemOverlays.isNotEmpty()) nonSystemOverlays else nonSystemAllOverlays
            val namesPreview = sourceList.take(4).map { it.appName }
            // The size used here is always the size of sourceList, so extraCount is never
            // negative. For example, 6 active overlays show 4 names and "(+2 more)", while 3
            // active overlays show 3 names and no suffix.
            val extraCount = (if (nonSystemOverlays.isNotEmpty()) nonSystemOverlays.size else nonSystemAllOverlays.size) - namesPreview.size
            val moreLabel = if (extraCount > 0) (if (lang == "bn") " (+\u0986\u09b0\u09cb ${extraCount}\u099f\u09bf)" else " (+$extraCount more)") else ""

            // The title counts the whole chosen list, not just the names shown in the preview.
            // Active overlays produce the "Active Screen Overlay" wording, and the fallback
            // produces the "Screen Overlay Audit" wording.
            val overlayTitle = if (nonSystemOverlays.isNotEmpty()) {
                if (lang == "bn") "\u09b8\u0995\u09cd\u09b0\u09bf\u09df \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u0993\u09ad\u09be\u09b0\u09b2\u09c7 (${nonSystemOverlays.size}\u099f\u09bf \u0985\u09cd\u09af\u09be\u09aa)" else "Active Screen Overlay (${nonSystemOverlays.size} apps)"
            } else {
                if (lang == "bn") "\u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u0985\u09a1\u09bf\u099f (${nonSystemAllOverlays.size}\u099f\u09bf \u0985\u09cd\u09af\u09be\u09aa)" else "Screen Overlay Audit (${nonSystemAllOverlays.size} apps)"
            }

            val overlayDetailText = if (nonSystemOverlays.isNotEmpty()) {
                if (lang == "bn") "\u09b8\u0995\u09cd\u09b0\u09bf\u09df: ${namesPreview.joinToString(", ")}$moreLabel \u2014 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u0985\u09cd\u09af\u09be\u09aa \u09a6\u09c7\u0996\u09a4\u09c7 \u0993 \u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09a4\u09c7 \u099f\u09cd\u09af\u09be\u09aa \u0995\u09b0\u09c1\u09a8" else "Active: ${namesPreview.joinToString(", ")}$moreLabel — Tap to inspect & revoke"
            } else {
                if (lang == "bn") "\u09a1\u09bf\u0995\u09cd\u09b2\u09c7\u09df\u09be\u09b0\u09cd\u09a1: ${namesPreview.joinToString(", ")}$moreLabel \u2014 \u09a4\u09be\u09b2\u09bf\u0995\u09be \u09a6\u09c7\u0996\u09a4\u09c7 \u099f\u09cd\u09af\u09be\u09aa \u0995\u09b0\u09c1\u09a8" else "Declared: ${namesPreview.joinToString(", ")}$moreLabel — Tap to view apps"
            }
            unifiedAlerts.add(Triple(overlayTitle, overlayDetailText, LaunchAction(this, 4)))
        }
        // The ADB, proxy and root checks each add at most one alert, placed after the app-based
        // alerts.
        if (systemGuard.adbEnabled) {
            val title = if (lang == "bn") "USB \u09a1\u09bf\u09ac\u09be\u0997\u09bf\u0982 (ADB) \u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7" else "USB Debugging (ADB) is Enabled"
            val desc = if (lang == "bn") "\u09a8\u09bf\u09b0\u09be\u09aa\u09a4\u09cd\u09a4\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0995\u09be\u099c \u09a8\u09be \u09a5\u09be\u0995\u09b2\u09c7 ADB \u09ac\u09a8\u09cd\u09a7 \u09b0\u09be\u0996\u09c1\u09a8\u0964" else "Disable ADB in Developer Settings when not actively developing."
            unifiedAlerts.add(Triple(title, desc, LaunchAction(this, 5)))
        }
        if (systemGuard.proxyActive) {
            val title = if (lang == "bn") "\u09b8\u0995\u09cd\u09b0\u09bf\u09df HTTP \u09aa\u09cd\u09b0\u0995\u09cd\u09b8\u09bf \u09b6\u09a8\u09be\u0995\u09cd\u09a4" else "Active HTTP Proxy Detected"
            // A null proxyDescription falls back to an English string, even when the language is
            // Bengali.
            val desc = systemGuard.proxyDescription ?: "Proxy configured"
            unifiedAlerts.add(Triple(title, desc, LaunchAction(this, 6)))
        }
        if (systemGuard.rootDetected) {
            val title = if (lang == "bn") "\u09b0\u09c1\u099f / Magisk \u099a\u09bf\u09b9\u09cd\u09a8 \u09b6\u09a8\u09be\u0995\u09cd\u09a4 \u09b9\u09df\u09c7\u099b\u09c7" else "Root / Magisk Indicators Detected"
            // Only the first two root indicators are joined. An empty indicator list leaves the
            // detail line empty.
            val desc = systemGuard.rootIndicators.take(2).joinToString(", ")
            unifiedAlerts.add(Triple(title, desc, LaunchAction(this, 7)))
        }

        // When there is nothing to report, one green card is added, and it has no click listener.
        if (unifiedAlerts.isEmpty()) {
            alertsContainer.addView(createCard(0).apply {
                addView(createStyledText(if (lang == "bn") "\u09b8\u09ac \u09a0\u09bf\u0995 \u0986\u099b\u09c7 \u2014 \u0995\u09cb\u09a8\u09cb \u0997\u09c1\u09b0\u09c1\u09a4\u09b0 \u09b9\u09c1\u09ae\u0995\u09bf \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf" else "All Clear — No Critical Threats Found", 13f, R.color.c_green, true))
                addView(createStyledText(if (lang == "bn") "\u0995\u09cb\u09a8\u09cb \u0985\u09a8\u09a8\u09c1\u09ae\u09cb\u09a6\u09bf\u09a4 \u09b0\u09bf\u09ae\u09cb\u099f \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2 \u0985\u09cd\u09af\u09be\u09aa, \u09b8\u09a8\u09cd\u09a6\u09c7\u09b9\u099c\u09a8\u0995 \u0985\u09cd\u09af\u09be\u0995\u09cd\u09b8\u09c7\u09b8\u09bf\u09ac\u09bf\u09b2\u09bf\u099f\u09bf \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8 \u09ac\u09be \u0997\u09c1\u09b0\u09c1\u09a4\u09b0 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u099d\u09c1\u0981\u0995\u09bf \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964" else "No unwhitelisted remote control tools, suspicious accessibility hijackers, or critical system exposures detected.", 12f, R.color.c_textSecondary, false, topMargin = 4))
            })
        } else {
            // Up to nine alerts can be collected (3 + 2 + 1 + 1 + 1 + 1), but only six are shown.
            // For example, 3 tools, 2 accessibility findings and an overlay alert already fill all
            // six, which drops the ADB, proxy and root alerts.
            unifiedAlerts.take(6).forEach { (title, detail, action) ->
                alertsContainer.addView(createCard(8).apply {
                    // Tapping a card calls the handler stored with that alert.
                    setOnClickListener { action() }
                    addView(createStyledText("⚠ $title", 13f, R.color.c_yellow, true))
                    addView(createStyledText(detail, 11.5f, R.color.c_textSecondary, false, topMargin = 3))
                })
            }
        }

        // Populate Remote Tools list
        val toolsList = binding.threats
        // The badge is given the total number of tools, whitelisted ones included. The highlight
        // flag comes from the non-whitelisted count only.
        styleCountBadge(toolsList.remoteToolsCount, report.remoteTools.size, report.countNonWhitelistedRemoteTools() > 0)
        toolsList.remoteToolsList.removeAllViews()
        if (report.remoteTools.isEmpty()) {
            toolsList.remoteToolsList.addView(createTextView(if (lang == "bn") "\u0995\u09cb\u09a8\u09cb \u09b0\u09bf\u09ae\u09cb\u099f \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2 \u09ac\u09be \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8-\u09b6\u09c7\u09df\u09be\u09b0\u09bf\u0982 \u0985\u09cd\u09af\u09be\u09aa \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964" else "No remote control or screen-sharing apps detected."))
        } else {
            // Every remote tool gets a card here, whitelisted ones too, unlike the alert section,
            // which stops at three.
            report.remoteTools.forEach { tool ->
                val card = createCard(10)
                // Kotlin's uppercase() uses the invariant locale, so the category text is
                // upper-cased the same way on every device.
                val statusLabel = if (tool.isWhitelisted) (if (lang == "bn") "\u09b9\u09cb\u09df\u09be\u0987\u099f\u09b2\u09bf\u09b8\u09cd\u099f\u09c7\u09a1" else "WHITELISTED") else tool.category.uppercase()
                // The status dot is blue for whitelisted tools and red for all others.
                card.addView(createInfoRow(if (tool.isWhitelisted) R.color.c_blue else R.color.c_red, tool.appName, statusLabel))
                card.addView(createLabel(tool.packageName, 11f, R.color.c_accent, false, true, 2))
                card.addView(createStyledText("${tool.matchReason} • ${tool.installerLabel}", 12f, R.color.c_textSecondary, false, topMargin = 4))

                val actionsScroll = createChipScrollRow()
                // This cast assumes createChipScrollRow puts a LinearLayout as its first child.
                // Any other child type throws ClassCastException here.
                val actionRow = actionsScroll.getChildAt(0) as LinearLayout
                actionRow.addView(createActionButton(LocalizedStrings.detailsLabel(lang), R.color.c_btn_neutral, R.color.c_text_primary, RemoteToolActionListener(this@MainActivity, tool, 0)))
                // The uninstall button appears only for apps that are not system apps.
                if (!tool.isSystemApp) {
                    actionRow.addView(createActionButton(LocalizedStrings.pick(lang, "Uninstall", "\u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2"), R.color.c_red, R.color.c_red, RemoteToolActionListener(this@MainActivity, tool, 1)))
                }
                // The label switches between add and remove to match the current whitelist state,
                // but both cases pass the same listener value, 2.
                actionRow.addView(createActionButton(if (tool.isWhitelisted) LocalizedStrings.removeWhitelistLabel(lang) else LocalizedStrings.addWhitelistLabel(lang), R.color.c_blue, R.color.c_blue, RemoteToolActionListener(this@MainActivity, tool, 2)))
                actionRow.addView(createActionButton(LocalizedStrings.pick(lang, "VT Scan", "VT \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8"), R.color.c_green, R.color.c_green, RemoteToolActionListener(this@MainActivity, tool, 3)))
                card.addView(actionsScroll)
                toolsList.remoteToolsList.addView(card)
            }
        }

        // Populate Accessibility list
        styleCountBadge(toolsList.accessibilityCount, report.accessibilityFindings.size, report.countUnsafeAccessibilityFindings() > 0)
        // The list is cleared before refilling, following the same pattern as the remote tools
        // list.
        toolsList.accessibilityList.removeAllViews()
        if (report.accessibilityFindings.isEmpty()) {
            toolsList.accessibilityList.addView(createTextView(if (lang == "bn") "\u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8\u09c7 \u0995\u09cb\u09a8\u09cb \u0985\u09cd\u09af\u09be\u0995\u09cd\u09b8\u09c7\u09b8\u09bf\u09ac\u09bf\u09b2\u09bf\u099f\u09bf \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8 \u099a\u09be\u09b2\u09c1 \u09a8\u09c7\u0987\u0964" else "No accessibility services currently enabled."))
        } else {
            report.accessibilityFindings.forEach { access ->
                val card = createCard(8)
                // Whitelist status is checked before system status, so a whitelisted system app
                // shows the blue WHITELISTED label.
                val (label, colorRes) = if (access.isWhitelisted) {
                    (if (lang == "bn") "\u09b9\u09cb\u09df\u09be\u0987\u099f\u09b2\u09bf\u09b8\u09cd\u099f\u09c7\u09a1" else "WHITELISTED") to R.color.c_blue
                } else if (access.isSystemApp) {
                    (if (lang == "bn") "\u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae" else "SYSTEM") to R.color.c_textSecondary
                } else {
                    (if (lang == "bn") "\u09a8\u09a8-\u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u099d\u09c1\u0981\u0995\u09bf" else "NON-SYSTEM RISK") to R.color.c_red
                }
                card.addView(createInfoRow(colorRes, access.appName, label))
                card.addView(createLabel(access.packageName, 11f, R.color.c_accent, false, true, 2))
                card.addView(createStyledText(access.capabilitiesSummary, 12f, R.color.c_yellow, false, topMargin = 3))

                // System apps get no action buttons, even when they are whitelisted.
                if (!access.isSystemApp) {
                    // This row is a plain horizontal layout with 8dp of top padding. It does not
                    // scroll, unlike the chip row used for remote tools.
                    val actionsRow = LinearLayout(this@MainActivity).apply { orientation = LinearLayout.HORIZONTAL; setPadding(0, dpToPx(8), 0, 0) }
                    actionsRow.addView(createActionButton(LocalizedStrings.detailsLabel(lang), R.color.c_btn_neutral, R.color.c_text_primary, AccessibilityActionListener(this@MainActivity, access, 0)))
                    actionsRow.addView(createActionButton(if (access.isWhitelisted) LocalizedStrings.removeWhitelistLabel(lang) else LocalizedStrings.addWhitelistLabel(lang), R.color.c_blue, R.color.c_blue, AccessibilityActionListener(this@MainActivity, access, 1)))
                    card.addView(actionsRow)
                }
                toolsList.accessibilityList.addView(card)
            }
        }

        // Populate Device Admin Apps list
        styleCountBadge(toolsList.deviceAdminCount, report.deviceAdminFindings.size, report.countUnsafeDeviceAdmins() > 0)
        toolsList.deviceAdminList.removeAllViews()
        if (report.deviceAdminFindings.isEmpty()) {
            toolsList.deviceAdminList.addView(createTextView(if (lang == "bn") "\u0995\u09cb\u09a8\u09cb \u09b8\u0995\u09cd\u09b0\u09bf\u09df \u09a1\u09bf\u09ad\u09be\u0987\u09b8 \u0985\u09cd\u09af\u09be\u09a1\u09ae\u09bf\u09a8 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964" else "No active device administrators detected."))
        } else {
            // Device admin cards use the same label rules as the accessibility cards but have no
            // capability summary line.
            report.deviceAdminFindings.forEach { admin ->
                val card = createCard(8)
                val (label, colorRes) = if (admin.isWhitelisted) {
                    (if (lang == "bn") "\u09b9\u09cb\u09df\u09be\u0987\u099f\u09b2\u09bf\u09b8\u09cd\u099f\u09c7\u09a1" else "WHITELISTED") to R.color.c_blue
                } else if (admin.isSystemApp) {
                    (if (lang == "bn") "\u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae" else "SYSTEM") to R.color.c_textSecondary
                } else {
                    (if (lang == "bn") "\u09a8\u09a8-\u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u099d\u09c1\u0981\u0995\u09bf" else "NON-SYSTEM RISK") to R.color.c_red
                }
                card.addView(createInfoRow(colorRes, admin.appName, label))
                card.addView(createLabel(admin.packageName, 11f, R.color.c_accent, false, true, 2))

                if (!admin.isSystemApp) {
                    val actionsRow = LinearLayout(this@MainActivity).apply { orientation = LinearLayout.HORIZONTAL; setPadding(0, dpToPx(8), 0, 0) }
                    actionsRow.addView(createActionButton(LocalizedStrings.detailsLabel(lang), R.color.c_btn_neutral, R.color.c_text_primary, DeviceAdminActionListener(this@MainActivity, admin, 0)))
                    actionsRow.addView(createActionButton(if (admin.isWhitelisted) LocalizedStrings.removeWhitelistLabel(lang) else LocalizedStrings.addWhitelistLabel(lang), R.color.c_blue, R.color.c_blue, DeviceAdminActionListener(this@MainActivity, admin, 1)))
                    card.addView(actionsRow)
                }
                toolsList.deviceAdminList.addView(card)
            }
        }

        // Populate Notification Listeners list
        styleCountBadge(toolsList.notificationListenerCount, report.notificationListeners.size, report.countUnsafeNotificationListeners() > 0)
        toolsList.notificationListenerList.removeAllViews()
        if (report.notificationListeners.isEmpty()) {
            toolsList.notificationListenerList.addView(createTextView(if (lang == "bn") "\u0995\u09cb\u09a8\u09cb \u09a8\u09cb\u099f\u09bf\u09ab\u09bf\u0995\u09c7\u09b6\u09a8 \u09b2\u09bf\u09b8\u09c7\u09a8\u09be\u09b0 \u099a\u09be\u09b2\u09c1 \u09a8\u09c7\u0987\u0964" else "No notification listeners enabled."))
        } else {
            report.notificationListeners.forEach { notif ->
                val card = createCard(8)
                // Unlike the other lists, a non-system notification listener is marked in yellow,
                // not red.
                val (label, colorRes) = if (notif.isWhitelisted) {
                    (if (lang == "bn") "\u09b9\u09cb\u09df\u09be\u0987\u099f\u09b2\u09bf\u09b8\u09cd\u099f\u09c7\u09a1" else "WHITELISTED") to R.color.c_blue
                } else if (notif.isSystemApp) {
                    (if (lang == "bn") "\u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae" else "SYSTEM") to R.color.c_textSecondary
                } else {
                    (if (lang == "bn") "\u09a8\u09a8-\u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u099d\u09c1\u0981\u0995\u09bf" else "NON-SYSTEM RISK") to R.color.c_yellow
                }
                card.addView(createInfoRow(colorRes, notif.appName, label))
                card.addView(createLabel(notif.packageName, 11f, R.color.c_accent, false, true, 2))
                // Every listener shows the same fixed risk sentence. Nothing in it is read from
                // the finding.
                card.addView(createStyledText(LocalizedStrings.pick(lang, "Can read incoming SMS, OTP & banking notifications", "\u0986\u0997\u09a4 SMS, OTP \u098f\u09ac\u0982 \u09ac\u09cd\u09af\u09be\u0982\u0995\u09bf\u0982 \u09a8\u09cb\u099f\u09bf\u09ab\u09bf\u0995\u09c7\u09b6\u09a8 \u09aa\u09dc\u09be\u09b0 \u0985\u09a8\u09c1\u09ae\u09a4\u09bf \u0986\u099b\u09c7"), 11.5f, R.color.c_textSecondary, false, topMargin = 3))

                if (!notif.isSystemApp) {
                    val actionsRow = LinearLayout(this@MainActivity).apply { orientation = LinearLayout.HORIZONTAL; setPadding(0, dpToPx(8), 0, 0) }
                    actionsRow.addView(createActionButton(LocalizedStrings.detailsLabel(lang), R.color.c_btn_neutral, R.color.c_text_primary, MainAction(this@MainActivity, notif, 0)))
                    actionsRow.addView(createActionButton(if (notif.isWhitelisted) LocalizedStrings.removeWhitelistLabel(lang) else LocalizedStrings.addWhitelistLabel(lang), R.color.c_blue, R.color.c_blue, MainAction(this@MainActivity, notif, 1)))
                    card.addView(actionsRow)
                }
                toolsList.notificationListenerList.addView(card)
            }
        }

        // Called only once all four finding lists have been rebuilt.
        applyFilters()

        // Populate System Guard list (the overlay check also lists the overlay apps it found)
        val guardList = binding.guard.checksList
        guardList.removeAllViews()
        // Each system check gets one card, with its title, value and detail taken from the Bengali
        // or English fields of the check.
        systemGuard.checks.forEach { check ->
            val card = createCard(10)
            val title = if (lang == "bn") check.titleBn else check.titleEn
            val desc = if (lang == "bn") check.valueBn else check.valueEn
            val detail = if (lang == "bn") check.detailBn else check.detailEn
            // Kotlin requires this when-expression to cover every Severity value, so adding a new
            // severity also means adding a color branch here.
            val colorRes = when (check.severity) {
                Severity.CRITICAL -> R.color.c_red
                Severity.WARNING -> R.color.c_yellow
                Severity.SAFE -> R.color.c_green
                Severity.INFO -> R.color.c_blue
            }
            card.addView(createInfoRow(colorRes, title, desc))
            card.addView(createStyledText(detail, 12f, R.color.c_textSecondary, false, topMargin = 4))

            // The check with id "overlay" lists the matching apps and gets two fixed buttons in
            // place of a settings button.
            if (check.id == "overlay") {
                val sysOverlays = allOverlayFindings.filter { !it.isSystemApp }
                val highRiskOverlays = sysOverlays.filter { it.isActiveOverlay }
                // Up to five non-system apps with active overlays are shown, or, when there are
                // none, up to three of any non-system overlay apps. Whitelisted apps are not
                // filtered out here. For example, 0 active with 7 declared shows 3 rows.
                val topApps = highRiskOverlays.take(5).ifEmpty { sysOverlays.take(3) }

                // When there are no non-system overlay apps, no row container is added, but the
                // two buttons below still appear.
                if (topApps.isNotEmpty()) {
                    val scrollContainer = LinearLayout(this@MainActivity).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(0, dpToPx(10), 0, 0)
                    }
                    // Each row gets five handlers that differ only in the integer from 0 to 4,
                    // matched to the named row callbacks.
                    topApps.forEach { appItem ->
                        scrollContainer.addView(ViewUtils.createAppRow(
                            context = this@MainActivity,
                            item = appItem,
                            lang = lang,
                            iconResId = R.drawable.ic_security,
                            onAction = AppItemAction(this@MainActivity, appItem, 0),
                            onInfo = AppItemAction(this@MainActivity, appItem, 1),
                            onShowSignature = AppItemAction(this@MainActivity, appItem, 2),
                            onToggleWhitelist = AppItemAction(this@MainActivity, appItem, 3),
                            onUninstall = AppItemAction(this@MainActivity, appItem, 4)
                        ))
                    }
                    card.addView(scrollContainer)
                }

                val actionsScroll = createChipScrollRow()
                val actionRow = actionsScroll.getChildAt(0) as LinearLayout
                // The count in the label is every non-system overlay app, not just the rows shown
                // above.
                actionRow.addView(createActionButton(
                    label = if (lang == "bn") "\u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u0985\u09cd\u09af\u09be\u09aa \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8 \u0993 \u09a6\u09c7\u0996\u09c1\u09a8 (${sysOverlays.size})" else "Scan & View Overlay Apps (${sysOverlays.size})",
                    backgroundColorRes = R.color.c_green,
                    textColorRes = R.color.c_green,
                    action = LaunchAction(this@MainActivity, 0)
                ))
                // This button takes its color from the severity of the overlay check.
                actionRow.addView(createActionButton(
                    label = if (lang == "bn") "\u0985\u09cd\u09af\u09be\u09a8\u09cd\u09a1\u09cd\u09b0\u09df\u09c7\u09a1 \u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u09b8\u09c7\u099f\u09bf\u0982\u09b8" else "All Android Overlays",
                    backgroundColorRes = colorRes,
                    textColorRes = colorRes,
                    action = LaunchAction(this@MainActivity, 1)
                ))
                card.addView(actionsScroll)
            } else if (!check.settingsAction.isNullOrBlank()) {
                // Any other check gets a button only when settingsAction is not null or blank. A
                // missing label falls back to a default in the chosen language.
                val actionLabel = if (lang == "bn") (check.actionLabelBn ?: "\u09b8\u09c7\u099f\u09bf\u0982\u09b8") else (check.actionLabelEn ?: "Open Settings")
                val actionRow = LinearLayout(this@MainActivity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(0, dpToPx(8), 0, 0)
                }
                // The whole check object goes to the listener along with the value 2.
                actionRow.addView(createActionButton(actionLabel, colorRes, colorRes, ActivityTask(this@MainActivity, 2, check)))
                card.addView(actionRow)
            }
            guardList.addView(card)
        }

        // Called only after the system check cards are rebuilt.
        showWhitelist()

        // Show the number of unresolved findings as a badge on the bottom navigation
        val totalUnreadAlerts = report.countNonWhitelistedRemoteTools() + report.countUnsafeAccessibilityFindings() + report.countUnsafeDeviceAdmins() + report.countUnsafeNotificationListeners()
        // A total of zero removes the badge completely, so the icon never shows a "0" badge.
        if (totalUnreadAlerts > 0) {
            val badge = binding.bottomNav.getOrCreateBadge(R.id.nav_security)
            badge.setVisible(true)
            badge.number = totalUnreadAlerts
            badge.backgroundColor = ContextCompat.getColor(this, R.color.c_red)
            // Badge text uses the c_btn_neutral color on the red background.
            badge.badgeTextColor = ContextCompat.getColor(this, R.color.c_btn_neutral)
        } else {
            binding.bottomNav.removeBadge(R.id.nav_security)
        }
    }


}
