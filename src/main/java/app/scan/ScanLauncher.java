/*
 * Asks PackageSelectListener to fetch data for the finding's package name and gives it a
 * ListUpdateCallback to receive the result. That callback stores the list in state and rebinds the
 * overlay list. The context field is typed Context, so the Context constructor is chosen, giving
 * kind 1. As a result, this path never touches the button's enabled state.
 */
package app.scan;

import kotlin.jvm.functions.Function1;
import android.content.Context;

import app.common.ButtonHolder;
import app.security.scan.OverlayAppFinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ScanLauncher implements Function0 {
    public final PackageSelectListener repository;

    public final OverlayAppFinding appInfo;

    public final kotlin.jvm.internal.Ref.ObjectRef state;

    public final kotlin.jvm.internal.Ref.BooleanRef owner;

    public final ButtonHolder button;

    public final Context context;

    public final String url;

    public final Function1 onUpdate;

    public final Function1 onSuccess;

    public final Function1 onError;

    public final Function1 onFinish;

    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public ScanLauncher(PackageSelectListener repository, OverlayAppFinding appInfo, kotlin.jvm.internal.Ref.ObjectRef state, kotlin.jvm.internal.Ref.BooleanRef owner, ButtonHolder button, String url, Context ctx, Function1 onUpdate, Function1 onSuccess, com.google.android.material.bottomsheet.BottomSheetDialog dialog, Function1 onError, Function1 onFinish) {
        this.repository = repository;
        this.appInfo = appInfo;
        this.state = state;
        this.owner = owner;
        this.button = button;
        this.url = url;
        this.context = ctx;
        this.onUpdate = onUpdate;
        this.onSuccess = onSuccess;
        this.dialog = dialog;
        this.onError = onError;
        this.onFinish = onFinish;
    }

    @Override
    public final Object invoke() {
        PackageSelectListener repo = this.repository;

        String packageName = this.appInfo.packageName;

        // Here the consumers are passed in the same order as the callback's parameters: onUpdate,
        // onSuccess, onError, onFinish.
        ListUpdateCallback onResult = new ListUpdateCallback(this.dialog, this.button, this.context, this.url, this.owner, this.state, this.onUpdate, this.onSuccess, this.onError, this.onFinish, repo);

        // invoke returns Unit as soon as repo returns. Any list update happens only through
        // onResult.
        repo.invoke(packageName, onResult);

        return Unit.INSTANCE;
    }

}
