/*
 * Receives the main screen's callbacks. Filter chip changes arrive through onCheckedChanged, and
 * picker or permission results arrive through onActivityResult, whose branch depends on the mode
 * given at construction.
 * Both methods write their outcome into MainActivity and then call its refresh methods, so the
 * activity holds the only copy of the filter and the results.
 */
package app.scan;

import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.navigation.NavigationBarView;
import com.quaratro.shield.R;
import com.quaratro.shield.ui.MainActivity;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

public final class ActivityCallbackHandler implements ChipGroup.OnCheckedStateChangeListener, ActivityResultCallback, NavigationBarView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    public final int mode;
    public final MainActivity activity;

    public ActivityCallbackHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(ChipGroup chipGroup, List checkedIds) {
        // An empty list of checked ids gives null, and only the first id is looked at, so with
        // several checked chips the others are ignored.
        Integer checkedId = (Integer) (checkedIds.isEmpty() ? null : checkedIds.get(0));
        // Map the first checked filter chip to its filter name.
        String filter = "ALL";
        if (checkedId != null && checkedId.intValue() == R.id.btnFilterHighRisk) {
            filter = "HIGH";
        } else if (checkedId != null && checkedId.intValue() == R.id.btnFilterSideloaded) {
            filter = "SIDELOADED";
        } else if (checkedId != null && checkedId.intValue() == R.id.btnFilterHijack) {
            filter = "REMOTE";
        } else if (checkedId != null && checkedId.intValue() == R.id.btnFilterOverlay) {
            filter = "OVERLAY";
        }
        // The filter field is set before applyFilters so the list is rebuilt with the new value;
        // an unknown id or no id keeps ALL.
        MainActivity mainActivity = this.activity;
        mainActivity.filter = filter;
        mainActivity.applyFilters();
    }

    @Override
    public void onActivityResult(Object result) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 1:
                Uri uri = (Uri) result;
                // A null Uri does nothing. Otherwise progress is shown first, and scanUriTask for
                // that Uri is passed on with the activity's lifecycle scope.
                if (uri != null) {
                    mainActivity.showProgress(mainActivity.language.equals("bn")
                            ? "SHA-256 \u09b9\u09bf\u09b8\u09be\u09ac \u0995\u09b0\u09c7 VirusTotal \u09af\u09be\u099a\u09be\u0987 \u09b9\u099a\u09cd\u099b\u09c7..."
                            : "Computing SHA-256 & querying VirusTotal...", true);
                    kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> ScanUriTaskKt.scanUriTask(mainActivity, uri, cont));
                }
                return;
            default:
                // Every mode other than 1 lands here and unboxes the value as a grant flag.
                // Storage visibility is refreshed either way, and the long toast appears only on
                // denial.
                boolean granted = (Boolean) result;
                mainActivity.updateStorageVisibility();
                if (!granted) {
                    Toast.makeText(mainActivity, mainActivity.language.equals("bn")
                            ? "\u09b8\u09cd\u099f\u09cb\u09b0\u09c7\u099c \u0985\u09a8\u09c1\u09ae\u09a4\u09bf \u09a6\u09c7\u0993\u09df\u09be \u09b9\u09df\u09a8\u09bf \u2014 \u09a4\u09ac\u09c1\u0993 '\u09ab\u09be\u0987\u09b2 \u09ac\u09be\u099b\u09be\u0987 \u0995\u09b0\u09c1\u09a8' \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964"
                            : "Storage permission denied \u2014 you can still use 'Choose File to Scan'.", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    @Override
    public void onRefresh() {
        this.activity.startDeviceScan();
    }

    // Each tab shows its section of the main screen's flipper, in the menu's order.
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        int child = id == R.id.nav_remote ? 1 : id == R.id.nav_scanner ? 2 : id == R.id.nav_apps ? 3 : id == R.id.nav_settings ? 4 : 0;
        this.activity.binding.viewFlipper.setDisplayedChild(child);
        return true;
    }
}
