/*
 * Holds the main screen's state and refreshes its visible text for the chosen language.
 * applyLocalizedText reads the language and isScanning fields. It then walks the binding's
 * sections: header, bottom navigation, dashboard, remote-access tab, scanner tab, app filter
 * controls and settings panel. Each label, menu title or hint gets an English and a Bengali
 * string, passed with the current language code. It then restyles the two language buttons and
 * ends with two more refresh calls. The binding must be set before any call, and the method must
 * run again whenever language or isScanning changes, or the labels fall out of step with them.
 */
package com.quaratro.shield.ui

import D.b_2
import O1.d_2
import g.i
import com.quaratro.shield.R
import localization.LocalizedStrings
import viewbinding.MainBinding
import app.update.UpdateInfo
import java.io.File

class MainActivity : i() {

    /**
     * Declared lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException; applyLocalizedText reads it on its first statement, so
     * it must not run earlier.
     */
    lateinit var binding: MainBinding
    
    var pendingApk: File? = null
    var pendingFallbackInfo: UpdateInfo? = null
    /**
     * Read by applyLocalizedText to choose the full-scan button label; setting it alone does not
     * change the button until that method runs again.
     */
    var isScanning: Boolean = false

    // Language selection
    var language: String = "en"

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
        // The label follows isScanning at the moment of this call: true shows the in-progress
        // text, false shows the run-scan text.
        d.btnFullScan.text = if (isScanning) 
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
        s.tvCurrentVersion.text = LocalizedStrings.getString(l, "Current: v1.0.2 (Build 3)", "বর্তমান ভার্সন: v1.0.2 (বিল্ড 3)")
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
        val colorPrimary = d_2.y(this, R.color.info_blue)
        val colorGray = d_2.y(this, R.color.slate_surface_high)
        // Each button's stroke uses an exact match against its own code. With "en" the English
        // button gets colorPrimary and the Bengali one gray, and "bn" is the reverse. Any other
        // value leaves both gray.
        s.btnLangEn.strokeColor = if (l == "en") colorPrimary else colorGray
        s.btnLangBn.strokeColor = if (l == "bn") colorPrimary else colorGray

        // Text color follows the same exact-match rule as the strokes: info_blue for the matching
        // button, slate_light for the other, and slate_light for both when the code is neither
        // value.
        s.btnLangEn.setTextColor(b_2.a(this, if (l == "en") R.color.info_blue else R.color.slate_light))
        s.btnLangBn.setTextColor(b_2.a(this, if (l == "bn") R.color.info_blue else R.color.slate_light))

        // Runs last, after every label and button style above has been applied, so it is part of
        // each full refresh.
        updateApiKeyStatus()
    }

}
