/*
 * Dismisses the dialog, then passes the package name of the chosen app to the callback.
 */
package app.scan;

import app.security.scan.AppInfoItem;

import kotlin.jvm.functions.Function1;

public final class DialogActionListener implements android.view.View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public final Function1 callback;

    public final AppInfoItem appInfo;

    public final int action;

    public DialogActionListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog, Function1 callback, AppInfoItem appInfo, int action) {
        this.action = action;
        this.dialog = dialog;
        this.callback = callback;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Both branches do the same work. Any action value, not only 0, dismisses the dialog and
        // reports the package name.
        switch(this.action) {
            case 0: {
                // The dialog is dismissed before the callback runs, so the callback always runs
                // with the dialog already closed.
                this.dialog.dismiss();

                this.callback.invoke(this.appInfo.packageName);

                break;
            }
            default: {
                this.dialog.dismiss();

                this.callback.invoke(this.appInfo.packageName);

                break;
            }
        }
    }

}
