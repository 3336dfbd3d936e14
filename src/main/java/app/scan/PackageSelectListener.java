/*
 * Two-argument callback taking a package name and an l_2 function. It toggles the package in the
 * whitelist, then launches PackageCoroutine with that function.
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
        String str = (String) obj;
        Function1 function1 = (Function1) obj2;
        int i = MainActivity.companionMarker;
        Intrinsics.checkNotNullParameter(str, "pkg");
        MainActivity mainActivity = this.activity;
        // Without prefs, f_2.h receives the field name and throw null ends the call, so no
        // coroutine starts.
        VirusTotalScanner virusTotalScanner = mainActivity.prefs;
        if (virusTotalScanner != null) {
            virusTotalScanner.toggleWhitelist(str);
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(mainActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> ReloadHistoryKt.reloadHistory(mainActivity, function1, cont));
            return kotlin.Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }
}
