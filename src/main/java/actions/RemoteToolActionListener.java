/*
 * Action for one remote tool card: 0 opens its details screen, 1 uninstalls it, 2 toggles its
 * whitelist entry and rescans, 3 scans its installed APK on VirusTotal.
 */
package actions;

import app.security.scan.RemoteToolFinding;
import com.quaratro.shield.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RemoteToolActionListener implements Function0<Unit> {
    public final MainActivity activity;
    public final RemoteToolFinding tool;
    public final int code;

    public RemoteToolActionListener(MainActivity activity, RemoteToolFinding tool, int code) {
        this.activity = activity;
        this.tool = tool;
        this.code = code;
    }

    @Override
    public Unit invoke() {
        MainActivity a = this.activity;
        switch (this.code) {
            case 0:
                a.openAppDetails(this.tool.packageName);
                break;
            case 1:
                a.uninstallPackage(this.tool.packageName);
                break;
            case 2:
                a.prefs.toggleWhitelist(this.tool.packageName);
                a.startDeviceScan();
                break;
            default:
                a.scanInstalledApk(this.tool.packageName, this.tool.appName, this.tool.apkPath);
                break;
        }
        return Unit.INSTANCE;
    }
}
