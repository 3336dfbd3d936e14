/*
 * No-argument action bound to MainActivity; the code picks the member it calls. 0 and 4 open the
 * overlay apps sheet, 1 the overlay permission settings, 2 and 3 the Remote tab, 5 developer
 * settings (ADB), 6 network settings (proxy), 7 security settings (root), 8 and 9 rescan after a
 * whitelist change.
 */
package actions;

import com.quaratro.shield.R;
import com.quaratro.shield.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LaunchAction implements Function0<Unit> {
    public final MainActivity activity;
    public final int code;

    public LaunchAction(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Unit invoke() {
        MainActivity a = this.activity;
        switch (this.code) {
            case 0:
            case 4:
                a.showOverlayAppsDialog();
                break;
            case 1:
                a.openSettings("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                break;
            case 2:
            case 3:
                a.selectTab(R.id.nav_remote);
                break;
            case 5:
                a.openSettings("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                break;
            case 6:
                a.openSettings("android.settings.WIRELESS_SETTINGS");
                break;
            case 7:
                a.openSettings("android.settings.SECURITY_SETTINGS");
                break;
            default:
                a.startDeviceScan();
                break;
        }
        return Unit.INSTANCE;
    }
}
