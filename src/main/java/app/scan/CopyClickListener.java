/*
 * Passes one string from a DonateConfig to the callback. Action 0 sends the bkashLink field, and
 * any other action sends payPageUrl.
 */
package app.scan;

import kotlin.jvm.functions.Function1;
import app.update.DonateConfig;

public final class CopyClickListener implements android.view.View.OnClickListener {
    public final Function1 callback;

    public final DonateConfig item;

    public final int action;

    public CopyClickListener(Function1 callback, DonateConfig item, int action) {
        this.action = action;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch(this.action) {
            case 0: {
                // The field value is handed over unchanged.
                this.callback.invoke(this.item.bkashLink);

                break;
            }
            default: {
                this.callback.invoke(this.item.payPageUrl);

                break;
            }
        }
    }

}
