/*
 * Runs a ClipboardAction when clicked. Both kind branches call invoke identically, so kind never
 * changes the outcome.
 */
package app.scan;

public final class DelegatingClickListener implements android.view.View.OnClickListener {
    public final ClipboardAction action;

    public final int kind;

    public DelegatingClickListener(ClipboardAction action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch(this.kind) {
            case 0: {
                this.action.invoke();

                break;
            }
            default: {
                this.action.invoke();

                break;
            }
        }
    }

}
