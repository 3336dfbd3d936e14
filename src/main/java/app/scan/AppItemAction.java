/*
 * Binds one overlay finding to a single MainActivity action, chosen by the mode, as a no-argument
 * Kotlin function. Modes 0 to 2 launch, open details for or uninstall the finding's package by
 * name, and any mode above 3 shows the finding itself.
 */
package app.scan;

import app.security.scan.OverlayAppFinding;
import com.quaratro.shield.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import virustotal.VirusTotalScanner;

public final class AppItemAction implements Function0 {
    public final int mode;
    public final MainActivity activity;
    public final OverlayAppFinding item;

    public AppItemAction(MainActivity mainActivity, OverlayAppFinding overlayAppFinding, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.item = overlayAppFinding;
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
                VirusTotalScanner prefs = mainActivity.prefs;
                prefs.toggleWhitelist(overlayAppFinding.packageName);
                mainActivity.startDeviceScan();
                return Unit.INSTANCE;
            default:
                mainActivity.showItem(overlayAppFinding);
                return Unit.INSTANCE;
        }
    }
}
