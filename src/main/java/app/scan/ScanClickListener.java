/*
 * Disables the scan button when it is clicked, then packs every captured collaborator into a
 * ListUpdateCallback and hands that callback to onResult. The callback later stores the fetched
 * list and re-enables the button. So the button stays disabled until whoever receives the callback
 * invokes it with a List.
 */
package app.scan;

import kotlin.jvm.functions.Function1;
import app.common.ButtonHolder;
import com.quaratro.shield.ui.MainActivity;
import com.google.android.material.button.MaterialButton;

public final class ScanClickListener implements android.view.View.OnClickListener {
    public final ButtonHolder button;

    public final kotlin.jvm.internal.Ref.ObjectRef state;

    public final kotlin.jvm.internal.Ref.BooleanRef owner;

    public final MainActivity activity;

    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public final String url;

    public final Function1 onResult;

    public final Function1 onSuccess;

    public final Function1 onError;

    public final Function1 onFinish;

    public final Function1 onUpdate;

    public final PackageSelectListener repository;

    public ScanClickListener(ButtonHolder button, Function1 onResult, kotlin.jvm.internal.Ref.ObjectRef state, kotlin.jvm.internal.Ref.BooleanRef owner, String url, MainActivity activity, Function1 onSuccess, Function1 onError, com.google.android.material.bottomsheet.BottomSheetDialog dialog, Function1 onFinish, PackageSelectListener repository, Function1 onUpdate) {
        this.button = button;
        this.onResult = onResult;
        this.state = state;
        this.owner = owner;
        this.url = url;
        this.activity = activity;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.dialog = dialog;
        this.onFinish = onFinish;
        this.repository = repository;
        this.onUpdate = onUpdate;
    }

    @Override
    public final void onClick(android.view.View view) {
        ButtonHolder button = this.button;

        ((MaterialButton) button.actionButton).setEnabled(false);

        kotlin.jvm.internal.Ref.ObjectRef state = this.state;

        kotlin.jvm.internal.Ref.BooleanRef owner = this.owner;

        MainActivity activity = this.activity;

        Function1 onSuccess = this.onSuccess;

        Function1 onError = this.onError;

        com.google.android.material.bottomsheet.BottomSheetDialog dialog = this.dialog;

        Function1 onFinish = this.onFinish;

        PackageSelectListener repository = this.repository;

        Function1 onUpdate = this.onUpdate;

        String url = this.url;

        // The activity argument has the static type MainActivity, so the MainActivity overload is
        // chosen and the callback gets kind 0. The consumers go in as onSuccess, onError,
        // onFinish, onUpdate, so they fill the callback's onUpdate, onSuccess, onError and
        // onFinish slots in that order.
        ListUpdateCallback callback = new ListUpdateCallback(dialog, button, activity, url, owner, state, onSuccess, onError, onFinish, onUpdate, repository);

        // Only the callback is handed over here. The list refresh and re-enabling the button
        // happen only when the receiver of onResult invokes it.
        this.onResult.invoke(callback);
    }

}
