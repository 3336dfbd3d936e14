package app.scan;

import android.view.View;
import kotlin.jvm.functions.Function0;

/** Runs a no-argument function on click; every kind invokes it. */
public final class FunctionClickListener implements View.OnClickListener {
    public final Function0 action;
    public final int kind;

    public FunctionClickListener(Function0 action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        this.action.invoke();
    }
}
