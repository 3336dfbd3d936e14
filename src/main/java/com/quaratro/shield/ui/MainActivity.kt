/*
 * Builds the main screen's pieces in code and sends the user out to system settings or web pages.
 * Small factory methods return styled cards, scroll rows, outlined buttons, labels and
 * title-and-badge rows, each sized through dpToPx. The settings helpers set isLeavingForSettings
 * before starting an Intent, and most retry with a broader screen when the first one fails.
 * showDonationSheet fills a bottom sheet from UpdateChecker.config, with text chosen through
 * LocalizedStrings and the current language. updateStorageVisibility reads the storage permission,
 * toggles the files page, and loads recent files in lifecycleScope only when access is granted;
 * binding must be set before it runs.
 */
package com.quaratro.shield.ui


import app.common.ButtonHolder
import actions.AccessibilityActionListener
import actions.DeviceAdminActionListener
import actions.LaunchAction
import actions.RemoteToolActionListener
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.audit.SecurityScanner
import app.scan.ActionClickListener
import app.scan.ActivityCallbackHandler
import app.scan.ActivityClickHandler
import app.scan.ActivityEventHandler
import app.scan.ActivityTask
import app.scan.ApiKeyClickHandler
import app.scan.AppItemAction
import app.scan.AppListAdapter
import app.scan.CheckChangeListener
import app.scan.ClipboardAction
import app.scan.CopyClickListener
import app.scan.DelegatingClickListener
import app.scan.DismissListener
import app.scan.DonateRow
import app.scan.DownloadClickListener
import app.scan.finishFullScan
import app.scan.MainAction
import app.scan.PackageSelectListener
import app.scan.PendingUploadTarget
import app.scan.ScanClickListener
import app.scan.scanFileTask
import app.scan.SearchTextWatcher
import app.scan.showRecentFiles
import app.scan.updateCheckCoroutine
import app.scanner.ViewUtils
import app.security.scan.AppInfoItem
import app.security.scan.OverlayAppFinding
import app.security.scan.RiskLevel
import app.security.scan.SecurityScanReport
import app.security.scan.Severity
import app.security.scan.VtScanResult
import app.update.UpdateChecker
import app.update.UpdateInfo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.materialswitch.MaterialSwitch
import com.quaratro.shield.BuildConfig
import com.quaratro.shield.R
import databinding.AccessibilityBinding
import databinding.ActivityBinding
import databinding.ApiKeyBinding
import databinding.AppFilterBinding
import databinding.DashboardBinding
import databinding.MainBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import listeners.CheckedChangeHandler
import localization.LocalizedStrings
import screens.RequestBuilder
import virustotal.VirusTotalScanner

class MainActivity : AppCompatActivity() {

    /**
     * View binding for the main layout; updateStorageVisibility reads its activityLayout section,
     * so it must be assigned before that method runs.
     */
    lateinit var binding: MainBinding
    lateinit var securityScanner: SecurityScanner
    /**
     * A second scanner instance, created with no arguments and kept apart from prefs.
     */
    lateinit var vtScanner: VirusTotalScanner
    lateinit var appsAdapter: AppListAdapter
    /**
     * Built with this activity as argument; its preferences property is read as SharedPreferences
     * to get the language, and securityScanner receives this same instance. Source of stored scan
     * history and whitelisted packages read by showScanHistory and showWhitelist.
     */
    lateinit var prefs: VirusTotalScanner
    /**
     * While this is null, applyFilters returns at once and leaves the list and subtitle unchanged.
     * Supplies the overlay-app list that seeds the audit sheet; when it is null the sheet starts
     * empty.
     */
    @JvmField var appState: SecurityScanReport? = null
    /**
     * Language code passed to LocalizedStrings.localize when the donation sheet is built; the
     * value "bn" also picks the copy button label there.
     */
    @JvmField var language = "en"
    /**
     * Set to true by openSettings, openAppDetails, openOverlaySettings and uninstallPackage before
     * they launch anything, so it stays true even when every launch fails; the next onResume clears
     * it and reruns the device scan and the storage check.
     */
    @JvmField var isLeavingForSettings = false
    var showSystemApps = false
    var isDirty = false
    /**
     * When null, the upload button stays hidden even if a report allows uploading.
     */
    @JvmField var pendingUpload: PendingUploadTarget? = null

    @JvmField var hasLoaded = false
    // APK whose install waits until this app may request package installs.
    @JvmField var pendingApk: File? = null
    @JvmField var filter = "ALL"
    var searchQuery = ""
    @JvmField var vtScanResult: VtScanResult? = null
    /**
     * A recreated activity is a new instance whose field starts false again, so the update check
     * runs on each creation of the activity.
     */
    var initialized = false
    /**
     * Update info shown in the dashboard banner; null hides the banner.
     */
    @JvmField var updateInfo: UpdateInfo? = null
    var shouldRescanOnResume = false
    /**
     * Guard flag for startDeviceScan; set to true there and cleared by finishFullScan, so a second
     * scan cannot start while one runs. Read by applyLocalizedText to choose the full-scan button
     * label; setting it alone does not change the button until that method runs again.
     */
    @JvmField var isDeviceScanRunning = false
    var isUpdateBannerDismissed = false

