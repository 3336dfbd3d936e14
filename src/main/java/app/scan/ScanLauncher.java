/*
 * Asks ScanRepository to fetch data for the finding's package name and gives it a
 * ListUpdateCallback to receive the result. That callback stores the list in state and rebinds the
 * overlay list. The context field is typed Context, so the Context constructor is chosen, giving
 * kind 1. As a result, this path never touches the button's enabled state.
 */
package app.scan;

import android.content.Context;

import app.common.ButtonHolder;
import app.security.scan.OverlayAppFinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ScanLauncher implements Function0 {
    public final ScanRepository repository;

    public final OverlayAppFinding appInfo;

    public final r1.j_2 state;

    public final r1.i owner;

    public final ButtonHolder button;

    public final Context context;

    public final String url;

    public final ResultConsumer onUpdate;

    public final ResultConsumer onSuccess;

    public final ResultConsumer onError;

    public final ResultConsumer onFinish;

    public final G0.p_2 dialog;

    public ScanLauncher(ScanRepository repository, OverlayAppFinding appInfo, r1.j_2 state, r1.i owner, ButtonHolder button, String url, Context ctx, ResultConsumer onUpdate, ResultConsumer onSuccess, G0.p_2 dialog, ResultConsumer onError, ResultConsumer onFinish) {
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
        ScanRepository repo = this.repository;

        String packageName = this.appInfo.packageName;

        // Here the consumers are passed in the same order as the callback's parameters: onUpdate,
        // onSuccess, onError, onFinish.
        ListUpdateCallback onResult = new ListUpdateCallback(this.dialog, this.button, this.context, this.url, this.owner, this.state, this.onUpdate, this.onSuccess, this.onError, this.onFinish, repo);

        // invoke returns Unit as soon as fetch returns. Any list update happens only through
        // onResult.
        repo.fetch(packageName, onResult);

        return Unit.INSTANCE;
    }

}
