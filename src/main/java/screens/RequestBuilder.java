package screens;

import android.view.View;
import kotlin.jvm.functions.Function0;

/** Click listener running a Kotlin lambda; every mode invokes it. */
public final class RequestBuilder implements View.OnClickListener {
    public final Function0 action;
    public final int mode;

    public RequestBuilder(Function0 action, int mode) {
        this.action = action;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        this.action.invoke();
    }
}
