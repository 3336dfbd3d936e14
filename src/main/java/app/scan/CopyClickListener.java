/*
 * Passes one string from a DonateConfig to the callback. Action 0 sends the bkashLink field, and
 * any other action sends payPageUrl.
 */
package app.scan;

import app.update.DonateConfig;

public final class CopyClickListener implements android.view.View.OnClickListener {
    public final ResultConsumer callback;

    public final DonateConfig item;

    public final int action;

    public CopyClickListener(ResultConsumer callback, DonateConfig item, int action) {
        this.action = action;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch(this.action) {
            case 0: {
                ResultConsumer callback = this.callback;

                DonateConfig item = this.item;

                // The field value is handed over unchanged.
                String bkashRechargeUri = item.bkashLink;

                callback.accept(bkashRechargeUri);

                break;
            }
            default: {
                ResultConsumer callback = this.callback;

                DonateConfig item = this.item;

                String bkashPaymentUrl = item.payPageUrl;

                callback.accept(bkashPaymentUrl);

                break;
            }
        }
    }

}
