/*
 * Dispatches one-argument callbacks from the main screen's lists and dialogs to MainActivity, with
 * the mode chosen at construction deciding how the argument is cast and used. Mode 0 opens the app
 * details dialog and wires it with more instances of this class in modes 1 to 3, so actions inside
 * that dialog come back here. Other modes forward package names, URLs, overlay findings or a
 * completion callback. Several modes repeat the same action for different callers.
 */
package app.scan;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import actions.LaunchAction;
import app.scanner.ViewUtils;
import app.security.scan.AppInfoItem;
import app.security.scan.OverlayAppFinding;
import app.security.scan.VtScanResult;
import com.quaratro.shield.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import virustotal.VirusTotalScanner;

public final class ActivityEventHandler implements Function1 {
    public final int mode;
    public final MainActivity activity;

    public ActivityEventHandler(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                AppInfoItem appItem = (AppInfoItem) obj;
                MainActivity mainActivity2 = this.activity;
                LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(mainActivity2);
                VirusTotalScanner prefs = mainActivity2.prefs;
                VirusTotalScanner vtClient = mainActivity2.vtScanner;
                // The dialog gets the lifecycle scope, prefs, VirusTotal client and current
                // language, a LaunchAction in mode 8, and callbacks where mode 1 opens system
                // app details, mode 2 uninstalls and mode 3 refreshes history.
                ViewUtils.showAppDetailsDialog(mainActivity2, lifecycleScope, prefs, vtClient, appItem, mainActivity2.language, new LaunchAction(mainActivity2, 8), new ActivityEventHandler(mainActivity2, 1), new ActivityEventHandler(mainActivity2, 2), new ActivityEventHandler(mainActivity2, 3));
                return Unit.INSTANCE;
            case 1:
                String it = (String) obj;
                mainActivity.openAppDetails(it);
                return Unit.INSTANCE;
            case 2:
                String it2 = (String) obj;
                mainActivity.uninstallPackage(it2);
                return Unit.INSTANCE;
            case 3:
                // The VirusTotal result itself is unused; receiving it only triggers a history
                // refresh, as in the default branch.
                VtScanResult it3 = (VtScanResult) obj;
                mainActivity.showScanHistory();
                return Unit.INSTANCE;
            case 4:
                String url = (String) obj;
                mainActivity.openUrl(url);
                return Unit.INSTANCE;
            case 5:
                Function1 onDone = (Function1) obj;
                // The caller's onDone is passed into loadHistory together with the lifecycle
                // scope; this branch itself never calls onDone.
                kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> LoadHistoryKt.loadHistory(mainActivity, onDone, cont));
                return Unit.INSTANCE;
            case 6:
                String pkg = (String) obj;
                mainActivity.openOverlaySettings(pkg);
                return Unit.INSTANCE;
            case 7:
                String pkg2 = (String) obj;
                mainActivity.openAppDetails(pkg2);
                return Unit.INSTANCE;
            case 8:
                String pkg3 = (String) obj;
                mainActivity.uninstallPackage(pkg3);
                return Unit.INSTANCE;
            case 9:
                OverlayAppFinding ov = (OverlayAppFinding) obj;
                mainActivity.showItem(ov);
                return Unit.INSTANCE;
            case 10:
                String it4 = (String) obj;
                mainActivity.openAppDetails(it4);
                return Unit.INSTANCE;
            case 11:
                String it5 = (String) obj;
                mainActivity.uninstallPackage(it5);
                return Unit.INSTANCE;
            default:
                // Modes above 11 land here, ignore the result and refresh history.
                VtScanResult it6 = (VtScanResult) obj;
                mainActivity.showScanHistory();
                return Unit.INSTANCE;
        }
    }
}
