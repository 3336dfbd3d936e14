package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Views of the main layout: header, the five sections of the flipper and the bottom navigation. */
public final class MainBinding {
    public final LinearLayout root;
    public final BottomNavigationView bottomNav;
    public final TextView btnLanguageToggle;
    public final TextView btnDonateQuick;
    public final AppFilterBinding filterControls;
    public final DashboardBinding dashboardLayout;
    public final ApiKeyBinding settingsLayout;
    public final AccessibilityBinding hijackLayout;
    public final ActivityBinding activityLayout;
    public final ViewFlipper viewFlipper;
    public final TextView headerSubtitle;
    public final TextView headerTitle;
    public final TextView headerVersion;

    public MainBinding(LinearLayout root, BottomNavigationView bottomNav, TextView btnLanguageToggle, TextView btnDonateQuick, AppFilterBinding filterControls, DashboardBinding dashboardLayout, ApiKeyBinding settingsLayout, AccessibilityBinding hijackLayout, ActivityBinding activityLayout, ViewFlipper viewFlipper, TextView headerSubtitle, TextView headerTitle, TextView headerVersion) {
        this.root = root;
        this.bottomNav = bottomNav;
        this.btnLanguageToggle = btnLanguageToggle;
        this.btnDonateQuick = btnDonateQuick;
        this.filterControls = filterControls;
        this.dashboardLayout = dashboardLayout;
        this.settingsLayout = settingsLayout;
        this.hijackLayout = hijackLayout;
        this.activityLayout = activityLayout;
        this.viewFlipper = viewFlipper;
        this.headerSubtitle = headerSubtitle;
        this.headerTitle = headerTitle;
        this.headerVersion = headerVersion;
    }
}
