/*
 * Builds the main screen by hand from one inflated layout. Each section root is found by resource
 * ID, its required children are looked up and wrapped in a binding object, and all sections, the
 * bottom navigation, the header buttons, the flipper and three labels are gathered into b before
 * it becomes the content view. onCreate then creates the preference and scanner objects and
 * attaches listeners, most of them one handler class told apart by an integer code. It runs the
 * initial refresh and scan calls and checks for updates on creation. onResume acts on two fields
 * that onCreate leaves untouched: a deferred APK install and a flag for a return from Settings.
 */
package com.quaratro.shield.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quaratro.shield.R
import databinding.AccessibilityBinding
import databinding.ActivityBinding
import databinding.ApiKeyBinding
import databinding.AppFilterBinding
import databinding.DashboardBinding
import databinding.MainBinding
import app.audit.SecurityScanner
import app.scan.ActionClickListener
import app.scan.ActivityCallbackHandler
import app.scan.ActivityClickHandler
import app.scan.ActivityEventHandler
import app.scan.ApiKeyClickHandler
import app.scan.AppListAdapter
import app.scan.SearchTextWatcher
import listeners.CheckedChangeHandler
import app.update.UpdateInfo
import app.security.scan.VtScanResult
import virustotal.VirusTotalScanner
import java.io.File

