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

    public ActivityEventHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object arg) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                AppInfoItem appItem = (AppInfoItem) arg;
                LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(mainActivity);
                VirusTotalScanner prefs = mainActivity.prefs;
                VirusTotalScanner vtClient = mainActivity.vtScanner;
                // The dialog gets the lifecycle scope, prefs, VirusTotal client and current
                // language, a LaunchAction in mode 8, and callbacks where mode 1 opens system
                // app details, mode 2 uninstalls and mode 3 refreshes history.
                ViewUtils.showAppDetailsDialog(mainActivity, lifecycleScope, prefs, vtClient, appItem, mainActivity.language, new LaunchAction(mainActivity, 8), new ActivityEventHandler(mainActivity, 1), new ActivityEventHandler(mainActivity, 2), new ActivityEventHandler(mainActivity, 3));
                return Unit.INSTANCE;
            case 1:
                mainActivity.openAppDetails((String) arg);
                return Unit.INSTANCE;
            case 2:
                mainActivity.uninstallPackage((String) arg);
                return Unit.INSTANCE;
            case 3:
                // The VirusTotal result itself is unused; receiving it only triggers a history
                // refresh, as in the default branch.
                VtScanResult unusedResult = (VtScanResult) arg;
                mainActivity.showScanHistory();
                return Unit.INSTANCE;
            case 4:
                mainActivity.openUrl((String) arg);
                return Unit.INSTANCE;
            case 5:
                Function1 onDone = (Function1) arg;
                // The caller's onDone is passed into loadHistory together with the lifecycle
                // scope; this branch itself never calls onDone.
                kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> LoadHistoryKt.loadHistory(mainActivity, onDone, cont));
                return Unit.INSTANCE;
            case 6:
                mainActivity.openOverlaySettings((String) arg);
                return Unit.INSTANCE;
            case 7:
                mainActivity.openAppDetails((String) arg);
                return Unit.INSTANCE;
            case 8:
                mainActivity.uninstallPackage((String) arg);
                return Unit.INSTANCE;
            case 9:
                mainActivity.showItem((OverlayAppFinding) arg);
                return Unit.INSTANCE;
            case 10:
                mainActivity.openAppDetails((String) arg);
                return Unit.INSTANCE;
            case 11:
                mainActivity.uninstallPackage((String) arg);
                return Unit.INSTANCE;
            default:
                // Modes above 11 land here, ignore the result and refresh history.
                VtScanResult ignoredResult = (VtScanResult) arg;
                mainActivity.showScanHistory();
                return Unit.INSTANCE;
        }
    }
}
