package databinding;

import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;

/** Views of the apps section of the main layout, in the order MainActivity.onCreate looks them up. */
public final class AppFilterBinding {
    public final Chip btnFilterAll;
    public final Chip btnFilterHighRisk;
    public final Chip btnFilterOverlay;
    public final Chip btnFilterHijack;
    public final Chip btnFilterSideloaded;
    public final HorizontalScrollView filterScroll;
    public final MaterialSwitch cbShowSystemApps;
    public final EditText etSearchApps;
    public final ChipGroup filterGroup;
    public final RecyclerView appList;
    public final TextView tvAppsCount;

    public AppFilterBinding(Chip btnFilterAll, Chip btnFilterHighRisk, Chip btnFilterOverlay, Chip btnFilterHijack, Chip btnFilterSideloaded, HorizontalScrollView filterScroll, MaterialSwitch cbShowSystemApps, EditText etSearchApps, ChipGroup filterGroup, RecyclerView appList, TextView tvAppsCount) {
        this.btnFilterAll = btnFilterAll;
        this.btnFilterHighRisk = btnFilterHighRisk;
        this.btnFilterOverlay = btnFilterOverlay;
        this.btnFilterHijack = btnFilterHijack;
        this.btnFilterSideloaded = btnFilterSideloaded;
        this.filterScroll = filterScroll;
        this.cbShowSystemApps = cbShowSystemApps;
        this.etSearchApps = etSearchApps;
        this.filterGroup = filterGroup;
        this.appList = appList;
        this.tvAppsCount = tvAppsCount;
    }
}
