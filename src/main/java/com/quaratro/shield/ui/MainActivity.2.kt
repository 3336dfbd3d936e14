/*
 * Holds the latest security scan report and the list controls (category filter, search text,
 * language) and turns them into what the screen shows. applyFilters narrows the report's apps,
 * sorts them for the overlay view, writes the count subtitle and refills the adapter.
 * updateApiKeyStatus shows in three status views whether the scanner has a stored key. Both
 * methods read binding, and they also read appsAdapter or prefs, so these lateinit fields must be
 * set before either method runs, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.quaratro.shield.ui

import app.scan.AppListAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.quaratro.shield.R
import virustotal.VirusTotalScanner
import databinding.MainBinding
import app.security.scan.AppInfoItem
import app.security.scan.RiskLevel
import app.security.scan.SecurityScanReport
import app.update.UpdateInfo

class MainActivity : AppCompatActivity() {

    lateinit var binding: MainBinding
    lateinit var prefs: VirusTotalScanner
    lateinit var appsAdapter: AppListAdapter
    /**
     * While this is null, applyFilters returns at once and leaves the list and subtitle unchanged.
     */
    var appState: SecurityScanReport? = null
    var language: String = "en"
    var filter: String = "ALL" // HIGH, OVERLAY, REMOTE or SIDELOADED; any other value matches every app
    /**
     * Despite its name, this flag only decides whether system apps are listed.
     */
    var permissionRequested: Boolean = false
    var searchQuery: String = ""
    var isLeavingForSettings: Boolean = false

    var fallbackInfo: UpdateInfo? = null


    fun applyFilters() {
        val current = appState ?: return
        val allScanned = current.allApps
        // System apps are only listed when the flag is set
        val visibleApps = if (permissionRequested) allScanned else allScanned.filter { !it.isSystemApp }
        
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
        binding.includeApps.tvAppsCount.text = if (language == "bn") {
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
        
        binding.includeApiStatus.tvApiStatus.text = text
        binding.includeApiStatus.tvApiStatus.setBackgroundResource(drawable)
        binding.includeApiStatus.tvApiStatus.setTextColor(color)
        // The secondary status view gets the same text, background and colour so both copies
        // always agree.
        binding.includeApiStatusSecondary.tvApiStatus.text = text
        binding.includeApiStatusSecondary.tvApiStatus.setBackgroundResource(drawable)
        binding.includeApiStatusSecondary.tvApiStatus.setTextColor(color)

        val keyStatus: TextView = binding.includeGuard.tvKeyStatus
        keyStatus.apply {
            if (isConfigured) {
                // Only the masked form of the key is ever shown.
                val savedEn = "Saved: ${prefs.getMaskedApiKey()}"
                val savedBn = "সংরক্ষিত: ${prefs.getMaskedApiKey()}"
                text = if (language == "bn") savedBn else savedEn
                setBackgroundResource(R.drawable.bg_risk_low)
                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.game_major))
            } else {
                text = if (language == "bn") "সেট করা নেই" else "Not Configured"
                setBackgroundResource(R.drawable.bg_risk_critical)
                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.text_secondary))
            }
        }
    }

}
