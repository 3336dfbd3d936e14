package app.scan;

import android.text.Editable;
import android.text.TextWatcher;
import com.quaratro.shield.ui.MainActivity;

/** Stores the apps search text on the activity and re-applies the filters after each change. */
public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        this.activity.setSearchQuery(s == null ? "" : s.toString().trim());
        this.activity.applyFilters();
    }
}
