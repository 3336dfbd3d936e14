/*
 * Two-argument callback taking a package name and an l_2 function. It toggles the package in the
 * whitelist, then launches PackageCoroutine with that function.
 */
package app.scan;

import com.quaratro.shield.ui.MainActivity;

import q1.l_2;
import q1.p_2;

import r1.f_2;

import virustotal.VirusTotalScanner;

public final class PackageSelectListener implements p_2 {
    public final MainActivity activity;

    public PackageSelectListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final Object c(Object obj, Object obj2) {
        String str = (String) obj;
        l_2 function1 = (l_2) obj2;
        int i = MainActivity.companionMarker;
        f_2.e(str, "pkg");
        MainActivity mainActivity = this.activity;
        // Without prefs, f_2.h receives the field name and throw null ends the call, so no
        // coroutine starts.
        VirusTotalScanner virusTotalScanner = mainActivity.prefs;
        if (virusTotalScanner != null) {
            virusTotalScanner.toggleWhitelist(str);
            z1.r_2.h(androidx.lifecycle.J_2.e(mainActivity), null, new PackageCoroutine(mainActivity, function1, null), 3);
            return f1.g_2.c;
        }
        f_2.h("prefs");
        throw null;
    }
}
