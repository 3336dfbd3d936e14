/*
 * Runs one of three behaviours chosen by kind, each reading target, payload and extra as different
 * types. Kind 0 copies a DonateRow's copyValue to the clipboard and shows a toast. Kind 1
 * dismisses a dialog and reports an OverlayAppFinding's package name. Any other kind dismisses the
 * dialog and reports the whole finding. DelegatingClickListener runs this on click.
 */
package app.scan;

import kotlin.jvm.functions.Function1;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.Toast;

import app.security.scan.OverlayAppFinding;
import com.quaratro.shield.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClipboardAction implements Function0 {
    public final Object target;

    public final Object payload;

    /**
     * For kind 0 this is a language code; for other kinds it is the OverlayAppFinding.
     */
    public final Object extra;

    public final int kind;

    public ClipboardAction(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.target;
                Object service = activity.getSystemService("clipboard");
                ClipboardManager clipboard = null;
                // If the service is absent or not a ClipboardManager, nothing is copied, yet the
                // toast below still shows the value.
                if (service instanceof ClipboardManager) {
                    clipboard = (ClipboardManager) service;
                }
                DonateRow row = (DonateRow) this.payload;
                String value = row.copyValue;
                String label = row.title;
                if (clipboard != null) {
                    // title becomes the clip's label and copyValue its text.
                    clipboard.setPrimaryClip(ClipData.newPlainText(label, value));
                }
                // For example, title Wallet and copyValue 01234 give "Copied Wallet: 01234".
                String msgEn = "Copied " + label + ": " + value;
                String msgBn = "\u0995\u09aa\u09bf \u09b9\u09df\u09c7\u099b\u09c7 (" + label + "): " + value;
                String lang = (String) this.extra;
                String toastMsg;
                if (lang.equals("bn")) {
                    toastMsg = msgBn;
                } else {
                    toastMsg = msgEn;
                }
                Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            }
            case 1: {
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) this.target;
                // The dialog is dismissed before the callback runs, in both this branch and the
                // default one.
                dialog.dismiss();
                OverlayAppFinding app = (OverlayAppFinding) this.extra;
                String packageName = app.packageName;
                Function1 callback = (Function1) this.payload;
                callback.invoke(packageName);
                return Unit.INSTANCE;
            }
            default: {
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) this.target;
                dialog.dismiss();
                OverlayAppFinding app = (OverlayAppFinding) this.extra;
                Function1 callback = (Function1) this.payload;
                callback.invoke(app);
                return Unit.INSTANCE;
            }
        }
    }
}
