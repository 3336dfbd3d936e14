/*
 * Two-argument callback taking a package name and a callback function. It toggles the package in
 * the whitelist, then launches reloadHistory with that function.
 */
package app.scan;

import com.quaratro.shield.ui.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import virustotal.VirusTotalScanner;

public final class PackageSelectListener implements Function2 {
    public final MainActivity activity;

    public PackageSelectListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String pkg = (String) obj;
        Function1 callback = (Function1) obj2;
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        MainActivity mainActivity = this.activity;
        // Without prefs, the uninitialized-property exception is thrown, so no coroutine starts.
        VirusTotalScanner prefs = mainActivity.prefs;
        if (prefs != null) {
            prefs.toggleWhitelist(pkg);
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(mainActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> ReloadHistoryKt.reloadHistory(mainActivity, callback, cont));
            return kotlin.Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }
}
