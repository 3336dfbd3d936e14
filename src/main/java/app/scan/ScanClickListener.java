/*
 * Disables the scan button when it is clicked, then packs every captured collaborator into a
 * ListUpdateCallback and hands that callback to onRescan. The callback later stores the fetched
 * list and re-enables the button. So the button stays disabled until whoever receives the callback
 * invokes it with a List.
 */
package app.scan;

import kotlin.jvm.functions.Function1;
import app.common.ButtonHolder;
import com.quaratro.shield.ui.MainActivity;

public final class ScanClickListener implements android.view.View.OnClickListener {
    public final ButtonHolder holder;

    public final kotlin.jvm.internal.Ref.ObjectRef listState;

    public final kotlin.jvm.internal.Ref.BooleanRef showAll;

    public final MainActivity activity;

    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public final String lang;

    public final Function1 onRescan;

    public final Function1 onOverlaySettings;

    public final Function1 onAppSettings;

    public final Function1 onUninstall;

    public final Function1 onScan;

    public final PackageSelectListener onToggleWhitelist;

    public ScanClickListener(ButtonHolder holder, Function1 onRescan, kotlin.jvm.internal.Ref.ObjectRef listState, kotlin.jvm.internal.Ref.BooleanRef showAll, String lang, MainActivity activity, Function1 onOverlaySettings, Function1 onAppSettings, com.google.android.material.bottomsheet.BottomSheetDialog dialog, Function1 onUninstall, PackageSelectListener onToggleWhitelist, Function1 onScan) {
        this.holder = holder;
        this.onRescan = onRescan;
        this.listState = listState;
        this.showAll = showAll;
        this.lang = lang;
        this.activity = activity;
        this.onOverlaySettings = onOverlaySettings;
        this.onAppSettings = onAppSettings;
        this.dialog = dialog;
        this.onUninstall = onUninstall;
        this.onToggleWhitelist = onToggleWhitelist;
        this.onScan = onScan;
    }

    @Override
    public final void onClick(android.view.View view) {
        this.holder.actionButton.setEnabled(false);

        // The activity argument has the static type MainActivity, so the MainActivity overload is
        // chosen and the callback gets kind 0.
        ListUpdateCallback callback = new ListUpdateCallback(this.dialog, this.holder, this.activity, this.lang, this.showAll, this.listState, this.onOverlaySettings, this.onAppSettings, this.onUninstall, this.onScan, this.onToggleWhitelist);

        // Only the callback is handed over here. The list refresh and re-enabling the button
        // happen only when the receiver of onRescan invokes it.
        this.onRescan.invoke(callback);
    }

}
