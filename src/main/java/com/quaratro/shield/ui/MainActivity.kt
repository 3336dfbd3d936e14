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

import D.b_2
import O1.d_2
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.audit.SecurityScanner
import c0.C_2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import databinding.MainBinding
import java.io.File
import kotlinx.coroutines.launch
import app.security.scan.SecurityScanReport
import app.security.scan.VtScanResult
import scan.ScanRules
import app.scan.ActivityCallbackHandler
import app.scan.AppListAdapter
import app.scan.ClipboardAction
import app.scan.CopyClickListener
import app.scan.DelegatingClickListener
import app.scan.DonateRow
import app.scan.PendingUploadTarget
import screens.RequestBuilder
import text.LocalizedStrings
import app.update.UpdateChecker
import app.update.UpdateInfo
import virustotal.VirusTotalScanner

class MainActivity : AppCompatActivity() {

    /**
     * View binding for the main layout; updateStorageVisibility reads its filesPage section, so it
     * must be assigned before that method runs.
     */
    lateinit var binding: MainBinding
    lateinit var adapter: SecurityScanner
    lateinit var dialogHelper: VirusTotalScanner
    lateinit var appsAdapter: AppListAdapter
    lateinit var prefs: VirusTotalScanner
    var appState: SecurityScanReport? = null
    /**
     * Language code passed to LocalizedStrings.localize when the donation sheet is built; the
     * value "bn" also picks the copy button label there.
     */
    var language = "en"
    /**
     * Set to true by openSettings, openAppDetails and openOverlaySettings before they launch
     * anything, so it stays true even when every launch fails; no method in this class resets it.
     */
    var isLeavingForSettings = false
    var permissionRequested = false
    var isDirty = false
    lateinit var licenseChecker: PendingUploadTarget

    var hasLoaded = false
    var pendingApk: File? = null
    var filter = "ALL"
    var searchQuery = ""
    var adapterRef: VtScanResult? = null
    var initialized = false
    var fallbackInfo: UpdateInfo? = null

    /**
     * Registered while the activity is being constructed, because registerForActivityResult must
     * be called before the activity starts; results go to ActivityCallbackHandler with tag 1.
     */
    val intentLauncher = registerForActivityResult(C_2(1), ActivityCallbackHandler(this, 1))

    /**
     * Second launcher, whose results reach the same handler class with tag 2 so the two callbacks
     * can be told apart.
     */
    val permissionLauncher = registerForActivityResult(C_2(3), ActivityCallbackHandler(this, 2))

