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
    public final NotificationListenerFinding update;

    public MainAction(MainActivity mainActivity, NotificationListenerFinding notificationListenerFinding, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.update = notificationListenerFinding;
    }

    @Override
    public final kotlin.Unit invoke() {
        NotificationListenerFinding notificationListenerFinding = this.update;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = MainActivity.companionMarker;
                String str = notificationListenerFinding.packageName;
                mainActivity.openAppDetails(str);
                return kotlin.Unit.INSTANCE;
            default:
                // When prefs is unset, f_2.h is given the field name, and the throw null ensures
                // this path never returns normally.
                VirusTotalScanner virusTotalScanner = mainActivity.prefs;
                if (virusTotalScanner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String str2 = notificationListenerFinding.packageName;
                // The toggle is made before startDeviceScan is called.
                virusTotalScanner.toggleWhitelist(str2);
                mainActivity.startDeviceScan();
                return kotlin.Unit.INSTANCE;
        }
    }
}
