/*
 * Binds one overlay finding to a single MainActivity action, chosen by the mode, as a no-argument
 * Kotlin function. Modes 0 to 2 open the overlay settings, the app details or the uninstaller for
 * the finding's package by name, mode 3 toggles it in the whitelist, and any mode above 3 shows the
 * finding itself.
 */
package app.scan;

import app.security.scan.OverlayAppFinding;
import com.quaratro.shield.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AppItemAction implements Function0 {
    public final int mode;
    public final MainActivity activity;
    public final OverlayAppFinding item;

    public AppItemAction(MainActivity activity, OverlayAppFinding item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        OverlayAppFinding overlayAppFinding = this.item;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                mainActivity.openOverlaySettings(overlayAppFinding.packageName);
                return Unit.INSTANCE;
            case 1:
                mainActivity.openAppDetails(overlayAppFinding.packageName);
                return Unit.INSTANCE;
            case 2:
                mainActivity.uninstallPackage(overlayAppFinding.packageName);
                return Unit.INSTANCE;
            case 3:
                // After toggling this package in the stored whitelist, a full device scan is
                // started again so the listed findings are rebuilt.
                mainActivity.prefs.toggleWhitelist(overlayAppFinding.packageName);
                mainActivity.startDeviceScan();
                return Unit.INSTANCE;
            default:
                mainActivity.showItem(overlayAppFinding);
                return Unit.INSTANCE;
        }
    }
}
