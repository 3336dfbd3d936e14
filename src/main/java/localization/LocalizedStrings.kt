/*
 * Picks the English or Bengali text for the current language code ("bn" selects Bengali, any
 * other code English), and a few shared button labels.
 */
package localization

import android.content.Context

object LocalizedStrings {
    @JvmStatic
    fun localize(lang: String?, en: String, bn: String): String = if (lang == "bn") bn else en

    @JvmStatic
    fun pick(lang: String?, en: String, bn: String): String = localize(lang, en, bn)

    @JvmStatic
    fun select(lang: String?, en: String, bn: String): String = localize(lang, en, bn)

    @JvmStatic
    fun getString(lang: String?, en: String, bn: String): String = localize(lang, en, bn)

    /** dp to pixels, truncated like MainActivity.dpToPx. */
    @JvmStatic
    fun dp(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    @JvmStatic
    fun detailsLabel(lang: String?): String = localize(lang, "Details", "\u09ac\u09bf\u09b8\u09cd\u09a4\u09be\u09b0\u09bf\u09a4")

    @JvmStatic
    fun addWhitelistLabel(lang: String?): String = localize(lang, "Whitelist", "\u09b9\u09cb\u09df\u09be\u0987\u099f\u09b2\u09bf\u09b8\u09cd\u099f")

    @JvmStatic
    fun removeWhitelistLabel(lang: String?): String = localize(lang, "Remove Whitelist", "\u09b9\u09cb\u09df\u09be\u0987\u099f\u09b2\u09bf\u09b8\u09cd\u099f \u09b8\u09b0\u09be\u09a8")

    @JvmStatic
    fun appSettingsLabel(lang: String?): String = localize(lang, "App Settings", "\u0985\u09cd\u09af\u09be\u09aa \u09b8\u09c7\u099f\u09bf\u0982\u09b8")
}