    /**
     * Registered while the activity is being constructed, because registerForActivityResult must
     * be called before the activity starts; results go to ActivityCallbackHandler with tag 1.
     */
    @JvmField val intentLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument(), ActivityCallbackHandler(this, 1) as ActivityResultCallback<Uri?>)

    /**
     * Second launcher, whose results reach the same handler class with tag 2 so the two callbacks
     * can be told apart.
     */
    @JvmField val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ActivityCallbackHandler(this, 2) as ActivityResultCallback<Boolean>)

    /**
     * Vertical container with fixed inner padding of 12 dp on the sides and 10 dp top and bottom;
     * only the bottom margin varies, so stacked cards are spaced by the caller's value.
     */
    fun createCard(bottomMarginDp: Int): LinearLayout {
        val layout = LinearLayout(this)
        layout.setOrientation(LinearLayout.VERTICAL)
        layout.setBackgroundResource(R.drawable.bg_card)
        val sidePadding = dpToPx(12)
        layout.setPadding(sidePadding, dpToPx(10), sidePadding, dpToPx(10))
        
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 0, dpToPx(bottomMarginDp))
        layout.setLayoutParams(params)
        return layout
    }

    /**
     * HorizontalScrollView accepts only one direct child, so the empty horizontal LinearLayout
     * added here is where callers must put their chips, reached as the scroll view's first child.
     */
    fun createChipScrollRow(): HorizontalScrollView {
        val scroll = HorizontalScrollView(this)
        scroll.setHorizontalScrollBarEnabled(false)
        scroll.setPadding(0, dpToPx(8), 0, 0)
        
        val layout = LinearLayout(this)
        layout.setOrientation(LinearLayout.HORIZONTAL)
        scroll.addView(layout)
        return scroll
    }

    /**
     * Builds a compact outlined button that wraps its text. Insets and minimum width are zeroed
     * and minimum height is set to 32 dp so the theme defaults do not enlarge it.
     */
    fun createActionButton(label: String, textColor: Int, strokeColor: Int, action: () -> Unit): MaterialButton {
        val btn = MaterialButton(this, null, 2130903768)
        btn.setText(label)
        btn.setAllCaps(false)
        btn.setTextSize(11.0f)
        btn.setTextColor(ContextCompat.getColor(this, textColor))
        btn.setStrokeColor(ContextCompat.getColorStateList(this, strokeColor))
        btn.setStrokeWidth(dpToPx(1))
        btn.setCornerRadius(dpToPx(8))
        btn.setInsetTop(0)
        btn.setInsetBottom(0)
        btn.setMinHeight(dpToPx(32))
        // Both minimum-height setters are called because the TextView value and the View value are
        // enforced separately, and the larger of the two wins.
        btn.setMinimumHeight(dpToPx(32))
        btn.setMinWidth(0)
        btn.setMinimumWidth(0)
        btn.setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(4))
        
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMarginEnd(dpToPx(6))
        btn.setLayoutParams(params)
        
        // The lambda is wrapped in a RequestBuilder listener with mode 1 rather than passed
        // straight to setOnClickListener.
        btn.setOnClickListener(RequestBuilder(action, 1))
        return btn
    }

    /**
     * mono takes precedence over bold: with mono and bold both true, the label gets the plain
     * monospace face and is not bold. topMargin is in dp, so the default 0 adds no gap.
     */
    fun createLabel(text: String, size: Float, colorRes: Int, bold: Boolean, mono: Boolean = false, topMargin: Int = 0): TextView {
        val tv = TextView(this)
        tv.setText(text)
        tv.setTextSize(size)
        tv.setTextColor(ContextCompat.getColor(this, colorRes))
        if (mono) {
            tv.setTypeface(Typeface.MONOSPACE)
        } else if (bold) {
            tv.setTypeface(null, Typeface.BOLD)
        }
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = dpToPx(topMargin)
        tv.setLayoutParams(params)
        return tv
    }

    /**
     * Title on the left, badge on the right. colorRes tints the badge text and also picks its
     * background drawable.
     */
    fun createInfoRow(colorRes: Int, label: String, badge: String): LinearLayout {
        val row = LinearLayout(this)
        row.setOrientation(LinearLayout.HORIZONTAL)
        row.setGravity(Gravity.CENTER_VERTICAL)
        
        val titleTv = TextView(this)
        titleTv.setText(label)
        titleTv.setTextColor(ContextCompat.getColor(this, R.color.c_text_primary))
        titleTv.setTextSize(13.5f)
        titleTv.setTypeface(null, Typeface.BOLD)
        // Zero width with weight 1 lets the title take all space the badge does not use, so a long
        // title wraps instead of pushing the badge off the row.
        val titleParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        titleParams.setMarginEnd(dpToPx(8))
        titleTv.setLayoutParams(titleParams)
        
        // Four known color resources each map to their own badge background; any other color falls
        // back to one shared default drawable.
        val badgeBgRes = when (colorRes) {
            R.color.c_red -> R.drawable.bg_status_red
            R.color.c_yellow -> R.drawable.bg_status_yellow
            R.color.c_green -> R.drawable.bg_status_green
            R.color.c_blue -> R.drawable.bg_status_blue
            else -> R.drawable.bg_status_grey
        }
        val badgeTv = TextView(this)
        badgeTv.setText(badge)
        badgeTv.setBackgroundResource(badgeBgRes)
        badgeTv.setTextColor(ContextCompat.getColor(this, colorRes))
        badgeTv.setTextSize(10.0f)
        badgeTv.setTypeface(null, Typeface.BOLD)
        val badgePadH = dpToPx(8)
        val badgePadV = dpToPx(3)
        badgeTv.setPadding(badgePadH, badgePadV, badgePadH, badgePadV)
        
        row.addView(titleTv)
        row.addView(badgeTv)
        return row
    }

    /**
     * Tries the given settings action first. If startActivity throws, for example when no activity
     * handles it, it opens the general settings screen, and a second failure is swallowed by
     * runCatching.
     */
    fun openSettings(action: String) {
        isLeavingForSettings = true
        val intent = Intent(action)
        val result = runCatching { startActivity(intent) }
        if (result.exceptionOrNull() != null) {
            // Fall back to the general settings screen
            runCatching { startActivity(Intent("android.settings.SETTINGS")) }
        }
    }

    /**
     * Points the details screen at one package through a "package:" URI. There is no fallback, so
     * a failed launch is silently ignored.
     */
    fun openAppDetails(pkg: String) {
        isLeavingForSettings = true
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.setData(Uri.parse("package:" + pkg))
        runCatching { startActivity(intent) }
    }

    /**
     * Tries the overlay permission screen for this package first. On failure it retries the same
     * action without a package through openSettings, which can fall back once more to general
     * settings, so up to three launches are attempted.
     */
    fun openOverlaySettings(pkg: String) {
        isLeavingForSettings = true
        val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + pkg))
        val result = runCatching { startActivity(intent) }
        if (result.exceptionOrNull() != null) {
            openSettings("android.settings.action.MANAGE_OVERLAY_PERMISSION")
        }
    }

    /**
     * Unlike the settings helpers, this leaves isLeavingForSettings unchanged; a launch failure
     * only shows a short toast.
     */
    fun openUrl(url: String) {
        val result = runCatching { startActivity(Intent("android.intent.action.VIEW", Uri.parse(url))) }
        if (result.exceptionOrNull() != null) {
            Toast.makeText(this, "Unable to open URL", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * Inflates a fresh sheet layout on every call, fills its headings and two link buttons, then
     * builds one clickable card per payment row from the config values.
     */
    fun showDonationSheet() {
        val cfg = UpdateChecker.config
        val lang = language
        
        val sheet = BottomSheetDialog(this)
        val root = LayoutInflater.from(this).inflate(R.layout.sheet_donate, null, false)
        
        // Each required child is looked up by ID. A missing one throws at once with the resource
        // name, so the sheet never opens half-built.
        val btnBkash = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btnBkash)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btnBkash))
        val btnWeb = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btnWeb)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btnWeb))
        val cryptoList = ViewBindings.findChildViewById<LinearLayout>(root, R.id.cryptoList)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.cryptoList))
        val title = ViewBindings.findChildViewById<TextView>(root, R.id.tvDonateTitle)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tvDonateTitle))
        val desc = ViewBindings.findChildViewById<TextView>(root, R.id.tvDonateDesc)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tvDonateDesc))
        val head = ViewBindings.findChildViewById<TextView>(root, R.id.tvDonateHead)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tvDonateHead))
        
        // The inflated root must be a NestedScrollView, otherwise this cast throws
        // ClassCastException.
        sheet.setContentView(root as NestedScrollView)
        // Open fully expanded and skip the collapsed state when dismissing
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.behavior.skipCollapsed = true
        
        // Each visible string is passed to LocalizedStrings.localize as two variants together with
        // the current language.
        head.setText(LocalizedStrings.localize(lang, "\u2764\ufe0f Support / Donate to ExampleCo", "\u2764\ufe0f ExampleCo-\u0995\u09c7 \u09b8\u09be\u09aa\u09cb\u09b0\u09cd\u099f / \u09a1\u09cb\u09a8\u09c7\u099f \u0995\u09b0\u09c1\u09a8"))
        desc.setText(LocalizedStrings.localize(lang, "ExampleCo Shield is 100% free, ad-free, and built in Bangladesh to keep your devices safe. Your voluntary support helps us maintain servers and ship free security updates.", "ExampleCo Shield \u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a3 \u09ab\u09cd\u09b0\u09bf, \u09ac\u09bf\u099c\u09cd\u099e\u09be\u09aa\u09a8\u09ae\u09c1\u0995\u09cd\u09a4 \u098f\u09ac\u0982 \u0986\u09aa\u09a8\u09be\u09b0 \u09a1\u09bf\u09ad\u09be\u0987\u09b8\u09c7\u09b0 \u09a8\u09bf\u09b0\u09be\u09aa\u09a4\u09cd\u09a4\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u09a4\u09c8\u09b0\u09bf\u0964 \u0986\u09aa\u09a8\u09be\u09b0 \u09b8\u09cd\u09ac\u09c7\u099a\u09cd\u099b\u09be\u09df \u09b8\u09b9\u09be\u09df\u09a4\u09be \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u09b8\u09be\u09b0\u09cd\u09ad\u09be\u09b0 \u09aa\u09b0\u09bf\u099a\u09be\u09b2\u09a8\u09be \u0993 \u09a8\u09bf\u09df\u09ae\u09bf\u09a4 \u09ab\u09cd\u09b0\u09bf \u09b8\u09bf\u0995\u09bf\u0989\u09b0\u09bf\u099f\u09bf \u0986\u09aa\u09a1\u09c7\u099f \u09a6\u09bf\u09a4\u09c7 \u09b8\u09be\u09b9\u09be\u09af\u09cd\u09af \u0995\u09b0\u09c7\u0964"))
        btnBkash.setText(LocalizedStrings.localize(lang, "\u26a1 Direct bKash Payment Link", "\u26a1 \u09b8\u09b0\u09be\u09b8\u09b0\u09bf bKash \u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u09b2\u09bf\u0982\u0995"))
        title.setText(LocalizedStrings.localize(lang, "Tap any method below to copy account / wallet number:", "\u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f \u09ac\u09be \u0993\u09df\u09be\u09b2\u09c7\u099f \u09a8\u09ae\u09cd\u09ac\u09b0 \u0995\u09aa\u09bf \u0995\u09b0\u09a4\u09c7 \u09a8\u09bf\u099a\u09c7\u09b0 \u09af\u09c7\u0995\u09cb\u09a8\u09cb \u0995\u09be\u09b0\u09cd\u09a1\u09c7 \u099f\u09cd\u09af\u09be\u09aa \u0995\u09b0\u09c1\u09a8:"))
        btnWeb.setText(LocalizedStrings.localize(lang, "Open Full Payment Page (exampleco.example/pay)", "\u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a3 \u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u09aa\u09c7\u099c \u0996\u09c1\u09b2\u09c1\u09a8 (exampleco.example/pay)"))
        
        // Both buttons share one listener class, bound to openUrl and the config and told apart by
        // index 0 or 1.
        btnBkash.setOnClickListener(CopyClickListener(::openUrl, cfg, 0))
        btnWeb.setOnClickListener(CopyClickListener(::openUrl, cfg, 1))
        
        val bkashTitle = LocalizedStrings.localize(lang, "bKash Merchant Pay", "bKash \u09ae\u09be\u09b0\u09cd\u099a\u09c7\u09a8\u09cd\u099f \u09aa\u09c7")
        val bkashSubtitle = LocalizedStrings.localize(lang, "Payment Option \u2022 Merchant Number", "\u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u0985\u09aa\u09b6\u09a8 \u2022 \u09ae\u09be\u09b0\u09cd\u099a\u09c7\u09a8\u09cd\u099f \u09a8\u09ae\u09cd\u09ac\u09b0")
        // DonateRow gets the badge text, badge color, badge background, title, the value to copy,
        // and an optional subtitle.
        val bkashRow = DonateRow("bKash", R.color.c_red, R.drawable.bg_status_red, bkashTitle, cfg.bkashNumber, bkashSubtitle)
        
        val nagadTitle = LocalizedStrings.localize(lang, "Nagad Merchant Pay", "Nagad \u09ae\u09be\u09b0\u09cd\u099a\u09c7\u09a8\u09cd\u099f \u09aa\u09c7")
        val nagadSubtitle = LocalizedStrings.localize(lang, "Merchant Pay \u2022 ExampleCo", "\u09ae\u09be\u09b0\u09cd\u099a\u09c7\u09a8\u09cd\u099f \u09aa\u09c7 \u2022 ExampleCo")
        val nagadRow = DonateRow("Nagad", R.color.c_yellow, R.drawable.bg_status_yellow, nagadTitle, cfg.nagadNumber, nagadSubtitle)
        
        // Bank subtitles join routing and branch from the config, so routing "A" and branch "B"
        // yield "Routing: A • Branch: B".
        val ucbRow = DonateRow("UCB Bank", R.color.c_blue, R.drawable.bg_status_blue, "UCB Bank (ExampleCo)", cfg.ucbAccount, "Routing: " + cfg.ucbRouting + " \u2022 Branch: " + cfg.ucbBranch)
        val cityRow = DonateRow("City Bank", R.color.c_green, R.drawable.bg_status_green, "City Bank PLC (ExampleCo)", cfg.cityAccount, "Routing: " + cfg.cityRouting + " \u2022 Branch: " + cfg.cityBranch)
        val trc20Row = DonateRow("USDT TRC20", R.color.c_blue, R.drawable.bg_status_blue, "USDT (TRC20 \u2014 Tron Network)", cfg.usdtTrc20, "Network: TRC20")
        val bep20Row = DonateRow("USDT BEP20", R.color.c_yellow, R.drawable.bg_status_orange, "USDT (BEP20 \u2014 BNB Smart Chain)", cfg.usdtBep20, "Network: BEP20 / BSC")
        
        val rows = listOf(bkashRow, nagadRow, ucbRow, cityRow, trc20Row, bep20Row)
        // Cleared first so that only the cards built below are shown, whatever the layout placed
        // there.
        cryptoList.removeAllViews()
        rows.forEach { row ->
            val cardLayout = LinearLayout(this)
            cardLayout.setOrientation(LinearLayout.VERTICAL)
            cardLayout.setBackgroundResource(R.drawable.bg_card)
            // Card sizes go through LocalizedStrings.dp, not dpToPx, but use the same 12/10 dp
            // padding as createCard.
            val cardPadH = LocalizedStrings.dp(this, 12)
            val cardPadV = LocalizedStrings.dp(this, 10)
            cardLayout.setPadding(cardPadH, cardPadV, cardPadH, cardPadV)
            cardLayout.setClickable(true)
            cardLayout.setFocusable(true)
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.setMargins(0, 0, 0, LocalizedStrings.dp(this, 8))
            cardLayout.setLayoutParams(lp)
            
            val topRow = LinearLayout(this)
            topRow.setOrientation(LinearLayout.HORIZONTAL)
            topRow.setGravity(Gravity.CENTER_VERTICAL)
            val titleTv = TextView(this)
            titleTv.setText(row.title)
            titleTv.setTextSize(13.0f)
            titleTv.setTextColor(ContextCompat.getColor(this, R.color.c_text_primary))
            titleTv.setTypeface(null, Typeface.BOLD)
            val titleParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            titleParams.setMarginEnd(LocalizedStrings.dp(this, 8))
            titleTv.setLayoutParams(titleParams)
            
            val badgeTv = TextView(this)
            badgeTv.setText(row.badge)
            badgeTv.setTextSize(10.0f)
            badgeTv.setTypeface(null, Typeface.BOLD)
            badgeTv.setTextColor(ContextCompat.getColor(this, row.badgeColorRes))
            badgeTv.setBackgroundResource(row.badgeBgRes)
            val badgePadH = LocalizedStrings.dp(this, 8)
            val badgePadV = LocalizedStrings.dp(this, 3)
            badgeTv.setPadding(badgePadH, badgePadV, badgePadH, badgePadV)
            topRow.addView(titleTv)
            topRow.addView(badgeTv)
            cardLayout.addView(topRow)
            
            val midRow = LinearLayout(this)
            midRow.setOrientation(LinearLayout.HORIZONTAL)
            midRow.setGravity(Gravity.CENTER_VERTICAL)
            midRow.setPadding(0, LocalizedStrings.dp(this, 6), 0, 0)
            
            val valTv = TextView(this)
            valTv.setText(row.copyValue)
            valTv.setTextSize(12.5f)
            valTv.setTypeface(Typeface.MONOSPACE)
            valTv.setTextColor(ContextCompat.getColor(this, R.color.c_blue))
            val vlp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            vlp.setMarginEnd(LocalizedStrings.dp(this, 8))
            valTv.setLayoutParams(vlp)
            
            val cpBtn = MaterialButton(this, null, 2130903768)
            // This label bypasses LocalizedStrings and checks the language code "bn" directly, so
            // any other code gets "Copy".
            cpBtn.setText(if (lang == "bn") "\u0995\u09aa\u09bf" else "Copy")
            cpBtn.setAllCaps(false)
            cpBtn.setTextSize(11.0f)
            cpBtn.setTextColor(ContextCompat.getColor(this, R.color.c_yellow))
            cpBtn.setStrokeColor(ContextCompat.getColorStateList(this, R.color.c_yellow))
            cpBtn.setStrokeWidth(LocalizedStrings.dp(this, 1))
            cpBtn.setCornerRadius(LocalizedStrings.dp(this, 8))
            cpBtn.setInsetTop(0)
            cpBtn.setInsetBottom(0)
            cpBtn.setMinHeight(LocalizedStrings.dp(this, 30))
            cpBtn.setMinimumHeight(LocalizedStrings.dp(this, 30))
            cpBtn.setMinWidth(0)
            cpBtn.setMinimumWidth(0)
            cpBtn.setPadding(LocalizedStrings.dp(this, 10), LocalizedStrings.dp(this, 3), LocalizedStrings.dp(this, 10), LocalizedStrings.dp(this, 3))
            
            // The whole card and the copy button share one action
            val clickAction = ClipboardAction(this, row, lang, 0)
            // The card and its button hold the same ClipboardAction and differ only in the
            // listener mode, 0 or 1.
            cardLayout.setOnClickListener(DelegatingClickListener(clickAction, 0))
            cpBtn.setOnClickListener(DelegatingClickListener(clickAction, 1))
            
            midRow.addView(valTv)
            midRow.addView(cpBtn)
            cardLayout.addView(midRow)
            
            val subtitle = row.subtitle
            // Rows with a null, empty or whitespace-only subtitle get no third line.
            if (!subtitle.isNullOrBlank()) {
                val subTv = TextView(this)
                subTv.setText(subtitle)
                subTv.setTextSize(11.0f)
                subTv.setTextColor(ContextCompat.getColor(this, R.color.c_textSecondary))
                subTv.setPadding(0, LocalizedStrings.dp(this, 4), 0, 0)
                cardLayout.addView(subTv)
            }
            cryptoList.addView(cardLayout)
        }
        sheet.show()
    }

    /**
     * Works out storage access, shows or hides the permission prompt to match, and lists recent
     * files only when access exists.
     */
    fun updateStorageVisibility() {
        val mainContentViews = binding.activityLayout
        var hasPermission = false
        // From API 30 only all-files access counts; below that, READ_EXTERNAL_STORAGE counts as
        // granted when ContextCompat.checkSelfPermission returns PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hasPermission = Environment.isExternalStorageManager()
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true
        }
        
        // The same value derived from hasPermission is applied to both the permission card and its
        // button, so the two always change together.
        val visibility = if (hasPermission) View.GONE else View.VISIBLE
        mainContentViews.permissionCard.visibility = visibility
        mainContentViews.btnRequestStorage.visibility = visibility
        
        // Cleared before the early return, so entries from an earlier load disappear when access
        // has been revoked.
        mainContentViews.filesContainer.removeAllViews()
        if (!hasPermission) {
            return
        }
        // Runs showRecentFiles in lifecycleScope, so the work is cancelled if the activity is
        // destroyed before it finishes.
        lifecycleScope.launch {
            showRecentFiles(this@MainActivity)
        }
    }

    fun applyFilters() {
        val current = appState ?: return
        val allScanned = current.allApps as List<AppInfoItem>
        // System apps are only listed when the flag is set
        val visibleApps = if (showSystemApps) allScanned else allScanned.filter { !it.isSystemApp }
        
        // An app is kept only if it passes both the category test and the search test.
        val filtered = visibleApps.filter { app ->
            val matchesCategory = when (filter) {
                "HIGH" -> app.riskLevel == RiskLevel.HIGH || app.riskScore >= 40
                "OVERLAY" -> app.hasOverlayDeclared || app.isOverlayActive
                "REMOTE" -> app.isRemoteTool || app.isAccessibilityEnabled || app.isDeviceAdmin || app.isNotificationListener
                "SIDELOADED" -> app.isSideloaded
                else -> true
            }
            // An empty query matches every app; otherwise the query must be a substring of the
            // lowercased app name or package name.
            val matchesSearch = if (searchQuery.isEmpty()) true else {
                app.appName.lowercase().contains(searchQuery) || app.packageName.lowercase().contains(searchQuery)
            }
            matchesCategory && matchesSearch
        }
        
        // Only the OVERLAY view is reordered, by descending riskScore, with sideloaded apps first
        // among equal scores because true sorts above false when descending. Other views keep the
        // report's order.
        val finalSortedList = if (filter == "OVERLAY") {
            filtered.sortedWith(
                compareByDescending<AppInfoItem> { it.riskScore }
                    .thenByDescending { it.isSideloaded }
            )
        } else {
            filtered
        }
        
        // Update subtitle
        binding.filterControls.tvAppsCount.text = if (language == "bn") {
            "মোট ${visibleApps.size}টির মধ্যে ${finalSortedList.size}টি অ্যাপ দেখানো হচ্ছে"
        } else {
            "Showing ${finalSortedList.size} of ${visibleApps.size} apps"
        }
        
        appsAdapter.language = language
        // The adapter's list is replaced in place, and notifyDataSetChanged then redraws every
        // row.
        appsAdapter.items.clear()
        appsAdapter.items.addAll(finalSortedList)
        appsAdapter.notifyDataSetChanged()
    }


    fun updateApiKeyStatus() {
        // Any non-empty stored key counts as configured; the key is not checked against the
        // service.
        val isConfigured = prefs.getApiKey().isNotEmpty()
        val text = if (isConfigured) {
            if (language == "bn") "VirusTotal API v3: সেট করা আছে" else "VirusTotal API v3: Configured"
        } else {
            if (language == "bn") "VirusTotal কী: সেট করা নেই (যোগ করুন)" else "VirusTotal Key: Not Set (Tap to Add)"
        }
        val drawable = if (isConfigured) R.drawable.bg_risk_low else R.drawable.bg_risk_critical
        val color = ContextCompat.getColor(this, if (isConfigured) R.color.game_major else R.color.text_secondary)
        
        binding.settingsLayout.tvApiStatus.text = text
        binding.settingsLayout.tvApiStatus.setBackgroundResource(drawable)
        binding.settingsLayout.tvApiStatus.setTextColor(color)
        // The same view is set a second time with the same text, background and colour.
        binding.settingsLayout.tvApiStatus.text = text
        binding.settingsLayout.tvApiStatus.setBackgroundResource(drawable)
        binding.settingsLayout.tvApiStatus.setTextColor(color)

        binding.settingsLayout.tvKeyStatus.apply {
            if (isConfigured) {
                // Only the masked form of the key is ever shown.
                val savedEn = "Saved: ${prefs.getMaskedApiKey()}"
                val savedBn = "সংরক্ষিত: ${prefs.getMaskedApiKey()}"
                this.text = if (language == "bn") savedBn else savedEn
                setBackgroundResource(R.drawable.bg_risk_low)
                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.game_major))
            } else {
                this.text = if (language == "bn") "সেট করা নেই" else "Not Configured"
                setBackgroundResource(R.drawable.bg_risk_critical)
                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.text_secondary))
            }
        }
    }


    /**
     * Rebuilds every view that depends on the report from the one argument. It changes views, so
     * it has to run on the main thread. The order of sections matters in two places: applyFilters
     * is called only after the four finding lists are rebuilt, and showWhitelist only after the
     * system check cards.
     */
    fun renderReport(report: SecurityScanReport) {
        val d = binding.dashboardLayout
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
                addView(createLabel(if (lang == "bn") "\u09b8\u09ac \u09a0\u09bf\u0995 \u0986\u099b\u09c7 \u2014 \u0995\u09cb\u09a8\u09cb \u0997\u09c1\u09b0\u09c1\u09a4\u09b0 \u09b9\u09c1\u09ae\u0995\u09bf \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf" else "All Clear — No Critical Threats Found", 13f, R.color.c_green, true))
                addView(createLabel(if (lang == "bn") "\u0995\u09cb\u09a8\u09cb \u0985\u09a8\u09a8\u09c1\u09ae\u09cb\u09a6\u09bf\u09a4 \u09b0\u09bf\u09ae\u09cb\u099f \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2 \u0985\u09cd\u09af\u09be\u09aa, \u09b8\u09a8\u09cd\u09a6\u09c7\u09b9\u099c\u09a8\u0995 \u0985\u09cd\u09af\u09be\u0995\u09cd\u09b8\u09c7\u09b8\u09bf\u09ac\u09bf\u09b2\u09bf\u099f\u09bf \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8 \u09ac\u09be \u0997\u09c1\u09b0\u09c1\u09a4\u09b0 \u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u099d\u09c1\u0981\u0995\u09bf \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964" else "No unwhitelisted remote control tools, suspicious accessibility hijackers, or critical system exposures detected.", 12f, R.color.c_textSecondary, false, topMargin = 4))
            })
        } else {
            // Up to nine alerts can be collected (3 + 2 + 1 + 1 + 1 + 1), but only six are shown.
            // For example, 3 tools, 2 accessibility findings and an overlay alert already fill all
            // six, which drops the ADB, proxy and root alerts.
            unifiedAlerts.take(6).forEach { (title, detail, action) ->
                alertsContainer.addView(createCard(8).apply {
                    // Tapping a card calls the handler stored with that alert.
                    setOnClickListener { action() }
                    addView(createLabel("⚠ $title", 13f, R.color.c_yellow, true))
                    addView(createLabel(detail, 11.5f, R.color.c_textSecondary, false, topMargin = 3))
                })
            }
        }

        // Populate Remote Tools list
        val hijackTab = binding.hijackLayout
        // The badge is given the total number of tools, whitelisted ones included. The highlight
        // flag comes from the non-whitelisted count only.
        styleCountBadge(hijackTab.remoteToolsCount, report.remoteTools.size, report.countNonWhitelistedRemoteTools() > 0)
        hijackTab.remoteToolsList.removeAllViews()
        if (report.remoteTools.isEmpty()) {
            hijackTab.remoteToolsList.addView(createTextView(if (lang == "bn") "\u0995\u09cb\u09a8\u09cb \u09b0\u09bf\u09ae\u09cb\u099f \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2 \u09ac\u09be \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8-\u09b6\u09c7\u09df\u09be\u09b0\u09bf\u0982 \u0985\u09cd\u09af\u09be\u09aa \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964" else "No remote control or screen-sharing apps detected."))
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
                card.addView(createLabel("${tool.matchReason} • ${tool.installerLabel}", 12f, R.color.c_textSecondary, false, topMargin = 4))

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
                hijackTab.remoteToolsList.addView(card)
            }
        }

        // Populate Accessibility list
        styleCountBadge(hijackTab.accessibilityCount, report.accessibilityFindings.size, report.countUnsafeAccessibilityFindings() > 0)
        // The list is cleared before refilling, following the same pattern as the remote tools
        // list.
        hijackTab.accessibilityList.removeAllViews()
        if (report.accessibilityFindings.isEmpty()) {
            hijackTab.accessibilityList.addView(createTextView(if (lang == "bn") "\u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8\u09c7 \u0995\u09cb\u09a8\u09cb \u0985\u09cd\u09af\u09be\u0995\u09cd\u09b8\u09c7\u09b8\u09bf\u09ac\u09bf\u09b2\u09bf\u099f\u09bf \u09b8\u09be\u09b0\u09cd\u09ad\u09bf\u09b8 \u099a\u09be\u09b2\u09c1 \u09a8\u09c7\u0987\u0964" else "No accessibility services currently enabled."))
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
                card.addView(createLabel(access.capabilitiesSummary, 12f, R.color.c_yellow, false, topMargin = 3))

                // System apps get no action buttons, even when they are whitelisted.
                if (!access.isSystemApp) {
                    // This row is a plain horizontal layout with 8dp of top padding. It does not
                    // scroll, unlike the chip row used for remote tools.
                    val actionsRow = LinearLayout(this@MainActivity).apply { orientation = LinearLayout.HORIZONTAL; setPadding(0, dpToPx(8), 0, 0) }
                    actionsRow.addView(createActionButton(LocalizedStrings.detailsLabel(lang), R.color.c_btn_neutral, R.color.c_text_primary, AccessibilityActionListener(this@MainActivity, access, 0)))
                    actionsRow.addView(createActionButton(if (access.isWhitelisted) LocalizedStrings.removeWhitelistLabel(lang) else LocalizedStrings.addWhitelistLabel(lang), R.color.c_blue, R.color.c_blue, AccessibilityActionListener(this@MainActivity, access, 1)))
                    card.addView(actionsRow)
                }
                hijackTab.accessibilityList.addView(card)
            }
        }

        // Populate Device Admin Apps list
        styleCountBadge(hijackTab.deviceAdminCount, report.deviceAdminFindings.size, report.countUnsafeDeviceAdmins() > 0)
        hijackTab.deviceAdminList.removeAllViews()
        if (report.deviceAdminFindings.isEmpty()) {
            hijackTab.deviceAdminList.addView(createTextView(if (lang == "bn") "\u0995\u09cb\u09a8\u09cb \u09b8\u0995\u09cd\u09b0\u09bf\u09df \u09a1\u09bf\u09ad\u09be\u0987\u09b8 \u0985\u09cd\u09af\u09be\u09a1\u09ae\u09bf\u09a8 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964" else "No active device administrators detected."))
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
                hijackTab.deviceAdminList.addView(card)
            }
        }

        // Populate Notification Listeners list
        styleCountBadge(hijackTab.notificationListenerCount, report.notificationListeners.size, report.countUnsafeNotificationListeners() > 0)
        hijackTab.notificationListenerList.removeAllViews()
        if (report.notificationListeners.isEmpty()) {
            hijackTab.notificationListenerList.addView(createTextView(if (lang == "bn") "\u0995\u09cb\u09a8\u09cb \u09a8\u09cb\u099f\u09bf\u09ab\u09bf\u0995\u09c7\u09b6\u09a8 \u09b2\u09bf\u09b8\u09c7\u09a8\u09be\u09b0 \u099a\u09be\u09b2\u09c1 \u09a8\u09c7\u0987\u0964" else "No notification listeners enabled."))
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
                card.addView(createLabel(LocalizedStrings.pick(lang, "Can read incoming SMS, OTP & banking notifications", "\u0986\u0997\u09a4 SMS, OTP \u098f\u09ac\u0982 \u09ac\u09cd\u09af\u09be\u0982\u0995\u09bf\u0982 \u09a8\u09cb\u099f\u09bf\u09ab\u09bf\u0995\u09c7\u09b6\u09a8 \u09aa\u09dc\u09be\u09b0 \u0985\u09a8\u09c1\u09ae\u09a4\u09bf \u0986\u099b\u09c7"), 11.5f, R.color.c_textSecondary, false, topMargin = 3))

                if (!notif.isSystemApp) {
                    val actionsRow = LinearLayout(this@MainActivity).apply { orientation = LinearLayout.HORIZONTAL; setPadding(0, dpToPx(8), 0, 0) }
                    actionsRow.addView(createActionButton(LocalizedStrings.detailsLabel(lang), R.color.c_btn_neutral, R.color.c_text_primary, MainAction(this@MainActivity, notif, 0)))
                    actionsRow.addView(createActionButton(if (notif.isWhitelisted) LocalizedStrings.removeWhitelistLabel(lang) else LocalizedStrings.addWhitelistLabel(lang), R.color.c_blue, R.color.c_blue, MainAction(this@MainActivity, notif, 1)))
                    card.addView(actionsRow)
                }
                hijackTab.notificationListenerList.addView(card)
            }
        }

        // Called only once all four finding lists have been rebuilt.
        applyFilters()

        // Populate System Guard list (the overlay check also lists the overlay apps it found)
        val guardList = binding.settingsLayout.checksList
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
            card.addView(createLabel(detail, 12f, R.color.c_textSecondary, false, topMargin = 4))

            // The check with id "overlay" lists the matching apps and gets two fixed buttons in
            // place of a settings button.
            if (check.id == "overlay") {
                val userOverlays = allOverlayFindings.filter { !it.isSystemApp }
                val highRiskOverlays = userOverlays.filter { it.isActiveOverlay }
                // Up to five non-system apps with active overlays are shown, or, when there are
                // none, up to three of any non-system overlay apps. Whitelisted apps are not
                // filtered out here. For example, 0 active with 7 declared shows 3 rows.
                val topApps = highRiskOverlays.take(5).ifEmpty { userOverlays.take(3) }

                // When there are no non-system overlay apps, no row container is added, but the
                // two buttons below still appear.
                if (topApps.isNotEmpty()) {
                    val appRows = LinearLayout(this@MainActivity).apply {
                        orientation = LinearLayout.VERTICAL
                        setPadding(0, dpToPx(10), 0, 0)
                    }
                    // Each row gets five handlers that differ only in the integer from 0 to 4,
                    // matched to the named row callbacks.
                    topApps.forEach { appItem ->
                        appRows.addView(ViewUtils.createAppRow(
                            this@MainActivity,
                            appItem,
                            lang,
                            R.drawable.ic_security,
                            AppItemAction(this@MainActivity, appItem, 0),
                            AppItemAction(this@MainActivity, appItem, 1),
                            AppItemAction(this@MainActivity, appItem, 2),
                            AppItemAction(this@MainActivity, appItem, 3),
                            AppItemAction(this@MainActivity, appItem, 4)
                        ))
                    }
                    card.addView(appRows)
                }

                val actionsScroll = createChipScrollRow()
                val actionRow = actionsScroll.getChildAt(0) as LinearLayout
                // The count in the label is every non-system overlay app, not just the rows shown
                // above.
                actionRow.addView(createActionButton(
                    label = if (lang == "bn") "\u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u0985\u09cd\u09af\u09be\u09aa \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8 \u0993 \u09a6\u09c7\u0996\u09c1\u09a8 (${userOverlays.size})" else "Scan & View Overlay Apps (${userOverlays.size})",
                    strokeColor = R.color.c_green,
                    textColor = R.color.c_green,
                    action = LaunchAction(this@MainActivity, 0)
                ))
                // This button takes its color from the severity of the overlay check.
                actionRow.addView(createActionButton(
                    label = if (lang == "bn") "\u0985\u09cd\u09af\u09be\u09a8\u09cd\u09a1\u09cd\u09b0\u09df\u09c7\u09a1 \u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u09b8\u09c7\u099f\u09bf\u0982\u09b8" else "All Android Overlays",
                    strokeColor = colorRes,
                    textColor = colorRes,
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
            val badge = binding.bottomNav.getOrCreateBadge(R.id.nav_remote)
            badge.setVisible(true)
            badge.number = totalUnreadAlerts
            badge.backgroundColor = ContextCompat.getColor(this, R.color.c_red)
            // Badge text uses the c_btn_neutral color on the red background.
            badge.badgeTextColor = ContextCompat.getColor(this, R.color.c_btn_neutral)
        } else {
            binding.bottomNav.removeBadge(R.id.nav_remote)
        }
    }



    /**
     * Rebuilds the history list from scratch on each call, so calling it again after a scan never
     * duplicates cards.
     */
    fun showScanHistory() {
        val container = binding.activityLayout.historyContainer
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
            val colorRes = when (item.status) {
                "CLEAN" -> R.color.clean
                "MALICIOUS" -> R.color.danger
                "SUSPICIOUS", "NOT_FOUND", "QUEUED", "NO_KEY" -> R.color.warning
                else -> R.color.textMuted
            }
            card.addView(createInfoRow(colorRes, item.targetName, item.status))

            // A zero or negative timestamp counts as unknown and prints "--" instead of a
            // formatted time.
            val timeStr = if (item.scannedAtMs > 0L) {
                SimpleDateFormat("dd MMM, hh:mm a", Locale.US).format(Date(item.scannedAtMs))
            } else {
                "--"
            }

            // Summary line, e.g. a file with 2 malicious, 0 suspicious and 60 harmless reads "FILE
            // • M:2 S:0 H:60 • <time>".
            val details = "${item.targetType} \u2022 M:${item.malicious} S:${item.suspicious} H:${item.harmless} \u2022 $timeStr"
            
            card.addView(createLabel(details, 11f, R.color.textDim, false, topMargin = 2))
            
            card.setOnClickListener(ActionClickListener(this, 2, item))

            container.addView(card)
        }
    }

    /**
     * Copies updateInfo into locals so the whole method renders one consistent snapshot.
     */
    fun showUpdateBanner() {
        val info = updateInfo
        val lang = language
        // Only a version code above 3 counts as an update: code 3 hides the banner, code 4 shows
        // it.
        if (info == null || info.versionCode <= BuildConfig.VERSION_CODE) {
            binding.dashboardLayout.updateBanner.visibility = View.GONE
            return
        }

        val notes = if (lang == "bn") info.releaseNotesBn else info.releaseNotesEn
        // A blank size adds nothing; a size of "12.4 MB" yields " • 12.4 MB" after the version.
        val sizeInfo = if (!info.sizeMb.isBlank()) { " \u2022 " + info.sizeMb } else { "" }

        binding.dashboardLayout.updateTitle.text = LocalizedStrings.pick(
            lang,
            "Update Available: v${info.latestVersion}",
            "\u09a8\u09a4\u09c1\u09a8 \u0986\u09aa\u09a1\u09c7\u099f \u098f\u09b8\u09c7\u099b\u09c7: v${info.latestVersion}"
        )
        binding.dashboardLayout.updateSubtitle.text = "v1.0.2 \u2192 v${info.latestVersion}$sizeInfo\n$notes"
        binding.dashboardLayout.updateButton.text = LocalizedStrings.pick(
            lang,
            "\u2b07\ufe0f Update Now",
            "\u2b07\ufe0f \u098f\u0996\u09a8\u0987 \u0986\u09aa\u09a1\u09c7\u099f \u0995\u09b0\u09c1\u09a8"
        )
        // A dismissed banner stays hidden, but the text below in the apiKey section is still
        // refreshed.
        binding.dashboardLayout.updateBanner.visibility = if (!isUpdateBannerDismissed) View.VISIBLE else View.GONE
        
        binding.settingsLayout.statusText.text = LocalizedStrings.pick(
            lang,
            "New update ready: v${info.latestVersion} (Build ${info.versionCode})$sizeInfo",
            "\u09a8\u09a4\u09c1\u09a8 \u0986\u09aa\u09a1\u09c7\u099f \u09aa\u09cd\u09b0\u09b8\u09cd\u09a4\u09c1\u09a4: v${info.latestVersion} (\u09ac\u09bf\u09b2\u09cd\u09a1 ${info.versionCode})$sizeInfo"
        )
        binding.settingsLayout.statusText.setTextColor(ContextCompat.getColor(this, R.color.warning))
    }

    /**
     * Fills the details card from one scan result, replacing whatever a previous result left in
     * each field.
     */
    fun renderReport(result: VtScanResult) {
        vtScanResult = result
        val activityBinding = binding.activityLayout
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
        activityBinding.verdictBadge.setTextColor(ContextCompat.getColor(this, colorRes))
        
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
            if (result.fileSizeBytes > 0L) { "Size: " + ViewUtils.formatSize(result.fileSizeBytes) } else { null },
            result.sha256?.let { "SHA-256 (tap to copy):\n$it" },
            result.url?.let { "URL:\n$it" },
            result.apkPackageName?.let { "APK Package: $it (v${result.apkVersionName ?: "?"})" },
            result.apkSigningCertSha256?.let { "APK Signing Cert SHA-256:\n$it" },
        ).filterNotNull().joinToString("\n\n")
        
        activityBinding.detailsText.text = details
        // Upload needs both a result that allows it and a non-null pendingUpload.
        activityBinding.btnSelectFileHidden.visibility = if (result.canUpload && pendingUpload != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        
        val permalink = result.permalink
        // Null and blank permalinks are treated alike and hide the button.
        activityBinding.btnOpenResult.visibility = if (permalink.isNullOrBlank()) {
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
        val container = binding.settingsLayout.whitelistContainer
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
                val pkgText = TextView(this).apply {
                    // Zero width with weight 1 lets the package name take all space left after the
                    // remove button.
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    this.text = pkg
                    setTextColor(ContextCompat.getColor(this@MainActivity, R.color.text))
                    this.textSize = 12f
                    this.typeface = Typeface.MONOSPACE
                }
                val removeText = if (language == "bn") "\u09b8\u09b0\u09bf\u09df\u09c7 \u09a6\u09bf\u09a8" else "Remove"
                // Each remove button holds its own package name, so a tap acts on that row's
                // package only.
                val btn = createActionButton(removeText, R.color.danger, R.color.danger, ActivityTask(this, 1, pkg))
                row.addView(pkgText)
                row.addView(btn)
                card.addView(row)
                container.addView(card)
            }
        }
    }

    /**
     * Shows the busy state right away, then leaves the scan itself to finishFullScan on
     * lifecycleScope.
     */
    fun startDeviceScan() {
        if (isDeviceScanRunning) return
        isDeviceScanRunning = true
        val dash = binding.dashboardLayout
        dash.btnFullScan.isEnabled = false
        dash.btnFullScan.text = if (language == "bn") "\u09a1\u09bf\u09ad\u09be\u0987\u09b8\u09c7\u09b0 \u09a8\u09bf\u09b0\u09be\u09aa\u09a4\u09cd\u09a4\u09be \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8 \u09b9\u099a\u09cd\u099b\u09c7..." else "Scanning device security..."
        dash.swipeRefresh.isRefreshing = true

        lifecycleScope.launch { finishFullScan(this@MainActivity, dash) }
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


    /**
     * Switches to the scan tab first so the progress indicator shown next is on screen, then
     * starts the hashing task. The task runs on lifecycleScope, so it is cancelled when the
     * activity's lifecycle is destroyed.
     */
    fun computeFileHash(file: File, displayName: String, source: String) {
        selectTab(R.id.nav_scanner)
        val lang = language
        val labelText =
            if (lang == "bn") "$displayName-\u098f\u09b0 SHA-256 \u09af\u09be\u099a\u09be\u0987 \u09b9\u099a\u09cd\u099b\u09c7..." else "Computing SHA-256 for $displayName..."

        showProgress(labelText, true)
        lifecycleScope.launch { scanFileTask(this@MainActivity, file, displayName, source) }
    }

    /**
     * The count is always written; inverse picks the danger badge, otherwise the clean badge is
     * used.
     */
    fun styleCountBadge(view: TextView, count: Int, inverse: Boolean) {
        view.text = "$count"
        if (inverse) {
            view.setBackgroundResource(R.drawable.badge_malicious)
            view.setTextColor(ContextCompat.getColor(this, R.color.danger))
            return
        }
        view.setBackgroundResource(R.drawable.badge_clean)
        view.setTextColor(ContextCompat.getColor(this, R.color.clean))
    }

    /**
     * Only a positive count uses the given colour; a count of 0 always shows in the clean colour.
     */
    fun setCountText(view: TextView, count: Int, color: Int) {
        view.text = count.toString()
        view.setTextColor(ContextCompat.getColor(this, if (count > 0) color else R.color.clean))
    }

    /**
     * Blank text leaves the previous label in place, so showProgress("", false) hides the
     * indicator without clearing its message.
     */
    fun showProgress(text: String, visible: Boolean) {
        val scanBinding = binding.activityLayout
        scanBinding.progressLayout.visibility = if (visible) View.VISIBLE else View.GONE
        if (text.isNotBlank()) {
            scanBinding.progressText.text = text
        }
        // The action buttons are disabled while progress is visible and re-enabled when it hides,
        // which blocks a second scan from starting mid-task.
        scanBinding.btnRequestStorage.isEnabled = !visible
        scanBinding.btnSelectFile.isEnabled = !visible
        scanBinding.btnSelectFileHidden.isEnabled = !visible
    }

    /**
     * The five handlers numbered 5 to 9 and the package listener are created once and shared by
     * the switch, the re-scan button and the first list bind, so all three drive the same dialog
     * state.
     */
    fun showOverlayAppsDialog() {
        val lang = language

        val onRescan = ActivityEventHandler(this, 5)
        val onOverlaySettings = ActivityEventHandler(this, 6)
        val onAppSettings = ActivityEventHandler(this, 7)
        val onUninstall = ActivityEventHandler(this, 8)
        val onToggleWhitelist = PackageSelectListener(this)
        val onScan = ActivityEventHandler(this, 9)

        val bottomSheetDialog = BottomSheetDialog(this)
        val sheetView = LayoutInflater.from(this).inflate(R.layout.sheet_overlay_apps, null, false)
        
        // Each required view is looked up in the inflated sheet, and a missing one fails at once
        // with its resource name in the message.
        val scanButton = ViewBindings.findChildViewById<MaterialButton>(sheetView, R.id.scanButton)
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.scanButton)}")
        val overlayContainer = ViewBindings.findChildViewById<LinearLayout>(sheetView, R.id.overlayContainer)
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.overlayContainer)}")
        val showSystemSwitch = ViewBindings.findChildViewById<MaterialSwitch>(sheetView, R.id.showSystemSwitch)
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.showSystemSwitch)}")
        val statusText = ViewBindings.findChildViewById<TextView>(sheetView, R.id.statusText)
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.statusText)}")
        val overlayDescription = ViewBindings.findChildViewById<TextView>(sheetView, R.id.overlayDescription)
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.overlayDescription)}")
        val overlayTitle = ViewBindings.findChildViewById<TextView>(sheetView, R.id.overlayTitle)
            ?: throw NullPointerException("Missing required view with ID: ${sheetView.resources.getResourceName(R.id.overlayTitle)}")
        val systemAppsLabel = ViewBindings.findChildViewById<TextView>(sheetView, R.id.systemAppsLabel)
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
        bottomSheetDialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        // Skipping the collapsed state means a drag down from expanded goes straight to hidden.
        bottomSheetDialog.behavior.skipCollapsed = true

        overlayTitle.text = LocalizedStrings.pick(lang, "Screen Overlay Apps Audit", "\u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u0985\u09cd\u09af\u09be\u09aa \u0985\u09a1\u09bf\u099f")
        overlayDescription.text = LocalizedStrings.pick(
            lang,
            "Apps with 'Display over other apps' permission can draw floating windows or fake login overlays.",
            "'\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u0985\u09cd\u09af\u09be\u09aa\u09c7\u09b0 \u0989\u09aa\u09b0 \u09aa\u09cd\u09b0\u09a6\u09b0\u09cd\u09b6\u09a8' \u0985\u09a8\u09c1\u09ae\u09a4\u09bf \u09a5\u09be\u0995\u09be \u0985\u09cd\u09af\u09be\u09aa \u09ab\u09cd\u09b2\u09cb\u099f\u09bf\u0982 \u0989\u0987\u09a8\u09cd\u09a1\u09cb \u09ac\u09be \u09a8\u0995\u09b2 \u09b2\u0997\u0987\u09a8 \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u09a6\u09c7\u0996\u09be\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u0964"
        )
        systemAppsLabel.text = LocalizedStrings.pick(lang, "Show System Apps", "\u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae \u0985\u09cd\u09af\u09be\u09aa \u09a6\u09c7\u0996\u09be\u09a8")
        scanButton.text = LocalizedStrings.pick(lang, "Re-scan", "\u0986\u09ac\u09be\u09b0 \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8")

        // Starts from the last report's overlay apps, or an empty list if no report exists.
        val listState = Ref.ObjectRef<List<OverlayAppFinding>>()
        listState.element = appState?.systemGuard?.overlayFindings ?: emptyList()
        // Shared flag passed to all three list binders, so they see the same value.
        val showAll = Ref.BooleanRef()

        showSystemSwitch.setOnCheckedChangeListener(
            CheckChangeListener(
                bottomSheetDialog,
                buttonHolder,
                this,
                lang,
                showAll,
                listState,
                onOverlaySettings,
                onAppSettings,
                onUninstall,
                onScan,
                onToggleWhitelist
            )
        )
        scanButton.setOnClickListener(
            ScanClickListener(
                buttonHolder,
                onRescan,
                listState,
                showAll,
                lang,
                this,
                onOverlaySettings,
                onAppSettings,
                bottomSheetDialog,
                onUninstall,
                onToggleWhitelist,
                onScan
            )
        )
        // Fills the list once before showing, with the same objects the listeners use for later
        // rebuilds.
        ViewUtils.bindOverlayList(
            bottomSheetDialog,
            buttonHolder,
            this,
            lang,
            showAll,
            listState,
            onOverlaySettings,
            onAppSettings,
            onUninstall,
            onScan,
            onToggleWhitelist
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

        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(LocalizedStrings.pick(lang, "Update Available: v${info.latestVersion}", "\u09a8\u09a4\u09c1\u09a8 \u0986\u09aa\u09a1\u09c7\u099f \u098f\u09b8\u09c7\u099b\u09c7: v${info.latestVersion}"))
        builder.setMessage(desc)
        val positiveText = LocalizedStrings.pick(lang, "\u2b07\ufe0f Update Now", "\u2b07\ufe0f \u098f\u0996\u09a8\u0987 \u0986\u09aa\u09a1\u09c7\u099f \u0995\u09b0\u09c1\u09a8")
        // The positive and neutral buttons share one listener type and differ only in the last
        // argument, 0 or 1.
        builder.setPositiveButton(positiveText, DownloadClickListener(this, info, 0))
        val neutralText = LocalizedStrings.pick(lang, "Download in Browser", "\u09ac\u09cd\u09b0\u09be\u0989\u099c\u09be\u09b0\u09c7 \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1")
        builder.setNeutralButton(neutralText, DownloadClickListener(this, info, 1))
        val negativeText = LocalizedStrings.pick(lang, "Later", "\u09aa\u09b0\u09c7")
        builder.setNegativeButton(negativeText, DismissListener(this))
        builder.create().show()
    }

    /**
     * Setting selectedItemId runs the bottom navigation's selection listener as if the user had
     * tapped the item.
     */
    fun selectTab(itemId: Int) {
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


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Looks up a required child view and fails like generated view bindings do.
        fun <T : View> View.requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        // Inflates with no parent and attachToRoot false; every lookup below searches this
        // detached tree, which is set as the content view only after all lookups succeed.
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Lookups run in source order, so the first missing ID stops onCreate with a
        // NullPointerException naming that resource, before any binding or listener exists.
        val bottomNav: BottomNavigationView = view.requireChild(R.id.bottomNav)
        val languageToggle: TextView = view.requireChild(R.id.btnLanguageToggle)
        val donateQuick: TextView = view.requireChild(R.id.btnDonateQuick)

        // Each section root is found first and its children are then searched under that root
        // only, so a child ID placed in another section counts as missing.
        val appsRoot: View = view.requireChild(R.id.filterControls)
        val apps = AppFilterBinding(
            appsRoot.requireChild(R.id.btnFilterAll),
            appsRoot.requireChild(R.id.btnFilterHighRisk),
            appsRoot.requireChild(R.id.btnFilterOverlay),
            appsRoot.requireChild(R.id.btnFilterHijack),
            appsRoot.requireChild(R.id.btnFilterSideloaded),
            appsRoot.requireChild(R.id.filterScroll),
            appsRoot.requireChild(R.id.cbShowSystemApps),
            appsRoot.requireChild(R.id.etSearchApps),
            appsRoot.requireChild(R.id.filterGroup),
            appsRoot.requireChild(R.id.appList),
            appsRoot.requireChild(R.id.tvAppsCount)
        )
        // The cast's value is unused; it throws ClassCastException if the apps root is not a
        // LinearLayout.
        appsRoot as LinearLayout

        // The dashboard root itself is passed as the SwipeRefreshLayout argument, so that root
        // must be a SwipeRefreshLayout or the cast throws.
        val dashboardRoot: View = view.requireChild(R.id.dashboardLayout)
        val dashboard = DashboardBinding(
            dashboardRoot.requireChild(R.id.alertsContainer),
            dashboardRoot.requireChild(R.id.btnAppInspectMini),
            dashboardRoot.requireChild(R.id.btnFileScanMini),
            dashboardRoot.requireChild(R.id.btnFullScan),
            dashboardRoot.requireChild(R.id.btnHijackAuditMini),
            dashboardRoot.requireChild(R.id.btnUrlScanMini),
            dashboardRoot.requireChild(R.id.detailsLink),
            dashboardRoot.requireChild(R.id.firstCard),
            dashboardRoot.requireChild(R.id.fourthCard),
            dashboardRoot.requireChild(R.id.highRiskAppsCount),
            dashboardRoot.requireChild(R.id.lastScanText),
            dashboardRoot.requireChild(R.id.primaryLink),
            dashboardRoot.requireChild(R.id.remoteToolsCount),
            dashboardRoot.requireChild(R.id.scoreProgress),
            dashboardRoot as SwipeRefreshLayout,
            dashboardRoot.requireChild(R.id.scoreText),
            dashboardRoot.requireChild(R.id.secondCard),
            dashboardRoot.requireChild(R.id.statusBadge),
            dashboardRoot.requireChild(R.id.thirdCard),
            dashboardRoot.requireChild(R.id.tvAnyDeskTitle),
            dashboardRoot.requireChild(R.id.tvCriticalAlertsTitle),
            dashboardRoot.requireChild(R.id.tvDashboardTitle),
            dashboardRoot.requireChild(R.id.tvHighRiskTitle),
            dashboardRoot.requireChild(R.id.tvHijackTitle),
            dashboardRoot.requireChild(R.id.tvListTitle),
            dashboardRoot.requireChild(R.id.tvQuickActionsTitle),
            dashboardRoot.requireChild(R.id.unsafePermissionsCount),
            dashboardRoot.requireChild(R.id.updateBanner),
            dashboardRoot.requireChild(R.id.updateButton),
            dashboardRoot.requireChild(R.id.updateSubtitle),
            dashboardRoot.requireChild(R.id.updateTitle),
            dashboardRoot.requireChild(R.id.warningsCount)
        )

        val apiKeyRoot: View = view.requireChild(R.id.settingsLayout)
        val apiKey = ApiKeyBinding(
            apiKeyRoot.requireChild(R.id.btnCheckUpdate),
            apiKeyRoot.requireChild(R.id.btnClearKey),
            apiKeyRoot.requireChild(R.id.btnDonateGeneric),
            apiKeyRoot.requireChild(R.id.btnGetApiKey),
            apiKeyRoot.requireChild(R.id.btnLangBn),
            apiKeyRoot.requireChild(R.id.btnLangEn),
            apiKeyRoot.requireChild(R.id.btnQuaratroWebsite),
            apiKeyRoot.requireChild(R.id.btnSaveKey),
            apiKeyRoot.requireChild(R.id.checksList),
            apiKeyRoot.requireChild(R.id.etApiKey),
            apiKeyRoot.requireChild(R.id.tvAboutDesc),
            apiKeyRoot.requireChild(R.id.tvAboutTitle),
            apiKeyRoot.requireChild(R.id.tvApiKeyDesc),
            apiKeyRoot.requireChild(R.id.tvApiKeyTitle),
            apiKeyRoot.requireChild(R.id.tvApiStatus),
            apiKeyRoot.requireChild(R.id.statusText),
            apiKeyRoot.requireChild(R.id.tvKeyStatus),
            apiKeyRoot.requireChild(R.id.tvLanguageTitle),
            apiKeyRoot.requireChild(R.id.tvOfficialAppId),
            apiKeyRoot.requireChild(R.id.tvPanelTitle),
            apiKeyRoot.requireChild(R.id.tvSupportDesc),
            apiKeyRoot.requireChild(R.id.tvSupportTitle),
            apiKeyRoot.requireChild(R.id.tvUpdateTitle),
            apiKeyRoot.requireChild(R.id.tvWhitelistTitle),
            apiKeyRoot.requireChild(R.id.whitelistContainer)
        )
        // Same type check as for the apps root, here requiring a NestedScrollView; the
        // accessibility and activity roots get the same check below.
        apiKeyRoot as NestedScrollView

        val accessibilityRoot: View = view.requireChild(R.id.hijackLayout)
        val accessibility = AccessibilityBinding(
            accessibilityRoot.requireChild(R.id.accessibilityCount),
            accessibilityRoot.requireChild(R.id.accessibilityList),
            accessibilityRoot.requireChild(R.id.btnAccessibilitySettings),
            accessibilityRoot.requireChild(R.id.btnAdminSettings),
            accessibilityRoot.requireChild(R.id.btnNotificationSettings),
            accessibilityRoot.requireChild(R.id.deviceAdminCount),
            accessibilityRoot.requireChild(R.id.deviceAdminList),
            accessibilityRoot.requireChild(R.id.notificationListenerCount),
            accessibilityRoot.requireChild(R.id.notificationListenerList),
            accessibilityRoot.requireChild(R.id.hijackRemoteToolsCount),
            accessibilityRoot.requireChild(R.id.remoteToolsList),
            accessibilityRoot.requireChild(R.id.tvDeviceAdminTitle),
            accessibilityRoot.requireChild(R.id.tvEnabledServicesTitle),
            accessibilityRoot.requireChild(R.id.tvHijackDesc),
            accessibilityRoot.requireChild(R.id.tvHijackHeaderTitle),
            accessibilityRoot.requireChild(R.id.tvNotificationListenersTitle),
            accessibilityRoot.requireChild(R.id.tvRemoteAppsTitle)
        )
        accessibilityRoot as NestedScrollView

        val activityRoot: View = view.requireChild(R.id.activityLayout)
        val activity = ActivityBinding(
            activityRoot.requireChild(R.id.btnClearHistory),
            activityRoot.requireChild(R.id.btnOpenResult),
            activityRoot.requireChild(R.id.btnRequestStorage),
            activityRoot.requireChild(R.id.btnScanDownloads),
            activityRoot.requireChild(R.id.btnScanUrl),
            activityRoot.requireChild(R.id.btnSelectFile),
            activityRoot.requireChild(R.id.btnSelectFileHidden),
            activityRoot.requireChild(R.id.detailsCard),
            activityRoot.requireChild(R.id.detailsText),
            activityRoot.requireChild(R.id.etUrlInput),
            activityRoot.requireChild(R.id.flaggedEnginesText),
            // R.id.filesSection must be present but is not kept in the binding.
            activityRoot.requireChild<LinearLayout>(R.id.filesContainer).also { activityRoot.requireChild<LinearLayout>(R.id.filesSection) },
            activityRoot.requireChild(R.id.harmlessCount),
            activityRoot.requireChild(R.id.historyContainer),
            activityRoot.requireChild(R.id.maliciousCount),
            activityRoot.requireChild(R.id.messageText),
            activityRoot.requireChild(R.id.permissionCard),
            activityRoot.requireChild(R.id.progressLayout),
            activityRoot.requireChild(R.id.progressText),
            activityRoot.requireChild(R.id.suspiciousCount),
            activityRoot.requireChild(R.id.targetNameText),
            activityRoot.requireChild(R.id.tvDownloadsStorageInfo),
            activityRoot.requireChild(R.id.tvDownloadsTitle),
            activityRoot.requireChild(R.id.scannerTvHijackDesc),
            activityRoot.requireChild(R.id.scannerTvHijackHeaderTitle),
            activityRoot.requireChild(R.id.tvHistoryTitle),
            activityRoot.requireChild(R.id.tvUrlTitle),
            activityRoot.requireChild(R.id.undetectedCount),
            activityRoot.requireChild(R.id.verdictBadge)
        )
        activityRoot as NestedScrollView

        // These four views are looked up directly under the main layout, not under any section
        // root.
        val flipper: ViewFlipper = view.requireChild(R.id.viewFlipper)
        val headerSubtitle: TextView = view.requireChild(R.id.headerSubtitle)
        val headerTitle: TextView = view.requireChild(R.id.headerTitle)
        val headerVersion: TextView = view.requireChild(R.id.headerVersion)
        // Throws ClassCastException unless the inflated layout's root is a LinearLayout.
        val root = view as LinearLayout
        binding = MainBinding(
            root, bottomNav, languageToggle, donateQuick, apps, dashboard, apiKey,
            accessibility, activity, flipper, headerSubtitle, headerTitle, headerVersion
        )
        // Runs only after every required view was found, so a layout missing a view fails before
        // anything is shown.
        setContentView(binding.root)

        // prefs must exist before securityScanner and language, which both read it.
        prefs = VirusTotalScanner(this)
        securityScanner = SecurityScanner(this, prefs)
        vtScanner = VirusTotalScanner()
        // The elvis keeps language non-null should getString ever return null.
        language = (prefs.target as SharedPreferences).getString("language", "en") ?: "en"

        // Each ActivityClickHandler gets this activity and an integer code; the codes differ from
        // view to view here and below, so the code is what tells these listeners apart.
        binding.btnDonateQuick.setOnClickListener(ActivityClickHandler(this, 29))
        binding.btnLanguageToggle.setOnClickListener(ActivityClickHandler(this, 0))

        // ActivityCallbackHandler is also shared across listener types: code 4 for the bottom
        // navigation, 0 for pull-to-refresh and 3 for the filter group.
        binding.bottomNav.setOnItemSelectedListener(ActivityCallbackHandler(this, 4))

        with(binding.dashboardLayout) {
            // The spinner color comes from shield_primary and its background from
            // shield_surface_dark, both resolved through this activity.
            swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this@MainActivity, R.color.shield_primary))
            swipeRefresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this@MainActivity, R.color.shield_surface_dark))
            swipeRefresh.setOnRefreshListener(ActivityCallbackHandler(this@MainActivity, 0))
            btnFullScan.setOnClickListener(ActivityClickHandler(this@MainActivity, 4))
            detailsLink.setOnClickListener(ActivityClickHandler(this@MainActivity, 5))
            updateButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 6))
            // ActionClickListener gets the activity, code 1 and the dashboard binding; the
            // activity section below builds one with its binding first and code 3.
            primaryLink.setOnClickListener(ActionClickListener(this@MainActivity, 1, this))
            fourthCard.setOnClickListener(ActivityClickHandler(this@MainActivity, 7))
            thirdCard.setOnClickListener(ActivityClickHandler(this@MainActivity, 8))
            firstCard.setOnClickListener(ActivityClickHandler(this@MainActivity, 9))
            secondCard.setOnClickListener(ActivityClickHandler(this@MainActivity, 10))
            btnFileScanMini.setOnClickListener(ActivityClickHandler(this@MainActivity, 11))
            btnUrlScanMini.setOnClickListener(ActivityClickHandler(this@MainActivity, 1))
            btnAppInspectMini.setOnClickListener(ActivityClickHandler(this@MainActivity, 2))
            btnHijackAuditMini.setOnClickListener(ActivityClickHandler(this@MainActivity, 3))
        }

        with(binding.hijackLayout) {
            // The three accessibility buttons take codes 12, 13 and 14 in view order.
            btnAccessibilitySettings.setOnClickListener(ActivityClickHandler(this@MainActivity, 12))
            btnAdminSettings.setOnClickListener(ActivityClickHandler(this@MainActivity, 13))
            btnNotificationSettings.setOnClickListener(ActivityClickHandler(this@MainActivity, 14))
        }

        with(binding.activityLayout) {
            // Codes 16 to 24 are used here except 22, which the API key section uses.
            messageText.setOnClickListener(ActivityClickHandler(this@MainActivity, 16))
            btnSelectFile.setOnClickListener(ActivityClickHandler(this@MainActivity, 17))
            btnScanUrl.setOnClickListener(ActionClickListener(this, 3, this@MainActivity))
            btnSelectFileHidden.setOnClickListener(ActivityClickHandler(this@MainActivity, 18))
            btnOpenResult.setOnClickListener(ActivityClickHandler(this@MainActivity, 19))
            detailsText.setOnClickListener(ActivityClickHandler(this@MainActivity, 20))
            btnScanDownloads.setOnClickListener(ActivityClickHandler(this@MainActivity, 21))
            btnRequestStorage.setOnClickListener(ActivityClickHandler(this@MainActivity, 23))
            btnClearHistory.setOnClickListener(ActivityClickHandler(this@MainActivity, 24))
        }

        with(binding.filterControls) {
            // The adapter is stored in appsAdapter before being set on appList, so other methods
            // reach the same adapter instance through that field.
            appsAdapter = AppListAdapter(this@MainActivity, ActivityEventHandler(this@MainActivity, 0))
            appList.layoutManager = LinearLayoutManager(this@MainActivity)
            appList.adapter = appsAdapter
            // Each text change in etSearchApps goes to a SearchTextWatcher holding this activity.
            etSearchApps.addTextChangedListener(SearchTextWatcher(this@MainActivity))
            filterGroup.setOnCheckedStateChangeListener(ActivityCallbackHandler(this@MainActivity, 3))
            // cbShowSystemApps uses CheckedChangeHandler with code 1, separate from the filterGroup
            // callback above.
            cbShowSystemApps.setOnCheckedChangeListener(CheckedChangeHandler(this@MainActivity, 1))
        }

        with(binding.settingsLayout) {
            // ApiKeyClickHandler is created twice with its two arguments in opposite orders:
            // binding first for btnSaveKey, activity first for btnClearKey.
            btnSaveKey.setOnClickListener(ApiKeyClickHandler(this, this@MainActivity))
            btnClearKey.setOnClickListener(ApiKeyClickHandler(this@MainActivity, this))
            btnGetApiKey.setOnClickListener(ActivityClickHandler(this@MainActivity, 15))
            btnQuaratroWebsite.setOnClickListener(ActivityClickHandler(this@MainActivity, 22))
            btnCheckUpdate.setOnClickListener(ActivityClickHandler(this@MainActivity, 25))
            btnDonateGeneric.setOnClickListener(ActivityClickHandler(this@MainActivity, 26))
            btnLangEn.setOnClickListener(ActivityClickHandler(this@MainActivity, 27))
            btnLangBn.setOnClickListener(ActivityClickHandler(this@MainActivity, 28))
        }

        // These calls run after binding, prefs, language and appsAdapter are all assigned, so each can
        // use any of them; startDeviceScan and updateStorageVisibility run again from onResume
        // after a return from Settings.
        applyLocalizedText()
        updateApiKeyStatus()
        showScanHistory()
        updateStorageVisibility()
        startDeviceScan()

        // Runs once per activity instance.
        if (!initialized) {
            initialized = true
            // Called with false here; only this call sits under the flag, while the listener setup
            // above runs on every creation.
            checkForUpdates(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Retry the deferred install once this app may request package installs.
        pendingApk?.let { apk ->
            if (apk.exists() && packageManager.canRequestPackageInstalls()) {
                // Cleared before installApk so a later resume does not start the same install a
                // second time.
                pendingApk = null
                installApk(apk)
            }
        }
        // Refresh the device scan and storage state after returning from Settings.
    if (isLeavingForSettings) {
        // Cleared first so only the first resume after the flag is set reruns the scan and storage
        // check; later resumes skip both.
        isLeavingForSettings = false
        startDeviceScan()
        updateStorageVisibility()
    }
    }


    // Language selection

    // Re-applies every visible text, menu title and hint in the chosen language.
    fun applyLocalizedText() {
        // The language is read once into a local, so every label set in one pass uses the same
        // code even if the field changes during the call.
        val l = language

        // Header
        binding.headerTitle.text = "ACME Shield"
        binding.headerSubtitle.text = LocalizedStrings.getString(l, "Security & VirusTotal Guard", "ACME Shield — সিকিউরিটি ও ভাইরাসটোটাল")
        // This version string is a literal that skips localization, so it shows the same in both
        // languages. It must be edited by hand along with the version in the current-version,
        // about and package texts further down.
        binding.headerVersion.text = "v1.0.2"

        binding.btnDonateQuick.text = LocalizedStrings.getString(l, "❤️ Donate", "❤️ ডোনেট")
        // The toggle names the other language: with "bn" it shows "EN", and with "en" or any other
        // value it shows the Bengali label.
        binding.btnLanguageToggle.text = if (l == "bn") "EN" else "বাংলা"

        // Bottom navigation items
        val navMenu = binding.bottomNav.menu
        // The safe call skips the assignment when the menu has no item with that id, so a missing
        // entry leaves the menu as it is instead of throwing.
        navMenu.findItem(R.id.nav_dashboard)?.title = LocalizedStrings.getString(l, "Dashboard", "ড্যাশবোর্ড")
        navMenu.findItem(R.id.nav_remote)?.title = LocalizedStrings.getString(l, "Remote", "রিমোট শিল্ড")
        navMenu.findItem(R.id.nav_scanner)?.title = LocalizedStrings.getString(l, "Scanner", "স্ক্যানার")
        navMenu.findItem(R.id.nav_apps)?.title = LocalizedStrings.getString(l, "Apps", "অ্যাপস")
        navMenu.findItem(R.id.nav_settings)?.title = LocalizedStrings.getString(l, "Guard", "গার্ড")

        // Dashboard titles & subtitles
        val d = binding.dashboardLayout
        d.tvDashboardTitle.text = LocalizedStrings.getString(l, "Device Security Score", "ডিভাইস সিকিউরিটি স্কোর")
        // The label follows isDeviceScanRunning at the moment of this call: true shows the in-progress
        // text, false shows the run-scan text.
        d.btnFullScan.text = if (isDeviceScanRunning) 
            LocalizedStrings.getString(l, "Scanning device security...", "ডিভাইসের নিরাপত্তা স্ক্যান হচ্ছে...")
        else 
            LocalizedStrings.getString(l, "Run Full Security Scan", "সম্পূর্ণ সিকিউরিটি স্ক্যান করুন")

        // Summary Card titles
        d.tvHijackTitle.text = LocalizedStrings.getString(l, "Remote Tools", "রিমোট অ্যাপ")
        d.tvAnyDeskTitle.text = LocalizedStrings.getString(l, "Hijack Vectors", "অ্যাক্সেসিবিলিটি/অ্যাডমিন")
        d.tvHighRiskTitle.text = LocalizedStrings.getString(l, "High-Risk Apps", "উচ্চ-ঝুঁকির অ্যাপ")
        d.tvCriticalAlertsTitle.text = LocalizedStrings.getString(l, "System Alerts", "সিস্টেম সতর্কতা")

        // Dashboard sections
        d.tvQuickActionsTitle.text = LocalizedStrings.getString(l, "Quick Security Actions", "দ্রুত সিকিউরিটি অ্যাকশন")
        d.btnFileScanMini.text = LocalizedStrings.getString(l, "Scan File (VirusTotal)", "ফাইল স্ক্যান (VirusTotal)")
        d.btnUrlScanMini.text = LocalizedStrings.getString(l, "Scan URL / Link", "লিংক / URL স্ক্যান")
        d.btnAppInspectMini.text = LocalizedStrings.getString(l, "Deep App Inspector", "অ্যাপ ইনস্পেক্টর")
        d.btnHijackAuditMini.text = LocalizedStrings.getString(l, "Remote & Spyware Audit", "রিমোট ও স্পাইওয়্যার অডিট")
        d.tvListTitle.text = LocalizedStrings.getString(l, "Priority Findings", "গুরুত্বপূর্ণ সতর্কতা")

        // Hijack tab
        val h = binding.hijackLayout
        h.tvHijackHeaderTitle.text = LocalizedStrings.getString(l, "Anti-Unattended Access & Spyware Shield", "অননুমোদিত রিমোট অ্যাক্সেস ও স্পাইওয়্যার সুরক্ষা")
        h.tvHijackDesc.text = LocalizedStrings.getString(l, 
            "Detects AnyDesk, TeamViewer, RustDesk, VNC, AirDroid, screen-share apps, Accessibility hijackers, Device Admins, and SMS/OTP Notification Listeners.",
            "AnyDesk, TeamViewer, RustDesk, VNC, AirDroid, স্ক্রিন-শেয়ার অ্যাপ, অ্যাক্সেসিবিলিটি হাইজ্যাকার, ডিভাইস অ্যাডমিন ও SMS/OTP নোটিফিকেশন লিসেনার শনাক্ত করে।")
        h.tvRemoteAppsTitle.text = LocalizedStrings.getString(l, "Remote Access & Tunneling Apps", "রিমোট অ্যাক্সেস ও টানেলিং অ্যাপ")
        h.tvEnabledServicesTitle.text = LocalizedStrings.getString(l, "Enabled Accessibility Services", "সক্রিয় অ্যাক্সেসিবিলিটি সার্ভিস")
        h.tvDeviceAdminTitle.text = LocalizedStrings.getString(l, "Active Device Administrators", "সক্রিয় ডিভাইস অ্যাডমিনিস্ট্রেটর")
        h.tvNotificationListenersTitle.text = LocalizedStrings.getString(l, "Notification Listeners (SMS / OTP)", "নোটিফিকেশন লিসেনার (SMS / OTP)")
        h.btnAccessibilitySettings.text = LocalizedStrings.getString(l, "Accessibility Settings", "অ্যাক্সেসিবিলিটি সেটিংস")
        h.btnAdminSettings.text = LocalizedStrings.getString(l, "Device Admin Settings", "অ্যাডমিন সেটিংস")
        h.btnNotificationSettings.text = LocalizedStrings.getString(l, "Notification Access", "নোটিফিকেশন অ্যাক্সেস")

        // Activity / Scanner tab
        val act = binding.activityLayout
        // These ids are reached through act, the scanner tab's binding, so they set that tab's
        // views even though the hijack tab's binding has fields of the same names.
        act.tvHijackHeaderTitle.text = LocalizedStrings.getString(l, "Scan Any File or APK", "যেকোনো ফাইল বা APK স্ক্যান করুন")
        act.tvHijackDesc.text = LocalizedStrings.getString(l, 
            "Privacy-first: computes SHA-256 locally & checks VirusTotal hash database. Files are never uploaded without your explicit confirmation.",
            "প্রাইভেসি-ফার্স্ট: ডিভাইসে SHA-256 হ্যাশ তৈরি করে VirusTotal ডেটাবেস যাচাই করে। আপনার অনুমতি ছাড়া কোনো ফাইল আপলোড হয় না।")
        
        act.btnSelectFile.text = LocalizedStrings.getString(l, "Choose File to Scan", "স্ক্যানের জন্য ফাইল বাছাই করুন")
        act.tvUrlTitle.text = LocalizedStrings.getString(l, "URL / Link Threat Scanner", "URL / লিংক থ্রেট স্ক্যানার")
        // Set as a hint rather than text, so it appears only while the field is empty and never
        // replaces a URL the user has typed.
        act.etUrlInput.hint = LocalizedStrings.getString(l, "Paste suspicious link (https://...)", "সন্দেহজনক লিংক পেস্ট করুন (https://...)")
        act.btnScanUrl.text = LocalizedStrings.getString(l, "Scan URL", "URL স্ক্যান করুন")

        act.btnSelectFileHidden.text = LocalizedStrings.getString(l, "Upload File to VirusTotal", "VirusTotal-এ ফাইল আপলোড করুন")
        act.btnOpenResult.text = LocalizedStrings.getString(l, "Open VirusTotal Report", "VirusTotal রিপোর্ট দেখুন")

        act.tvDownloadsTitle.text = LocalizedStrings.getString(l, "Downloads Folder Scanner", "ডাউনলোড ফোল্ডার স্ক্যানার")
        act.btnScanDownloads.text = LocalizedStrings.getString(l, "Refresh Downloads", "ডাউনলোড রিফ্রেশ করুন")
        act.btnRequestStorage.text = LocalizedStrings.getString(l, "Grant Storage Access", "স্টোরেজ অনুমতি দিন")
        act.tvDownloadsStorageInfo.text = LocalizedStrings.getString(l, 
            "Grant All-Files Access to scan /sdcard/Download directly, or use 'Choose File to Scan' above without extra permissions.",
            "/sdcard/Download সরাসরি স্ক্যান করতে All-Files Access দিন, অথবা কোনো অতিরিক্ত অনুমতি ছাড়াই উপরের 'ফাইল বাছাই করুন' ব্যবহার করুন।")
        
        act.tvHistoryTitle.text = LocalizedStrings.getString(l, "Recent Scan History", "সাম্প্রতিক স্ক্যান হিস্ট্রি")
        act.btnClearHistory.text = LocalizedStrings.getString(l, "Clear", "মুছুন")

        // App list controls
        val filter = binding.filterControls
        // The search box likewise gets only a hint, so any filter text already entered stays
        // untouched when the language changes.
        filter.etSearchApps.hint = LocalizedStrings.getString(l, "Search app name or package...", "অ্যাপের নাম বা প্যাকেজ খুঁজুন...")
        filter.btnFilterAll.text = LocalizedStrings.getString(l, "All", "সব")
        filter.btnFilterHighRisk.text = LocalizedStrings.getString(l, "High Risk", "উচ্চ ঝুঁকি")
        filter.btnFilterSideloaded.text = LocalizedStrings.getString(l, "Sideloaded", "সাইডলোডেড")
        filter.btnFilterHijack.text = LocalizedStrings.getString(l, "Remote Tools", "রিমোট অ্যাপ")
        filter.btnFilterOverlay.text = LocalizedStrings.getString(l, "Overlay", "ওভারলে")
        filter.cbShowSystemApps.text = LocalizedStrings.getString(l, "Show System Apps", "সিস্টেম অ্যাপ দেখান")

        // Settings (API Key + Info)
        val s = binding.settingsLayout
        s.tvPanelTitle.text = LocalizedStrings.getString(l, "System Guard — Live Hardening Audit", "সিস্টেম গার্ড — লাইভ নিরাপত্তা অডিট")
        s.tvApiKeyTitle.text = LocalizedStrings.getString(l, "VirusTotal Free API Key", "VirusTotal ফ্রি API কী")
        s.tvApiKeyDesc.text = LocalizedStrings.getString(l, "Stored locally on your device only. Required for online hash & URL threat intelligence.", "শুধুমাত্র আপনার ডিভাইসে নিরাপদে সংরক্ষিত থাকে। অনলাইন ফাইল হ্যাশ ও URL স্ক্যানের জন্য প্রয়োজন।")
        s.etApiKey.hint = LocalizedStrings.getString(l, "Paste your 64-character VirusTotal API key", "আপনার ৬৪ অক্ষরের VirusTotal API কী পেস্ট করুন")
        s.btnSaveKey.text = LocalizedStrings.getString(l, "Save Key", "কী সংরক্ষণ করুন")
        s.btnClearKey.text = LocalizedStrings.getString(l, "Clear", "মুছুন")
        s.btnGetApiKey.text = LocalizedStrings.getString(l, "Get Free VirusTotal API Key ->", "ফ্রি VirusTotal API কী নিন ->")

        s.tvWhitelistTitle.text = LocalizedStrings.getString(l, "Whitelisted Packages", "হোয়াইটলিস্ট করা প্যাকেজসমূহ")
        // Both arguments hold both language names in opposite order: the English argument puts
        // English first and the Bengali argument puts Bengali first.
        s.tvLanguageTitle.text = LocalizedStrings.getString(l, "Language / ভাষা", "ভাষা / Language")
        s.tvUpdateTitle.text = LocalizedStrings.getString(l, "App Updates", "অ্যাপ আপডেট")
        s.statusText.text = LocalizedStrings.getString(l, "Current: v1.0.2 (Build 3)", "বর্তমান ভার্সন: v1.0.2 (বিল্ড 3)")
        s.btnCheckUpdate.text = LocalizedStrings.getString(l, "🔄 Check for Updates", "🔄 আপডেট চেক করুন")

        // Support & About
        s.tvSupportTitle.text = LocalizedStrings.getString(l, "❤️ Support / Donate to ACME", "❤️ ACME-কে সাপোর্ট / ডোনেট করুন")
        s.tvSupportDesc.text = LocalizedStrings.getString(l, 
            "ACME Shield is 100% free and ad-free. Support ongoing security updates via bKash, Nagad, UCB/City Bank, or USDT.",
            "ACME Shield সম্পূর্ণ ফ্রি ও বিজ্ঞাপনমুক্ত। নিয়মিত সিকিউরিটি আপডেট ও ডেভেলপমেন্টে সহায়তা করতে bKash, Nagad, UCB/City Bank বা USDT-র মাধ্যমে ডোনেট করতে পারেন।")
        s.btnDonateGeneric.text = LocalizedStrings.getString(l, "❤️ Donate via bKash / Nagad / Bank / USDT", "❤️ bKash / Nagad / ব্যাংক / USDT-তে ডোনেট করুন")

        s.tvAboutTitle.text = LocalizedStrings.getString(l, "About ACME Shield", "ACME Shield সম্পর্কে")
        s.tvAboutDesc.text = LocalizedStrings.getString(l, 
            "ACME Shield v1.0.2 — Strictly defensive Android security auditor, anti-unattended remote access guard, screen overlay scanner, and VirusTotal scanner. Zero root required. Zero telemetry.",
            "ACME Shield v1.0.2 — সম্পূর্ণ ডিফেন্সিভ অ্যান্ড্রয়েড সিকিউরিটি অডিটর, অননুমোদিত রিমোট অ্যাক্সেস প্রতিরোধক, স্ক্রিন ওভারলে স্ক্যানার ও ভাইরাসটোটাল স্ক্যানার। কোনো রুট প্রয়োজন নেই এবং কোনো ডেটা সংগ্রহ করে না।")
        // Left as a literal with no localization call, so the package line reads the same in both
        // languages.
        s.tvOfficialAppId.text = "Package: com.acme.shield  •  v1.0.2"
        s.btnQuaratroWebsite.text = LocalizedStrings.getString(l, "Visit ACME Software Hub", "ACME সফটওয়্যার হাব ভিজিট করুন")

        // Called after all section labels are set and before the language buttons are restyled, so
        // it runs on every language change as well.
        showUpdateBanner()

        // Update Language toggle button status
        val colorPrimary = ContextCompat.getColorStateList(this, R.color.info_blue)
        val colorGray = ContextCompat.getColorStateList(this, R.color.slate_surface_high)
        // Each button's stroke uses an exact match against its own code. With "en" the English
        // button gets colorPrimary and the Bengali one gray, and "bn" is the reverse. Any other
        // value leaves both gray.
        s.btnLangEn.strokeColor = if (l == "en") colorPrimary else colorGray
        s.btnLangBn.strokeColor = if (l == "bn") colorPrimary else colorGray

        // Text color follows the same exact-match rule as the strokes: info_blue for the matching
        // button, slate_light for the other, and slate_light for both when the code is neither
        // value.
        s.btnLangEn.setTextColor(ContextCompat.getColor(this, if (l == "en") R.color.info_blue else R.color.slate_light))
        s.btnLangBn.setTextColor(ContextCompat.getColor(this, if (l == "bn") R.color.info_blue else R.color.slate_light))

        // Runs last, after every label and button style above has been applied, so it is part of
        // each full refresh.
        updateApiKeyStatus()
    }


    fun checkForUpdates(manual: Boolean) {
        val card = binding.settingsLayout
        // Only a manual check shows progress in the update card
        if (manual) {
            card.btnCheckUpdate.isEnabled = false
            card.statusText.text = if (language == "bn") "আপডেট যাচাই করা হচ্ছে..." else "Checking for updates..."
            card.statusText.setTextColor(ContextCompat.getColor(this, R.color.sh_muted))
        }
        // The coroutine gets the manual flag, the card and this activity, so it can finish what
        // the manual branch above started.
        lifecycleScope.launch { updateCheckCoroutine(manual, card, this@MainActivity) }
    }

    /**
     * Truncates toward zero, so 6 dp at density 2.75 gives 16.5 and returns 16 px.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    fun showItem(item: OverlayAppFinding) {
        // A null report or an unknown package both lead to the APK scan below.
        val app: AppInfoItem? = (appState?.allApps as List<AppInfoItem>?)?.find { it.packageName == item.packageName }
        if (app != null) {
            ViewUtils.showAppDetailsDialog(
                this, lifecycleScope, prefs, vtScanner, app, language,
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
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // The read grant lets the package installer open the content URI.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(intent)
        } catch (e: Exception) {
            // Installing failed: open the download link, or the product page when there is none
            updateInfo?.let { info ->
                val url = info.downloadUrl
                // A download URL that is empty or only whitespace counts as missing, and a null
                // updateInfo means the failure passes silently.
                openUrl(if (url.isBlank()) info.productPageUrl else url)
            }
        }
    }

    companion object {
        // Read by the Java listeners; neither value changes.
        @JvmField val companionMarker = 0
        @JvmField val requestCode = 0
    }

    fun createTextView(text: String): TextView = TextView(this).apply {
        this.text = text
        textSize = 12f
        setTextColor(ContextCompat.getColor(this@MainActivity, R.color.sh_text_muted))
        // Uses 4 dp of padding left and right and 6 dp top and bottom.
        setPadding(dpToPx(4), dpToPx(6), dpToPx(4), dpToPx(6))
    }
}
