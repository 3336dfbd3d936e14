/*
 * Runs one of two actions for a notification-listener finding, chosen by kind. Kind 0 opens the
 * details screen for the finding's package. Any other kind toggles that package in the whitelist
 * and then starts a new device scan.
 */
package app.scan;

import com.quaratro.shield.ui.MainActivity;

import app.security.scan.NotificationListenerFinding;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import virustotal.VirusTotalScanner;

public final class MainAction implements Function0<kotlin.Unit> {
    public final int kind;
    public final MainActivity activity;
    public final NotificationListenerFinding finding;

    public MainAction(MainActivity mainActivity, NotificationListenerFinding finding, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.finding = finding;
    }

    @Override
    public final kotlin.Unit invoke() {
        NotificationListenerFinding finding = this.finding;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                mainActivity.openAppDetails(finding.packageName);
                return kotlin.Unit.INSTANCE;
            default:
                // When prefs is unset, the uninitialized-property exception is thrown, so this
                // path never returns normally.
                VirusTotalScanner prefs = mainActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The toggle is made before startDeviceScan is called.
                prefs.toggleWhitelist(finding.packageName);
                mainActivity.startDeviceScan();
                return kotlin.Unit.INSTANCE;
        }
    }
}
