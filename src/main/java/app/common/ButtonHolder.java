package app.common;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

/** Views of the overlay-apps sheet that its listeners update together: the scan button, the list and the status text. */
public final class ButtonHolder {
    public MaterialButton actionButton;
    public LinearLayout container;
    public TextView statusText;
}
