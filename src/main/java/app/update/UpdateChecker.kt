/*
 * Shared update-check state: the HTTP clients, the donation details and the parser for the update
 * feed. The feed address comes from the system property "update.feedUrl", so a test can point it
 * at a local stand-in; without it the real feed address is used.
 */
package app.update

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONObject

object UpdateChecker {
    const val DEFAULT_FEED_URL = "https://updates.example/api/software/sample-guard/latest?platform=android"

    @JvmStatic
    val feedUrl: String
        get() = System.getProperty("update.feedUrl", DEFAULT_FEED_URL)

    /** Client for the feed request and APK downloads. */
    @JvmField
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /** Same pool as httpClient, with short timeouts for quick lookups. */
    @JvmField
    val shortTimeoutClient: OkHttpClient = httpClient.newBuilder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    @JvmField
    val config = DonateConfig(
        bkashLink = "https://exampleco.example/pay/bkash",
        payPageUrl = "https://exampleco.example/pay",
        bkashNumber = "01XXXXXXXXX",
        nagadNumber = "01XXXXXXXXX",
        ucbAccount = "XXXXXXXXXXXXX",
        ucbRouting = "XXXXXXXXX",
        ucbBranch = "XXXXXXXX",
        cityAccount = "XXXXXXXXXXXXX",
        cityRouting = "XXXXXXXXX",
        cityBranch = "XXXXXXXX",
        usdtTrc20 = "TXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX",
        usdtBep20 = "0xXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"
    )

    /**
     * Reads the release record from the feed root, or from its "data" object when the feed wraps
     * it. Both camelCase and snake_case keys are accepted; missing texts become "".
     */
    @JvmStatic
    fun parseUpdate(root: JSONObject): UpdateInfo {
        val record = root.optJSONObject("data") ?: root
        fun str(vararg keys: String): String {
            for (k in keys) if (record.has(k) && !record.isNull(k)) return record.optString(k, "").trim()
            return ""
        }
        var code = 0
        for (k in arrayOf("versionCode", "version_code", "build")) if (record.has(k)) { code = record.optInt(k, 0); break }
        return UpdateInfo(
            versionCode = code,
            latestVersion = str("latestVersion", "versionName", "version_name", "version"),
            sizeMb = str("sizeMb", "size_mb", "size"),
            releaseNotesEn = str("releaseNotesEn", "release_notes_en", "releaseNotes", "release_notes"),
            releaseNotesBn = str("releaseNotesBn", "release_notes_bn"),
            downloadUrl = str("downloadUrl", "download_url", "apkUrl", "apk_url"),
            productPageUrl = str("productPageUrl", "product_page_url", "pageUrl")
        )
    }
}
