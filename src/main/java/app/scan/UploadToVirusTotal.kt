/*
 * Passes the URL text and the stored API key to vtScanner.scanUrl and returns its result
 * unchanged.
 */
package app.scan

import com.quaratro.shield.ui.MainActivity
import app.security.scan.VtScanResult

suspend fun uploadToVirusTotal(activity: MainActivity, url: String): VtScanResult {
        val client = activity.vtScanner
        val apiKey = activity.prefs.getApiKey()
        return client.scanUrl(apiKey, url)
    }