    /**
     * Vertical container with fixed inner padding of 12 dp on the sides and 10 dp top and bottom;
     * only the bottom margin varies, so stacked cards are spaced by the caller's value.
     */
    fun createCard(bottomMarginDp: Int): LinearLayout {
        val layout = LinearLayout(this)
        layout.setOrientation(LinearLayout.VERTICAL)
        layout.setBackgroundResource(2131165305)
        val p = dpToPx(12)
        layout.setPadding(p, dpToPx(10), p, dpToPx(10))
        
        val params = LinearLayout.LayoutParams(-1, -2)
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
        btn.setTextColor(b_2.a(this, textColor))
        btn.setStrokeColor(d_2.y(this, strokeColor))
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
        
        val params = LinearLayout.LayoutParams(-2, -2)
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
        tv.setTextColor(b_2.a(this, colorRes))
        if (mono) {
            tv.setTypeface(Typeface.MONOSPACE)
        } else if (bold) {
            tv.setTypeface(null, Typeface.BOLD)
        }
        val params = LinearLayout.LayoutParams(-1, -2)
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
        row.setGravity(16)
        
        val titleTv = TextView(this)
        titleTv.setText(label)
        titleTv.setTextColor(b_2.a(this, 2131034903))
        titleTv.setTextSize(13.5f)
        titleTv.setTypeface(null, Typeface.BOLD)
        // Zero width with weight 1 lets the title take all space the badge does not use, so a long
        // title wraps instead of pushing the badge off the row.
        val titleParams = LinearLayout.LayoutParams(0, -2, 1.0f)
        titleParams.setMarginEnd(dpToPx(8))
        titleTv.setLayoutParams(titleParams)
        
        // Four known color resources each map to their own badge background; any other color falls
        // back to one shared default drawable.
        val badgeBgRes = when (colorRes) {
            2131034887 -> 2131165311
            2131034139 -> 2131165307
            2131034169 -> 2131165308
            2131034213 -> 2131165309
            else -> 2131165312
        }
        val badgeTv = TextView(this)
        badgeTv.setText(badge)
        badgeTv.setBackgroundResource(badgeBgRes)
        badgeTv.setTextColor(b_2.a(this, colorRes))
        badgeTv.setTextSize(10.0f)
        badgeTv.setTypeface(null, Typeface.BOLD)
        val p = dpToPx(8)
        val p3 = dpToPx(3)
        badgeTv.setPadding(p, p3, p, p3)
        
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
        val client = UpdateChecker.shortTimeoutClient
        val cfg = UpdateChecker.config
        val lang = language
        
        val sheet = BottomSheetDialog(this)
        val root = LayoutInflater.from(this).inflate(2131427358, null, false)
        
        // Each required child is looked up by ID. A missing one throws at once with the resource
        // name, so the sheet never opens half-built.
        val btnBkash = ViewBindings.findChildViewById<MaterialButton>(root, 2131230828)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131230828))
        val btnWeb = ViewBindings.findChildViewById<MaterialButton>(root, 2131230829)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131230829))
        val cryptoList = ViewBindings.findChildViewById<LinearLayout>(root, 2131230893)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131230893))
        val title = ViewBindings.findChildViewById<TextView>(root, 2131231304)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131231304))
        val desc = ViewBindings.findChildViewById<TextView>(root, 2131231305)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131231305))
        val head = ViewBindings.findChildViewById<TextView>(root, 2131231306)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131231306))
        
        // The inflated root must be a NestedScrollView, otherwise this cast throws
        // ClassCastException.
        sheet.setContentView(root as NestedScrollView)
        // Open fully expanded and skip the collapsed state when dismissing
        sheet.behavior.state = 3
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
        
        val d1 = LocalizedStrings.localize(lang, "bKash Merchant Pay", "bKash \u09ae\u09be\u09b0\u09cd\u099a\u09c7\u09a8\u09cd\u099f \u09aa\u09c7")
        val d2 = LocalizedStrings.localize(lang, "Payment Option \u2022 Merchant Number", "\u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u0985\u09aa\u09b6\u09a8 \u2022 \u09ae\u09be\u09b0\u09cd\u099a\u09c7\u09a8\u09cd\u099f \u09a8\u09ae\u09cd\u09ac\u09b0")
        // DonateRow gets the badge text, badge color, badge background, title, the value to copy,
        // and an optional subtitle.
        val r1 = DonateRow("bKash", 2131034887, 2131165311, d1, cfg.bkashNumber, d2)
        
        val d3 = LocalizedStrings.localize(lang, "Nagad Merchant Pay", "Nagad \u09ae\u09be\u09b0\u09cd\u099a\u09c7\u09a8\u09cd\u099f \u09aa\u09c7")
        val d4 = LocalizedStrings.localize(lang, "Merchant Pay \u2022 ExampleCo", "\u09ae\u09be\u09b0\u09cd\u099a\u09c7\u09a8\u09cd\u099f \u09aa\u09c7 \u2022 ExampleCo")
        val r2 = DonateRow("Nagad", 2131034139, 2131165307, d3, cfg.nagadNumber, d4)
        
        // Bank subtitles join routing and branch from the config, so routing "A" and branch "B"
        // yield "Routing: A • Branch: B".
        val r3 = DonateRow("UCB Bank", 2131034213, 2131165309, "UCB Bank (ExampleCo)", cfg.ucbAccount, "Routing: " + cfg.ucbRouting + " \u2022 Branch: " + cfg.ucbBranch)
        val r4 = DonateRow("City Bank", 2131034169, 2131165308, "City Bank PLC (ExampleCo)", cfg.cityAccount, "Routing: " + cfg.cityRouting + " \u2022 Branch: " + cfg.cityBranch)
        val r5 = DonateRow("USDT TRC20", 2131034213, 2131165309, "USDT (TRC20 \u2014 Tron Network)", cfg.usdtTrc20, "Network: TRC20")
        val r6 = DonateRow("USDT BEP20", 2131034139, 2131165310, "USDT (BEP20 \u2014 BNB Smart Chain)", cfg.usdtBep20, "Network: BEP20 / BSC")
        
        val list = listOf(r1, r2, r3, r4, r5, r6)
        // Cleared first so that only the cards built below are shown, whatever the layout placed
        // there.
        cryptoList.removeAllViews()
        list.forEach { row ->
            val cardLayout = LinearLayout(this)
            cardLayout.setOrientation(LinearLayout.VERTICAL)
            cardLayout.setBackgroundResource(2131165305)
            // Card sizes go through LocalizedStrings.dp, not dpToPx, but use the same 12/10 dp
            // padding as createCard.
            val sp = LocalizedStrings.dp(this, 12)
            val sp2 = LocalizedStrings.dp(this, 10)
            cardLayout.setPadding(sp, sp2, sp, sp2)
            cardLayout.setClickable(true)
            cardLayout.setFocusable(true)
            val lp = LinearLayout.LayoutParams(-1, -2)
            lp.setMargins(0, 0, 0, LocalizedStrings.dp(this, 8))
            cardLayout.setLayoutParams(lp)
            
            val topRow = LinearLayout(this)
            topRow.setOrientation(LinearLayout.HORIZONTAL)
            topRow.setGravity(16)
            val tv1 = TextView(this)
            tv1.setText(row.title)
            tv1.setTextSize(13.0f)
            tv1.setTextColor(b_2.a(this, 2131034903))
            tv1.setTypeface(null, Typeface.BOLD)
            val lp1 = LinearLayout.LayoutParams(0, -2, 1.0f)
            lp1.setMarginEnd(LocalizedStrings.dp(this, 8))
            tv1.setLayoutParams(lp1)
            
            val tv2 = TextView(this)
            tv2.setText(row.badge)
            tv2.setTextSize(10.0f)
            tv2.setTypeface(null, Typeface.BOLD)
            tv2.setTextColor(b_2.a(this, row.badgeColorRes))
            tv2.setBackgroundResource(row.badgeBgRes)
            val bp1 = LocalizedStrings.dp(this, 8)
            val bp2 = LocalizedStrings.dp(this, 3)
            tv2.setPadding(bp1, bp2, bp1, bp2)
            topRow.addView(tv1)
            topRow.addView(tv2)
            cardLayout.addView(topRow)
            
            val midRow = LinearLayout(this)
            midRow.setOrientation(LinearLayout.HORIZONTAL)
            midRow.setGravity(16)
            midRow.setPadding(0, LocalizedStrings.dp(this, 6), 0, 0)
            
            val valTv = TextView(this)
            valTv.setText(row.copyValue)
            valTv.setTextSize(12.5f)
            valTv.setTypeface(Typeface.MONOSPACE)
            valTv.setTextColor(b_2.a(this, 2131034213))
            val vlp = LinearLayout.LayoutParams(0, -2, 1.0f)
            vlp.setMarginEnd(LocalizedStrings.dp(this, 8))
            valTv.setLayoutParams(vlp)
            
            val cpBtn = MaterialButton(this, null, 2130903768)
            // This label bypasses LocalizedStrings and checks the language code "bn" directly, so
            // any other code gets "Copy".
            cpBtn.setText(if (lang.equals("bn")) "\u0995\u09aa\u09bf" else "Copy")
            cpBtn.setAllCaps(false)
            cpBtn.setTextSize(11.0f)
            cpBtn.setTextColor(b_2.a(this, 2131034139))
            cpBtn.setStrokeColor(d_2.y(this, 2131034139))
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
                subTv.setTextColor(b_2.a(this, 2131034901))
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
        val mainContentViews = binding.filesPage
        ScanRules.dangerousExtensions
        var hasPermission = false
        // From API 30 only all-files access counts; below that, READ_EXTERNAL_STORAGE counts as
        // granted when d_2.h returns 0.
        if (Build.VERSION.SDK_INT >= 30) {
            hasPermission = Environment.isExternalStorageManager()
        } else if (d_2.h(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            hasPermission = true
        }
        
        // The same value derived from hasPermission is applied to both the permission card and its
        // button, so the two always change together.
        val visibility = if (hasPermission) 8 else 0
        mainContentViews.permissionCard.visibility = visibility
        val visibility2 = if (hasPermission) 8 else 0
        mainContentViews.permissionButton.visibility = visibility2
        
        // Cleared before the early return, so entries from an earlier load disappear when access
        // has been revoked.
        mainContentViews.filesContainer.removeAllViews()
        if (!hasPermission) {
            return
        }
        // Runs showRecentFiles in lifecycleScope, so the work is cancelled if the activity is
        // destroyed before it finishes.
        lifecycleScope.launch {
            showRecentFiles()
        }
    }
}
