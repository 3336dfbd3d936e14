/*
 * Copies a computed hash from the shared holder to the clipboard. Kind 0 is the installed APK's
 * SHA-256, kind 1 the signing certificate's; a hash not yet computed only shows a toast.
 */
package app.scan

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import kotlin.jvm.internal.Ref
import localization.LocalizedStrings

class ClipboardCopyListener(
    @JvmField val hashState: Ref.ObjectRef<String?>,
    @JvmField val context: Context,
    @JvmField val lang: String,
    @JvmField val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val value = hashState.element
        if (value.isNullOrBlank()) {
            Toast.makeText(context, LocalizedStrings.localize(lang, "Hash not available yet", "\u09b9\u09cd\u09af\u09be\u09b6 \u098f\u0996\u09a8\u09cb \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf"), Toast.LENGTH_SHORT).show()
            return
        }
        val label = if (kind == 0) "APK SHA-256" else "Signing SHA-256"
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)
            ?.setPrimaryClip(ClipData.newPlainText(label, value))
        Toast.makeText(context, LocalizedStrings.localize(lang, "Copied $label", "\u0995\u09aa\u09bf \u09b9\u09df\u09c7\u099b\u09c7: $label"), Toast.LENGTH_SHORT).show()
    }
}
