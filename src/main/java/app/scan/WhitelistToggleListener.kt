/*
 * Toggles the app's whitelist entry, relabels the dialog's whitelist button, tells the user and
 * runs onChanged so the caller can rescan.
 */
package app.scan

import android.content.Context
import android.view.View
import android.widget.Toast
import app.security.scan.AppInfoItem
import databinding.AppDetailsBinding
import localization.LocalizedStrings
import virustotal.VirusTotalScanner

class WhitelistToggleListener(
    @JvmField val prefs: VirusTotalScanner,
    @JvmField val item: AppInfoItem,
    @JvmField val binding: AppDetailsBinding,
    @JvmField val lang: String,
    @JvmField val onChanged: () -> Unit,
    @JvmField val context: Context
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val nowWhitelisted = prefs.toggleWhitelist(item.packageName)
        binding.btnWhitelist.text = if (nowWhitelisted) LocalizedStrings.removeWhitelistLabel(lang) else LocalizedStrings.addWhitelistLabel(lang)
        val msg = if (nowWhitelisted) LocalizedStrings.localize(lang, "Added to whitelist", "\u09b9\u09cb\u09df\u09be\u0987\u099f\u09b2\u09bf\u09b8\u09cd\u099f\u09c7 \u09af\u09cb\u0997 \u09b9\u09df\u09c7\u099b\u09c7")
        else LocalizedStrings.localize(lang, "Removed from whitelist", "\u09b9\u09cb\u09df\u09be\u0987\u099f\u09b2\u09bf\u09b8\u09cd\u099f \u09a5\u09c7\u0995\u09c7 \u09b8\u09b0\u09be\u09a8\u09cb \u09b9\u09df\u09c7\u099b\u09c7")
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        onChanged()
    }
}
