package listeners;

import android.widget.CompoundButton;
import com.quaratro.shield.ui.MainActivity;

/** Switch listener on MainActivity; every code stores the show-system state and re-applies the app list filters. */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;
    public final int code;

    public CheckedChangeHandler(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.activity.setShowSystemApps(isChecked);
        this.activity.applyFilters();
    }
}
