/*
 * Stores a freshly fetched List into listState and then redraws the overlay list through
 * ViewUtils.bindOverlayList, passing on every captured collaborator. The two constructors differ
 * only in the kind they record. The MainActivity overload sets kind 0: invoke then also re-enables
 * the button and casts context back to MainActivity. The Context overload sets kind 1, which
 * leaves the button untouched. ScanClickListener ends up with kind 0 and ScanLauncher with kind 1,
 * because of the static types of the context they pass.
 */
package app.scan;

import android.content.Context;

import app.common.ButtonHolder;
import app.scanner.ViewUtils;
import com.quaratro.shield.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class ListUpdateCallback implements Function1 {
    public final kotlin.jvm.internal.Ref.ObjectRef listState;

    public final kotlin.jvm.internal.Ref.BooleanRef showAll;

    public final ButtonHolder holder;

    public final Context context;

    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public final String lang;

    public final Function1 onOverlaySettings;

    public final Function1 onAppSettings;

    public final Function1 onUninstall;

    public final Function1 onScan;

    public final PackageSelectListener onToggleWhitelist;

    /**
     * Set to 0 or 1 by whichever constructor ran, and used by invoke to pick a branch.
     */
    public final int kind;

    public ListUpdateCallback(com.google.android.material.bottomsheet.BottomSheetDialog dialog, ButtonHolder holder, Context context, String lang, kotlin.jvm.internal.Ref.BooleanRef showAll, kotlin.jvm.internal.Ref.ObjectRef listState, Function1 onOverlaySettings, Function1 onAppSettings, Function1 onUninstall, Function1 onScan, PackageSelectListener onToggleWhitelist) {
        this.kind = 1;
        this.listState = listState;
        this.showAll = showAll;
        this.holder = holder;
        this.lang = lang;
        this.context = context;
        this.onOverlaySettings = onOverlaySettings;
        this.onAppSettings = onAppSettings;
        this.dialog = dialog;
        this.onUninstall = onUninstall;
        this.onToggleWhitelist = onToggleWhitelist;
        this.onScan = onScan;
    }

    /**
     * Java overload resolution picks this constructor whenever the caller's argument is statically
     * typed MainActivity, even though the Context overload would also accept it.
     */
    public ListUpdateCallback(com.google.android.material.bottomsheet.BottomSheetDialog dialog, ButtonHolder holder, MainActivity activity, String lang, kotlin.jvm.internal.Ref.BooleanRef showAll, kotlin.jvm.internal.Ref.ObjectRef listState, Function1 onOverlaySettings, Function1 onAppSettings, Function1 onUninstall, Function1 onScan, PackageSelectListener onToggleWhitelist) {
        this.kind = 0;
        this.listState = listState;
        this.showAll = showAll;
        this.holder = holder;
        this.lang = lang;
        this.context = activity;
        this.onOverlaySettings = onOverlaySettings;
        this.onAppSettings = onAppSettings;
        this.dialog = dialog;
        this.onUninstall = onUninstall;
        this.onToggleWhitelist = onToggleWhitelist;
        this.onScan = onScan;
    }

    @Override
    public final Object invoke(Object obj) {
        switch(this.kind) {
            case 0: {
                // listState.element is replaced with the received list before bindOverlayList is
                // given the same holder.
                this.listState.element = (List)obj;

                this.holder.actionButton.setEnabled(true);

                // This cast cannot fail, because only the MainActivity constructor sets kind 0.
                MainActivity activity = (MainActivity) this.context;

                ViewUtils.bindOverlayList(this.dialog, this.holder, activity, this.lang, this.showAll, this.listState, this.onOverlaySettings, this.onAppSettings, this.onUninstall, this.onScan, this.onToggleWhitelist);

                return Unit.INSTANCE;
            }
            default: {
                // obj is cast without a check, so passing anything other than a List throws
                // ClassCastException here.
                this.listState.element = (List)obj;

                // Unlike kind 0, this branch leaves the button's enabled state unchanged and
                // passes context through as a plain Context.
                ViewUtils.bindOverlayList(this.dialog, this.holder, this.context, this.lang, this.showAll, this.listState, this.onOverlaySettings, this.onAppSettings, this.onUninstall, this.onScan, this.onToggleWhitelist);

                return Unit.INSTANCE;
            }
        }
    }

}
