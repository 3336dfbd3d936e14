/*
 * Asks PackageSelectListener to toggle the finding's package in the whitelist and gives it a
 * ListUpdateCallback to receive the reloaded list. That callback stores the list in listState and
 * rebinds the overlay list. The context field is typed Context, so the Context constructor is
 * chosen, giving kind 1. As a result, this path never touches the button's enabled state.
 */
package app.scan;

import kotlin.jvm.functions.Function1;
import android.content.Context;

import app.common.ButtonHolder;
import app.security.scan.OverlayAppFinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ScanLauncher implements Function0 {
    public final PackageSelectListener onToggleWhitelist;

    public final OverlayAppFinding finding;

    public final kotlin.jvm.internal.Ref.ObjectRef listState;

    public final kotlin.jvm.internal.Ref.BooleanRef showAll;

    public final ButtonHolder holder;

    public final Context context;

    public final String lang;

    public final Function1 onOverlaySettings;

    public final Function1 onAppSettings;

    public final Function1 onUninstall;

    public final Function1 onScan;

    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public ScanLauncher(PackageSelectListener onToggleWhitelist, OverlayAppFinding finding, kotlin.jvm.internal.Ref.ObjectRef listState, kotlin.jvm.internal.Ref.BooleanRef showAll, ButtonHolder holder, String lang, Context ctx, Function1 onOverlaySettings, Function1 onAppSettings, com.google.android.material.bottomsheet.BottomSheetDialog dialog, Function1 onUninstall, Function1 onScan) {
        this.onToggleWhitelist = onToggleWhitelist;
        this.finding = finding;
        this.listState = listState;
        this.showAll = showAll;
        this.holder = holder;
        this.lang = lang;
        this.context = ctx;
        this.onOverlaySettings = onOverlaySettings;
        this.onAppSettings = onAppSettings;
        this.dialog = dialog;
        this.onUninstall = onUninstall;
        this.onScan = onScan;
    }

    @Override
    public final Object invoke() {
        String packageName = this.finding.packageName;

        ListUpdateCallback onReloaded = new ListUpdateCallback(this.dialog, this.holder, this.context, this.lang, this.showAll, this.listState, this.onOverlaySettings, this.onAppSettings, this.onUninstall, this.onScan, this.onToggleWhitelist);

        // invoke returns Unit as soon as onToggleWhitelist returns. Any list update happens only
        // through onReloaded.
        this.onToggleWhitelist.invoke(packageName, onReloaded);

        return Unit.INSTANCE;
    }

}
