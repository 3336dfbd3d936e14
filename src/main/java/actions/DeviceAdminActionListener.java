/*
 * Action for one DeviceAdminFinding card: code 0 opens the app's details screen, any other code toggles its whitelist entry and rescans.
 */
package actions;

import app.security.scan.DeviceAdminFinding;
import com.quaratro.shield.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeviceAdminActionListener implements Function0<Unit> {
    public final MainActivity activity;
    public final DeviceAdminFinding finding;
    public final int code;

    public DeviceAdminActionListener(MainActivity activity, DeviceAdminFinding finding, int code) {
        this.activity = activity;
        this.finding = finding;
        this.code = code;
    }

    @Override
    public Unit invoke() {
        switch (this.code) {
            case 0:
                this.activity.openAppDetails(this.finding.packageName);
                break;
            default:
                this.activity.prefs.toggleWhitelist(this.finding.packageName);
                this.activity.startDeviceScan();
                break;
        }
        return Unit.INSTANCE;
    }
}
