/*
 * Wraps one deferred action as a no-argument Kotlin function: the constructor stores a mode, a
 * target and an argument, and invoke casts both according to that mode. The modes act on the
 * activity for a downloaded file, a whitelisted package or a system guard check. Modes 3 and above
 * hand an overlay finding's package name to an ActivityEventHandler. Callers must pair each mode
 * with matching target and argument types, because a mismatch throws ClassCastException inside
 * invoke.
 */
package app.scan;

import android.content.SharedPreferences;

import app.security.scan.DownloadFileItem;
import app.security.scan.OverlayAppFinding;
import app.security.scan.SystemGuardCheck;
import com.quaratro.shield.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import virustotal.VirusTotalScanner;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ActivityTask implements Function0<Unit> {
    public final int mode;
    public final Object target;
    public final Object arg;

    public ActivityTask(Object target, int mode, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                DownloadFileItem fileItem = (DownloadFileItem) arg;
                ((MainActivity) target).computeFileHash(new File(fileItem.path), fileItem.name, "FILE");
                return Unit.INSTANCE;
            case 1:
                MainActivity activity = (MainActivity) target;
                VirusTotalScanner prefs = activity.prefs;
                String packageName = (String) arg;
                Set<String> whitelistPackages = prefs.getWhitelistPackages();
                // The set is copied before removal so the set returned by getWhitelistPackages is
                // not changed in place. If the package is not listed, the copy equals the original
                // but is still written back.
                LinkedHashSet<String> remaining = new LinkedHashSet<>(whitelistPackages);
                remaining.remove(packageName);
                ((SharedPreferences) prefs.target).edit().putStringSet("whitelist_packages", remaining).apply();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the scan that starts here already reads the shortened whitelist.
                activity.startDeviceScan();
                return Unit.INSTANCE;
            case 2:
                ((MainActivity) target).openSettings(((SystemGuardCheck) arg).settingsAction);
                return Unit.INSTANCE;
            case 3:
                String overlayPackage = ((OverlayAppFinding) arg).packageName;
                ((ActivityEventHandler) target).invoke(overlayPackage);
                return Unit.INSTANCE;
            default:
                String findingPackage = ((OverlayAppFinding) arg).packageName;
                ((ActivityEventHandler) target).invoke(findingPackage);
                return Unit.INSTANCE;
        }
    }
}