/**
 * The lateinit fields below are all assigned during onCreate, in the order b, prefs,
 * securityScanner, vtScanner, language, appsAdapter; the nullable fields start as null and the two
 * flags as false.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Root binding for the whole screen; listeners are attached through it only after it is
     * assigned, and reading it before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var b: MainBinding
    /**
     * Built with this activity as argument; its preferences property is read as SharedPreferences
     * to get the language, and securityScanner receives this same instance.
     */
    lateinit var prefs: VirusTotalScanner
    lateinit var securityScanner: SecurityScanner
    /**
     * A second scanner instance, created with no arguments and kept apart from prefs.
     */
    lateinit var vtScanner: VirusTotalScanner
    /**
     * Saved language code, "en" when nothing is stored under the key.
     */
    lateinit var language: String
    lateinit var appsAdapter: AppListAdapter
    var vtScanResult: VtScanResult? = null

    /**
     * When true, the next onResume clears it and reruns the device scan and the storage check.
     */
    var isLeavingForSettings = false
    // APK whose install waits until this app may request package installs.
    var pendingApk: File? = null
    var fallbackInfo: UpdateInfo? = null
    /**
     * A recreated activity is a new instance whose field starts false again, so the update check
     * runs on each creation of the activity.
     */
    var initialized = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Looks up a required child view and fails like generated view bindings do.
        fun <T : View> View.requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: ".concat(resources.getResourceName(id)))

        // Inflates with no parent and attachToRoot false; every lookup below searches this
        // detached tree, which is set as the content view only after all lookups succeed.
        val view = layoutInflater.inflate(2131427356, null, false)
        // Lookups run in source order, so the first missing ID stops onCreate with a
        // NullPointerException naming that resource, before any binding or listener exists.
        val bottomNav: BottomNavigationView = view.requireChild(2131230814)
        val headerStartButton: TextView = view.requireChild(2131230834)
        val headerEndButton: TextView = view.requireChild(2131230848)

        // Each section root is found first and its children are then searched under that root
        // only, so a child ID placed in another section counts as missing.
        val appsRoot: View = view.requireChild(2131231002)
        val apps = AppFilterBinding(
            appsRoot.requireChild(2131230873),
            appsRoot.requireChild(2131230874),
            appsRoot.requireChild(2131230875),
            appsRoot.requireChild(2131230876),
            appsRoot.requireChild(2131230877),
            appsRoot.requireChild(2131230878),
            appsRoot.requireChild(2131230958),
            appsRoot.requireChild(2131231164),
            appsRoot.requireChild(2131231228),
            appsRoot.requireChild(2131231285),
            appsRoot.requireChild(2131231336)
        )
        // The cast's value is unused; it throws ClassCastException if the apps root is not a
        // LinearLayout.
        appsRoot as LinearLayout

        // The dashboard root itself is passed as the SwipeRefreshLayout argument, so that root
        // must be a SwipeRefreshLayout or the cast throws.
        val dashboardRoot: View = view.requireChild(2131231003)
        val dashboard = DashboardBinding(
            dashboardRoot.requireChild(2131230819),
            dashboardRoot.requireChild(2131230827),
            dashboardRoot.requireChild(2131230840),
            dashboardRoot.requireChild(2131230841),
            dashboardRoot.requireChild(2131230842),
            dashboardRoot.requireChild(2131230843),
            dashboardRoot.requireChild(2131230845),
            dashboardRoot.requireChild(2131230856),
            dashboardRoot.requireChild(2131230857),
            dashboardRoot.requireChild(2131230858),
            dashboardRoot.requireChild(2131230859),
            dashboardRoot.requireChild(2131230860),
            dashboardRoot.requireChild(2131230897),
            dashboardRoot.requireChild(2131231150),
            dashboardRoot as SwipeRefreshLayout,
            dashboardRoot.requireChild(2131231291),
            dashboardRoot.requireChild(2131231316),
            dashboardRoot.requireChild(2131231322),
            dashboardRoot.requireChild(2131231323),
            dashboardRoot.requireChild(2131231329),
            dashboardRoot.requireChild(2131231330),
            dashboardRoot.requireChild(2131231331),
            dashboardRoot.requireChild(2131231337),
            dashboardRoot.requireChild(2131231338),
            dashboardRoot.requireChild(2131231339),
            dashboardRoot.requireChild(2131231340),
            dashboardRoot.requireChild(2131231341),
            dashboardRoot.requireChild(2131231342),
            dashboardRoot.requireChild(2131231343),
            dashboardRoot.requireChild(2131231344),
            dashboardRoot.requireChild(2131231348),
            dashboardRoot.requireChild(2131231349)
        )

        val apiKeyRoot: View = view.requireChild(2131231004)
        val apiKey = ApiKeyBinding(
            apiKeyRoot.requireChild(2131230820),
            apiKeyRoot.requireChild(2131230822),
            apiKeyRoot.requireChild(2131230831),
            apiKeyRoot.requireChild(2131230832),
            apiKeyRoot.requireChild(2131230833),
            apiKeyRoot.requireChild(2131230846),
            apiKeyRoot.requireChild(2131230849),
            apiKeyRoot.requireChild(2131230900),
            apiKeyRoot.requireChild(2131230901),
            apiKeyRoot.requireChild(2131230959),
            apiKeyRoot.requireChild(2131231279),
            apiKeyRoot.requireChild(2131231280),
            apiKeyRoot.requireChild(2131231281),
            apiKeyRoot.requireChild(2131231290),
            apiKeyRoot.requireChild(2131231309),
            apiKeyRoot.requireChild(2131231310),
            apiKeyRoot.requireChild(2131231311),
            apiKeyRoot.requireChild(2131231312),
            apiKeyRoot.requireChild(2131231315),
            apiKeyRoot.requireChild(2131231350),
            apiKeyRoot.requireChild(2131231351),
            apiKeyRoot.requireChild(2131231352),
            apiKeyRoot.requireChild(2131231361),
            apiKeyRoot.requireChild(2131231362),
            apiKeyRoot.requireChild(2131231368)
        )
        // Same type check as for the apps root, here requiring a NestedScrollView; the
        // accessibility and activity roots get the same check below.
        apiKeyRoot as NestedScrollView

        val accessibilityRoot: View = view.requireChild(2131231005)
        val accessibility = AccessibilityBinding(
            accessibilityRoot.requireChild(2131230835),
            accessibilityRoot.requireChild(2131230836),
            accessibilityRoot.requireChild(2131230837),
            accessibilityRoot.requireChild(2131230891),
            accessibilityRoot.requireChild(2131230892),
            accessibilityRoot.requireChild(2131230895),
            accessibilityRoot.requireChild(2131230898),
            accessibilityRoot.requireChild(2131231286),
            accessibilityRoot.requireChild(2131231287),
            accessibilityRoot.requireChild(2131231288),
            accessibilityRoot.requireChild(2131231289),
            accessibilityRoot.requireChild(2131231324),
            accessibilityRoot.requireChild(2131231325),
            accessibilityRoot.requireChild(2131231332),
            accessibilityRoot.requireChild(2131231333),
            accessibilityRoot.requireChild(2131231334),
            accessibilityRoot.requireChild(2131231335)
        )
        accessibilityRoot as NestedScrollView

        val activityRoot: View = view.requireChild(2131231006)
        val activity = ActivityBinding(
            activityRoot.requireChild(2131230821),
            activityRoot.requireChild(2131230830),
            activityRoot.requireChild(2131230839),
            activityRoot.requireChild(2131230844),
            activityRoot.requireChild(2131230847),
            activityRoot.requireChild(2131230850),
            activityRoot.requireChild(2131230851),
            activityRoot.requireChild(2131230861),
            activityRoot.requireChild(2131230894),
            activityRoot.requireChild(2131230899),
            activityRoot.requireChild(2131230957),
            // 2131231022 must be present but is not kept in the binding.
            activityRoot.requireChild<LinearLayout>(2131231021).also { activityRoot.requireChild<LinearLayout>(2131231022) },
            activityRoot.requireChild(2131231307),
            activityRoot.requireChild(2131231308),
            activityRoot.requireChild(2131231313),
            activityRoot.requireChild(2131231328),
            activityRoot.requireChild(2131231353),
            activityRoot.requireChild(2131231354),
            activityRoot.requireChild(2131231355),
            activityRoot.requireChild(2131231356),
            activityRoot.requireChild(2131231357),
            activityRoot.requireChild(2131231358),
            activityRoot.requireChild(2131231359),
            activityRoot.requireChild(2131231360),
            activityRoot.requireChild(2131231363),
            activityRoot.requireChild(2131231364),
            activityRoot.requireChild(2131231365),
            activityRoot.requireChild(2131231366),
            activityRoot.requireChild(2131231367)
        )
        activityRoot as NestedScrollView

        // These four views are looked up directly under the main layout, not under any section
        // root.
        val flipper: ViewFlipper = view.requireChild(2131231229)
        val firstLabel: TextView = view.requireChild(2131231345)
        val secondLabel: TextView = view.requireChild(2131231346)
        val thirdLabel: TextView = view.requireChild(2131231347)
        // Throws ClassCastException unless the inflated layout's root is a LinearLayout.
        val root = view as LinearLayout
        b = MainBinding(
            root, bottomNav, headerStartButton, headerEndButton, apps, dashboard, apiKey,
            accessibility, activity, flipper, firstLabel, secondLabel, thirdLabel
        )
        // Runs only after every required view was found, so a layout missing a view fails before
        // anything is shown.
        setContentView(b.root)

        // prefs must exist before securityScanner and language, which both read it.
        prefs = VirusTotalScanner(this)
        securityScanner = SecurityScanner(this, prefs)
        vtScanner = VirusTotalScanner()
        // The elvis keeps language non-null should getString ever return null.
        language = (prefs.preferences as SharedPreferences).getString("language", "en") ?: "en"

        // Each ActivityClickHandler gets this activity and an integer code; the codes differ from
        // view to view here and below, so the code is what tells these listeners apart.
        b.headerEndButton.setOnClickListener(ActivityClickHandler(this, 29))
        b.headerStartButton.setOnClickListener(ActivityClickHandler(this, 0))

        // ActivityCallbackHandler is also shared across listener types: code 4 for the bottom
        // navigation, 0 for pull-to-refresh and 3 for the filter group.
        b.bottomNav.setOnItemSelectedListener(ActivityCallbackHandler(this, 4))

        with(b.dashboard) {
            // The spinner color comes from shield_primary and its background from
            // shield_surface_dark, both resolved through this activity.
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(this@MainActivity, R.color.shield_primary))
            refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this@MainActivity, R.color.shield_surface_dark))
            refreshLayout.setOnRefreshListener(ActivityCallbackHandler(this@MainActivity, 0))
            fifthActionButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 4))
            detailsLink.setOnClickListener(ActivityClickHandler(this@MainActivity, 5))
            primaryButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 6))
            // ActionClickListener gets the activity, code 1 and the dashboard binding; the
            // activity section below builds one with its binding first and code 3.
            primaryLink.setOnClickListener(ActionClickListener(this@MainActivity, 1, this))
            fourthCard.setOnClickListener(ActivityClickHandler(this@MainActivity, 7))
            thirdCard.setOnClickListener(ActivityClickHandler(this@MainActivity, 8))
            firstCard.setOnClickListener(ActivityClickHandler(this@MainActivity, 9))
            secondCard.setOnClickListener(ActivityClickHandler(this@MainActivity, 10))
            thirdActionButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 11))
            fourthActionButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 1))
            firstActionButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 2))
            secondActionButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 3))
        }

        with(b.accessibility) {
            // The three accessibility buttons take codes 12, 13 and 14 in view order.
            firstButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 12))
            secondButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 13))
            thirdButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 14))
        }

        with(b.activity) {
            // Codes 16 to 24 are used here except 22, which the API key section uses.
            firstLink.setOnClickListener(ActivityClickHandler(this@MainActivity, 16))
            secondButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 17))
            fourthButton.setOnClickListener(ActionClickListener(this, 3, this@MainActivity))
            sixthButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 18))
            fifthButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 19))
            secondLink.setOnClickListener(ActivityClickHandler(this@MainActivity, 20))
            thirdButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 21))
            firstButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 23))
            topLink.setOnClickListener(ActivityClickHandler(this@MainActivity, 24))
        }

        with(b.apps) {
            // The adapter is stored in appsAdapter before being set on appList, so other methods
            // reach the same adapter instance through that field.
            appsAdapter = AppListAdapter(this@MainActivity, ActivityEventHandler(this@MainActivity, 0))
            appList.layoutManager = LinearLayoutManager(1)
            appList.adapter = appsAdapter
            // Each text change in searchInput goes to a SearchTextWatcher holding this activity.
            searchInput.addTextChangedListener(SearchTextWatcher(this@MainActivity))
            filterGroup.setOnCheckedStateChangeListener(ActivityCallbackHandler(this@MainActivity, 3))
            // filterSwitch uses CheckedChangeHandler with code 1, separate from the filterGroup
            // callback above.
            filterSwitch.setOnCheckedChangeListener(CheckedChangeHandler(this@MainActivity, 1))
        }

        with(b.apiKey) {
            // ApiKeyClickHandler is created twice with its two arguments in opposite orders:
            // binding first for sixthButton, activity first for secondButton.
            sixthButton.setOnClickListener(ApiKeyClickHandler(this, this@MainActivity))
            secondButton.setOnClickListener(ApiKeyClickHandler(this@MainActivity, this))
            statusLink.setOnClickListener(ActivityClickHandler(this@MainActivity, 15))
            seventhButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 22))
            firstButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 25))
            thirdButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 26))
            fifthButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 27))
            fourthButton.setOnClickListener(ActivityClickHandler(this@MainActivity, 28))
        }

        // These calls run after b, prefs, language and appsAdapter are all assigned, so each can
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

}
