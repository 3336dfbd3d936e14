/*
 * Wraps one object of varying type and plays two roles. It answers menu, delayed-popup and
 * profile-install callbacks by casting that object. It also queries the VirusTotal v3 REST API and
 * keeps the API key, whitelist, language and scan history in SharedPreferences. scanFile does one
 * hash lookup; scanUrl submits the URL, polls the analysis through pollAnalysis, then falls back
 * to the stored URL report. Every scan path ends in buildResult (counts and flagged engines) or
 * buildErrorResult (status ERROR, zero counts). Settings methods need the preferences instance and
 * network methods need the client instance; the other kind throws ClassCastException at the cast.
 */
package virustotal

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.view.menu.BaseMenuPresenter
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import androidx.viewpager.widget.ViewPager
import app.security.scan.ApkMetadata
import app.security.scan.VtScanResult
import com.quaratro.shield.ui.MainActivity
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

// The single target holds SharedPreferences, an OkHttpClient or the menu / profile-installer
// owner, depending on the constructor used; each member casts it to the type it needs.
class VirusTotalScanner(@JvmField val target: Any) : ProfileInstaller.DiagnosticsCallback, MenuItemHoverListener,
    MenuPresenter.Callback, MenuBuilder.Callback, ViewPager.OnPageChangeListener {

    /**
     * Opens the app's private preferences file, so the key, whitelist,
     * language and history members work on this instance and the network members do not.
     */
    constructor(activity: MainActivity) : this(
        activity.applicationContext.getSharedPreferences("example_mobile_shield_prefs", Context.MODE_PRIVATE)
    )

    /**
     * Builds the HTTP client used by all scans: 20 s to connect, 45 s per read, 60 s per write.
     * Only an instance made this way can call scanFile, scanUrl or pollAnalysis.
     */
    constructor() : this(
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    )

    /**
     * Casts target on every access, so using this on an instance built around the HTTP client
     * throws ClassCastException, and the reverse holds for client.
     */
    private val prefs: SharedPreferences
        get() = target as SharedPreferences

    private val client: OkHttpClient
        get() = target as OkHttpClient

    /**
     * Intentionally empty; no state is kept for this notification.
     */
    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * When the menu is a SubMenuBuilder, closes its root menu first, then passes the same two
     * arguments on to the target presenter's callback, if one is set.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        if (menu is SubMenuBuilder) {
            menu.rootMenu.close(false)
        }
        val callback = (target as BaseMenuPresenter).callback
        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    /**
     * The hover handler it served is private to the library's cascading popup, which has no
     * public access, so this does nothing.
     */
    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {}

    /**
     * Delegates to the target presenter's callback, if one is set. The presenter's own menu and
     * open-submenu id have no public access, so they are neither checked nor stored.
     */
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val presenter = target as BaseMenuPresenter
        val callback = presenter.callback
        return callback?.onOpenSubMenu(menu) ?: false
    }

    override fun onResultReceived(code: Int, data: Any?) {
        // Maps profile-installer result codes to their constant names for logging; code 9 and any
        // unknown code log an empty message.
        val message = when (code) {
            ProfileInstaller.RESULT_INSTALL_SUCCESS -> "RESULT_INSTALL_SUCCESS"
            ProfileInstaller.RESULT_ALREADY_INSTALLED -> "RESULT_ALREADY_INSTALLED"
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> "RESULT_UNSUPPORTED_ART_VERSION"
            ProfileInstaller.RESULT_NOT_WRITABLE -> "RESULT_NOT_WRITABLE"
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            ProfileInstaller.RESULT_IO_EXCEPTION -> "RESULT_IO_EXCEPTION"
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> "RESULT_PARSE_EXCEPTION"
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are logged at error level with data passed as the Throwable, so data
        // must then be a Throwable or null or the cast throws. Every other code is logged at debug
        // level.
        if (code != ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND && code != ProfileInstaller.RESULT_IO_EXCEPTION && code != ProfileInstaller.RESULT_PARSE_EXCEPTION) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}

    /**
     * Logs a fixed diagnostic line and changes no state.
     */
    override fun onDiagnosticReceived(code: Int, data: Any?) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * The delayed submenu scheduling it served is private to the library's cascading popup, which
     * has no public access, so this does nothing.
     */
    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItem) {}

    override fun onPageSelected(position: Int) {}

    /**
     * The item-click listener it consulted is private to ActionMenuView, with no public getter,
     * so no listener is found and this returns false.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        return false
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
        // The callback it forwarded to is private to ActionMenuView, with no public getter, so
        // the call does nothing.
    }

    fun getApiKey(): String {
        // A missing value and an all-whitespace value both come back as an empty string. scan
        // methods treat a blank key as NO_KEY.
        return prefs.getString(KEY_VT_API_KEY, "")?.trim() ?: ""
    }

    /**
     * Empty keys give an empty string. Keys of up to 8 characters give a fixed 8 dots, so short
     * keys show none of their characters. Longer keys show the first and last 4 characters around
     * 12 dots; a 64-character key becomes 4 + 12 + 4 = 20 characters.
     */
    fun getMaskedApiKey(): String {
        val key = getApiKey()
        if (key.isEmpty()) return ""
        if (key.length <= 8) return "••••••••"
        return key.take(4) + "••••••••••••" + key.takeLast(4)
    }

    fun getWhitelistPackages(): Set<String> {
        // Returns a copy, so callers never mutate the set instance held by SharedPreferences.
        return prefs.getStringSet(KEY_WHITELIST_PACKAGES, emptySet())?.toSet() ?: emptySet()
    }

    /**
     * Looks up an existing report by hash only and never uploads. The call is blocking, so it must
     * not run on the main thread. All paths return a VtScanResult carrying the given target fields
     * and APK metadata; none throws.
     */
    fun scanFile(
        apiKey: String,
        targetType: String,
        targetName: String,
        sha256: String,
        fileSize: Long,
        apkMeta: ApkMetadata?
    ): VtScanResult {
        // Captured once, so every result from this call carries the same timestamp.
        val now = System.currentTimeMillis()
        val permalink = "https://www.virustotal.com/gui/file/$sha256"

        // Blank key: returns NO_KEY without any network call, still carrying the locally computed
        // hash and permalink.
        if (apiKey.isBlank()) {
            return vtScanResult(
                targetType = targetType,
                targetName = targetName,
                sha256 = sha256,
                url = null,
                fileSizeBytes = fileSize,
                apkPackageName = apkMeta?.packageName,
                apkVersionName = apkMeta?.versionName,
                apkSigningCertSha256 = apkMeta?.signingCertSha256,
                status = "NO_KEY",
                malicious = 0,
                suspicious = 0,
                harmless = 0,
                undetected = 0,
                flaggedEngines = emptyList(),
                message = "SHA-256 computed locally. Add a free VirusTotal API key in Guard -> Settings for online multi-engine scanning.",
                permalink = permalink,
                scannedAtMs = now
            )
        }

        // GET on the files endpoint keyed by the SHA-256, with the key sent in the x-apikey
        // header.
        val request = Request.Builder()
            .url("$apiBaseUrl/api/v3/files/$sha256")
            .header("x-apikey", apiKey)
            .header("Accept", "application/json")
            .get()
            .build()

        return try {
            // use closes the response on every branch; the body is read fully before the status is
            // checked, and a missing body becomes an empty string.
            client.newCall(request).execute().use { response ->
                val body = response.body?.string() ?: ""
                when {
                    // Missing data, attributes, stats or results objects do not fail; buildResult
                    // then reports CLEAN with zero engines. Malformed JSON throws and is caught
                    // below as a network error.
                    response.code == 200 -> {
                        val json = JSONObject(body)
                        val attrs = json.optJSONObject("data")?.optJSONObject("attributes")
                        val stats = attrs?.optJSONObject("last_analysis_stats")
                        val results = attrs?.optJSONObject("last_analysis_results")
                        buildResult(
                            stats = stats,
                            results = results,
                            targetType = targetType,
                            targetName = targetName,
                            sha256 = sha256,
                            url = null,
                            fileSizeBytes = fileSize,
                            apkMeta = apkMeta,
                            permalink = permalink,
                            scannedAtMs = now
                        )
                    }
                    response.code == 404 -> {
                        // Upload is offered only for sizes from 1 byte up to 33554432 bytes. A
                        // size of 0 or 40,000,000 gives canUpload false and the over-limit
                        // message.
                        val canUpload = fileSize in 1..MAX_FREE_UPLOAD_BYTES
                        vtScanResult(
                            targetType = targetType,
                            targetName = targetName,
                            sha256 = sha256,
                            url = null,
                            fileSizeBytes = fileSize,
                            apkPackageName = apkMeta?.packageName,
                            apkVersionName = apkMeta?.versionName,
                            apkSigningCertSha256 = apkMeta?.signingCertSha256,
                            status = "NOT_FOUND",
                            malicious = 0,
                            suspicious = 0,
                            harmless = 0,
                            undetected = 0,
                            flaggedEngines = emptyList(),
                            message = if (canUpload) {
                                "Hash not found in VirusTotal database. You can optionally confirm upload to scan this file."
                            } else {
                                "Hash not found in VirusTotal database (file exceeds 32 MB free upload limit)."
                            },
                            permalink = permalink,
                            scannedAtMs = now,
                            canUpload = canUpload
                        )
                    }
                    // Authentication failures are reported as ERROR with the HTTP code in the
                    // message.
                    response.code == 401 || response.code == 403 -> {
                        buildErrorResult(
                            targetType = targetType,
                            targetName = targetName,
                            sha256 = sha256,
                            url = null,
                            fileSizeBytes = fileSize,
                            apkMeta = apkMeta,
                            message = "Invalid or unauthorized VirusTotal API key (HTTP ${response.code}).",
                            permalink = permalink,
                            scannedAtMs = now
                        )
                    }
                    // Rate limiting gets its own message telling the user to wait 60 seconds.
                    response.code == 429 -> {
                        buildErrorResult(
                            targetType = targetType,
                            targetName = targetName,
                            sha256 = sha256,
                            url = null,
                            fileSizeBytes = fileSize,
                            apkMeta = apkMeta,
                            message = "VirusTotal API free-tier rate limit reached (4 req/min). Please wait 60 seconds and retry.",
                            permalink = permalink,
                            scannedAtMs = now
                        )
                    }
                    else -> {
                        // Any other status, including 5xx, becomes a generic ERROR naming the
                        // code.
                        buildErrorResult(
                            targetType = targetType,
                            targetName = targetName,
                            sha256 = sha256,
                            url = null,
                            fileSizeBytes = fileSize,
                            apkMeta = apkMeta,
                            message = "VirusTotal API returned HTTP ${response.code}.",
                            permalink = permalink,
                            scannedAtMs = now
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Timeouts, connection failures and JSON parse errors all end here as ERROR, with a
            // fallback text when the exception has no message.
            buildErrorResult(
                targetType = targetType,
                targetName = targetName,
                sha256 = sha256,
                url = null,
                fileSizeBytes = fileSize,
                apkMeta = apkMeta,
                message = "Network error: ${e.message ?: "Unable to reach VirusTotal"}",
                permalink = permalink,
                scannedAtMs = now
            )
        }
    }

    /**
     * Works in three phases: submit the URL, poll the analysis up to 5 times, then read the stored
     * URL report. It returns at the first phase that yields a final answer. Requests block, so it
     * needs a background dispatcher as well as a coroutine.
     */
    suspend fun scanUrl(apiKey: String, rawUrl: String): VtScanResult {
        val now = System.currentTimeMillis()
        val normalized = if (
            rawUrl.trim().startsWith("http://", ignoreCase = true) ||
            rawUrl.trim().startsWith("https://", ignoreCase = true)
        ) rawUrl.trim() else "https://${rawUrl.trim()}"
        // VirusTotal url id = URL-safe base64(url) without padding
        val urlId = Base64.encodeToString(
            normalized.toByteArray(Charsets.UTF_8),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
        // Built from the same id as the report lookup below, so it is valid even when the scan is
        // only queued.
        val permalink = "https://www.virustotal.com/gui/url/$urlId"

        // Blank key: returns NO_KEY without submitting anything.
        if (apiKey.isBlank()) {
            return vtScanResult(
                targetType = "URL",
                targetName = normalized,
                sha256 = null,
                url = normalized,
                fileSizeBytes = 0,
                apkPackageName = null,
                apkVersionName = null,
                apkSigningCertSha256 = null,
                status = "NO_KEY",
                malicious = 0,
                suspicious = 0,
                harmless = 0,
                undetected = 0,
                flaggedEngines = emptyList(),
                message = "Add a free VirusTotal API key in Guard -> Settings to scan URLs.",
                permalink = permalink,
                scannedAtMs = now
            )
        }

        // Submit URL for scanning
        val formBody = FormBody.Builder().add("url", normalized).build()
        // Form-encoded POST of the normalized URL; the response is expected to carry an analysis
        // id.
        val submitReq = Request.Builder()
            .url("$apiBaseUrl/api/v3/urls")
            .header("x-apikey", apiKey)
            .header("Accept", "application/json")
            .post(formBody)
            .build()

        val analysisId: String = try {
            client.newCall(submitReq).execute().use { resp ->
                val body = resp.body?.string() ?: ""
                // The return inside the inline use block leaves scanUrl itself, and use still
                // closes the response. Codes 200 and 201 both count as accepted.
                if (resp.code != 200 && resp.code != 201) {
                    return when (resp.code) {
                        429 -> buildErrorResult("URL", normalized, null, normalized, 0, null,
                            "VirusTotal API rate limit reached. Wait 60 seconds and try again.", permalink, now)
                        401, 403 -> buildErrorResult("URL", normalized, null, normalized, 0, null,
                            "Invalid VirusTotal API key (HTTP ${resp.code}).", permalink, now)
                        else -> buildErrorResult("URL", normalized, null, normalized, 0, null,
                            "URL submission failed (HTTP ${resp.code}).", permalink, now)
                    }
                }
                // An accepted response without data or id yields an empty id, which skips polling
                // and goes straight to the report lookup.
                JSONObject(body).optJSONObject("data")?.optString("id") ?: ""
            }
        } catch (e: Exception) {
            // Network or JSON failures during submission end the scan here, so no polling or
            // lookup is tried.
            return buildErrorResult("URL", normalized, null, normalized, 0, null,
                "Network error: ${e.message}", permalink, now)
        }

        // Poll analysis if we have an ID
        if (analysisId.isNotBlank()) {
            // Five polls at 15 s each can take about 75 s plus request time. Only a result still
            // QUEUED falls through to the report lookup.
            val polled = pollAnalysis(apiKey, analysisId, "URL", normalized, null, normalized, 0, null, permalink, maxPolls = 5)
            if (polled.status != "QUEUED") return polled
        }

        // Fallback: fetch URL report by id
        val getReq = Request.Builder()
            .url("$apiBaseUrl/api/v3/urls/$urlId")
            .header("x-apikey", apiKey)
            .header("Accept", "application/json")
            .get()
            .build()

        // Reads the last stored report for this URL id. A 200 is summarized by buildResult; any
        // other code yields QUEUED with the permalink, not an error.
        return try {
            client.newCall(getReq).execute().use { gresp ->
                val body = gresp.body?.string() ?: ""
                if (gresp.code == 200) {
                    val attrs = JSONObject(body).optJSONObject("data")?.optJSONObject("attributes")
                    val stats = attrs?.optJSONObject("last_analysis_stats")
                    val results = attrs?.optJSONObject("last_analysis_results")
                    buildResult(stats, results, "URL", normalized, null, normalized, 0, null, permalink, System.currentTimeMillis())
                } else {
                    vtScanResult(
                        targetType = "URL",
                        targetName = normalized,
                        sha256 = null,
                        url = normalized,
                        fileSizeBytes = 0,
                        apkPackageName = null,
                        apkVersionName = null,
                        apkSigningCertSha256 = null,
                        status = "QUEUED",
                        malicious = 0,
                        suspicious = 0,
                        harmless = 0,
                        undetected = 0,
                        flaggedEngines = emptyList(),
                        message = "URL queued for analysis on VirusTotal. Tap 'Open VirusTotal Report' or retry in 15 seconds.",
                        permalink = permalink,
                        scannedAtMs = System.currentTimeMillis()
                    )
                }
            }
        } catch (e: Exception) {
            // Failures of this last lookup become ERROR, with a fresh timestamp as in the branches
            // above.
            buildErrorResult("URL", normalized, null, normalized, 0, null,
                "URL lookup error: ${e.message}", permalink, System.currentTimeMillis())
        }
    }

    /** Polls /api/v3/analyses/{id} until status is completed or retries exhausted. */
    suspend fun pollAnalysis(
        apiKey: String,
        analysisId: String,
        targetType: String,
        targetName: String,
        sha256: String?,
        url: String?,
        fileSize: Long,
        apkMeta: ApkMetadata?,
        permalink: String,
        maxPolls: Int
    ): VtScanResult {
        // Each round waits 15 s before its request, so the first poll comes 15 s after the call. A
        // maxPolls of 0 or less returns QUEUED at once without any request. Cancelling the
        // coroutine interrupts the wait.
        repeat(maxPolls) {
            kotlinx.coroutines.delay(15_000L)
            val req = Request.Builder()
                .url("$apiBaseUrl/api/v3/analyses/$analysisId")
                .header("x-apikey", apiKey)
                .header("Accept", "application/json")
                .get()
                .build()
            // A non-success status or an unfinished analysis skips to the next round through
            // return@repeat. Exceptions become null and also allow another round.
            val result = try {
                client.newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) return@repeat
                    val body = resp.body?.string() ?: ""
                    val attrs = JSONObject(body).optJSONObject("data")?.optJSONObject("attributes")
                    val status = attrs?.optString("status") ?: ""
                    if (status != "completed") return@repeat
                    // Analysis objects report counts under stats and results, not the
                    // last_analysis_ keys that the report endpoints use.
                    val stats = attrs?.optJSONObject("stats")
                    val results = attrs?.optJSONObject("results")
                    buildResult(stats, results, targetType, targetName, sha256, url, fileSize, apkMeta, permalink, System.currentTimeMillis())
                }
            } catch (e: Exception) { null }
            // The first completed analysis ends polling.
            if (result != null) return result
        }
        // Every round has been used without a completed analysis, so the caller gets QUEUED.
        return vtScanResult(
            targetType = targetType,
            targetName = targetName,
            sha256 = sha256,
            url = url,
            fileSizeBytes = fileSize,
            apkPackageName = apkMeta?.packageName,
            apkVersionName = apkMeta?.versionName,
            apkSigningCertSha256 = apkMeta?.signingCertSha256,
            status = "QUEUED",
            malicious = 0,
            suspicious = 0,
            harmless = 0,
            undetected = 0,
            flaggedEngines = emptyList(),
            message = "Submitted to VirusTotal and still analyzing. Tap 'Open VirusTotal Report' or re-scan shortly.",
            permalink = permalink,
            scannedAtMs = System.currentTimeMillis()
        )
    }

    fun setLanguage(language: String) {
        // Only the exact value bn is kept; any other input, including null-like or mixed-case
        // text, is stored as en.
        prefs.edit().putString(KEY_LANGUAGE, if (language == "bn") "bn" else "en").apply()
    }

    fun loadScanHistory(): List<VtScanResult> {
        // No stored history gives an empty list.
        val json = prefs.getString(KEY_SCAN_HISTORY_JSON, null) ?: return emptyList()
        val list = mutableListOf<VtScanResult>()
        // Entries that are not objects are skipped. Fields stored as empty strings by
        // saveScanHistory come back as null, and missing fields take the defaults shown.
        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i) ?: continue
                val engines = mutableListOf<String>()
                val enginesArr = obj.optJSONArray("flaggedEngines")
                if (enginesArr != null) {
                    for (j in 0 until enginesArr.length()) {
                        engines.add(enginesArr.optString(j))
                    }
                }
                list.add(
                    vtScanResult(
                        targetType = obj.optString("targetType", "FILE"),
                        targetName = obj.optString("targetName", "Unknown"),
                        sha256 = obj.optString("sha256").ifEmpty { null },
                        url = obj.optString("url").ifEmpty { null },
                        fileSizeBytes = obj.optLong("fileSizeBytes", 0),
                        apkPackageName = obj.optString("apkPackageName").ifEmpty { null },
                        apkVersionName = obj.optString("apkVersionName").ifEmpty { null },
                        apkSigningCertSha256 = obj.optString("apkSigningCertSha256").ifEmpty { null },
                        status = obj.optString("status", "ERROR"),
                        malicious = obj.optInt("malicious", 0),
                        suspicious = obj.optInt("suspicious", 0),
                        harmless = obj.optInt("harmless", 0),
                        undetected = obj.optInt("undetected", 0),
                        flaggedEngines = engines,
                        message = obj.optString("message", ""),
                        permalink = obj.optString("permalink").ifEmpty { null },
                        scannedAtMs = obj.optLong("scannedAtMs", 0)
                    )
                )
            }
        } catch (e: Exception) {
            // Any parse failure discards the whole history, not just the bad entry.
            return emptyList()
        }
        return list
    }

    fun saveScanHistory(result: VtScanResult) {
        // Read-modify-write of the whole list: the new result goes first, and the list is cut to
        // 40, so the oldest entry is dropped. With 40 stored, the 41st-oldest is lost. Corrupt
        // stored history is replaced by this single result.
        val history = loadScanHistory().toMutableList()
        history.add(0, result)
        val trimmed = history.take(MAX_SCAN_HISTORY_ITEMS)
        
        val array = JSONArray()
        trimmed.forEach { res ->
            val obj = JSONObject()
            obj.put("targetType", res.targetType)
            obj.put("targetName", res.targetName)
            // Nulls are written as empty strings, which loadScanHistory maps back to null. A real
            // empty string therefore also reloads as null.
            obj.put("sha256", res.sha256 ?: "")
            obj.put("url", res.url ?: "")
            obj.put("fileSizeBytes", res.fileSizeBytes)
            obj.put("apkPackageName", res.apkPackageName ?: "")
            obj.put("apkVersionName", res.apkVersionName ?: "")
            obj.put("apkSigningCertSha256", res.apkSigningCertSha256 ?: "")
            obj.put("status", res.status)
            obj.put("malicious", res.malicious)
            obj.put("suspicious", res.suspicious)
            obj.put("harmless", res.harmless)
            obj.put("undetected", res.undetected)
            val enginesArray = JSONArray()
            res.flaggedEngines.forEach { enginesArray.put(it) }
            obj.put("flaggedEngines", enginesArray)
            obj.put("message", res.message)
            obj.put("permalink", res.permalink ?: "")
            obj.put("scannedAtMs", res.scannedAtMs)
            array.put(obj)
        }
        // apply writes asynchronously; a loadScanHistory right after still sees the new value in
        // memory.
        prefs.edit().putString(KEY_SCAN_HISTORY_JSON, array.toString()).apply()
    }

    /**
     * Returns true when the package is whitelisted after the call and false when it was removed.
     * The edited set is a copy, written back in full.
     */
    fun toggleWhitelist(packageName: String): Boolean {
        val current = getWhitelistPackages().toMutableSet()
        return if (current.contains(packageName)) {
            current.remove(packageName)
            prefs.edit().putStringSet(KEY_WHITELIST_PACKAGES, current).apply()
            false
        } else {
            current.add(packageName)
            prefs.edit().putStringSet(KEY_WHITELIST_PACKAGES, current).apply()
            true
        }
    }

    companion object {
        private const val KEY_VT_API_KEY = "vt_api_key"
        private const val KEY_WHITELIST_PACKAGES = "whitelist_packages"
        private const val KEY_SCAN_HISTORY_JSON = "scan_history_json"
        private const val KEY_LANGUAGE = "language"
        /**
         * Caps saved history; saveScanHistory trims to this count after adding.
         */
        private const val MAX_SCAN_HISTORY_ITEMS = 40
        // 32 MB free upload limit
        private const val MAX_FREE_UPLOAD_BYTES = 33554432L

        /**
         * Base address of every API request; the system property virustotal.baseUrl overrides
         * it, so tests can point the client at a local stand-in.
         */
        @JvmStatic
        val apiBaseUrl: String
            get() = System.getProperty("virustotal.baseUrl", "https://www.virustotal.com")

        /**
         * Turns VirusTotal stats and per-engine results into a VtScanResult. It needs no instance
         * state, so every scan path and the poller share it. Null stats give zero counts and null
         * results give no flagged engines.
         */
        fun buildResult(
            stats: JSONObject?,
            results: JSONObject?,
            targetType: String,
            targetName: String,
            sha256: String?,
            url: String?,
            fileSizeBytes: Long,
            apkMeta: ApkMetadata?,
            permalink: String,
            scannedAtMs: Long
        ): VtScanResult {
            val malicious = stats?.optInt("malicious", 0) ?: 0
            val suspicious = stats?.optInt("suspicious", 0) ?: 0
            val harmless = stats?.optInt("harmless", 0) ?: 0
            val undetected = stats?.optInt("undetected", 0) ?: 0

            val flagged = mutableListOf<String>()
            // An engine is listed when its category is malicious or suspicious. Its detection name
            // is appended in parentheses unless blank or the literal text null, which optString
            // returns for a JSON null.
            results?.keys()?.forEach { engine ->
                val obj = results.optJSONObject(engine) ?: return@forEach
                val category = obj.optString("category")
                if (category == "malicious" || category == "suspicious") {
                    val detection = obj.optString("result")
                        .takeIf { it.isNotBlank() && it != "null" }
                    flagged.add(if (detection != null) "$engine ($detection)" else engine)
                }
            }

            // Malicious takes precedence, so 2 malicious and 5 suspicious report MALICIOUS. CLEAN
            // also covers zero counts from a missing stats object.
            val status = when {
                malicious > 0 -> "MALICIOUS"
                suspicious > 0 -> "SUSPICIOUS"
                else -> "CLEAN"
            }
            // Only these four categories are summed, so engines in other categories are not
            // counted. With 3 malicious, 1 suspicious, 60 harmless and 10 undetected the message
            // reads 3 / 74.
            val totalEngines = malicious + suspicious + harmless + undetected
            val message = when (status) {
                "MALICIOUS" -> "DANGER: Flagged as malicious by $malicious / $totalEngines security vendors!"
                "SUSPICIOUS" -> "WARNING: Flagged as suspicious by $suspicious / $totalEngines security vendors."
                else -> "Clean: 0 malicious detections across $totalEngines VirusTotal engines."
            }

            return vtScanResult(
                targetType = targetType,
                targetName = targetName,
                sha256 = sha256,
                url = url,
                fileSizeBytes = fileSizeBytes,
                apkPackageName = apkMeta?.packageName,
                apkVersionName = apkMeta?.versionName,
                apkSigningCertSha256 = apkMeta?.signingCertSha256,
                status = status,
                malicious = malicious,
                suspicious = suspicious,
                harmless = harmless,
                undetected = undetected,
                flaggedEngines = flagged.toList(),
                message = message,
                permalink = permalink,
                scannedAtMs = scannedAtMs
            )
        }

        /**
         * Produces the uniform failure result: status ERROR, zero counts, no flagged engines, with
         * the caller's message and permalink kept so the UI can still link the report.
         */
        fun buildErrorResult(
            targetType: String,
            targetName: String,
            sha256: String?,
            url: String?,
            fileSizeBytes: Long,
            apkMeta: ApkMetadata?,
            message: String,
            permalink: String,
            scannedAtMs: Long
        ): VtScanResult {
            return vtScanResult(
                targetType = targetType,
                targetName = targetName,
                sha256 = sha256,
                url = url,
                fileSizeBytes = fileSizeBytes,
                apkPackageName = apkMeta?.packageName,
                apkVersionName = apkMeta?.versionName,
                apkSigningCertSha256 = apkMeta?.signingCertSha256,
                status = "ERROR",
                malicious = 0,
                suspicious = 0,
                harmless = 0,
                undetected = 0,
                flaggedEngines = emptyList(),
                message = message,
                permalink = permalink,
                scannedAtMs = scannedAtMs
            )
        }
    }
}

// VtScanResult is a Java class, so Kotlin callers cannot name its constructor arguments; this
// takes them by name and passes them on in order.
private fun vtScanResult(
    targetType: String, targetName: String, sha256: String?, url: String?, fileSizeBytes: Long,
    apkPackageName: String?, apkVersionName: String?, apkSigningCertSha256: String?, status: String,
    malicious: Int, suspicious: Int, harmless: Int, undetected: Int, flaggedEngines: List<String>,
    message: String, permalink: String?, scannedAtMs: Long, canUpload: Boolean = false
) = VtScanResult(targetType, targetName, sha256, url, fileSizeBytes, apkPackageName, apkVersionName,
    apkSigningCertSha256, status, malicious, suspicious, harmless, undetected, flaggedEngines,
    message, permalink, scannedAtMs, canUpload)
