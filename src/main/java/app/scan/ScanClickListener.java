/*
 * Disables the scan button when it is clicked, then packs every captured collaborator into a
 * ListUpdateCallback and hands that callback to onResult. The callback later stores the fetched
 * list and re-enables the button. So the button stays disabled until whoever receives the callback
 * invokes it with a List.
 */
package app.scan;

import app.common.ButtonHolder;
import com.quaratro.shield.ui.MainActivity;
import com.google.android.material.button.MaterialButton;

public final class ScanClickListener implements android.view.View.OnClickListener {
    public final ButtonHolder button;

    public final r1.j_2 state;

    public final r1.i owner;

    public final MainActivity activity;

    public final G0.p_2 dialog;

    public final String url;

    public final ResultConsumer onResult;

    public final ResultConsumer onSuccess;

    public final ResultConsumer onError;

    public final ResultConsumer onFinish;

    public final ResultConsumer onUpdate;

    public final ScanRepository repository;

    public ScanClickListener(ButtonHolder button, ResultConsumer onResult, r1.j_2 state, r1.i owner, String url, MainActivity activity, ResultConsumer onSuccess, ResultConsumer onError, G0.p_2 dialog, ResultConsumer onFinish, ScanRepository repository, ResultConsumer onUpdate) {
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

        ((MaterialButton) button.view).setEnabled(false);

        r1.j_2 state = this.state;

        r1.i owner = this.owner;

        MainActivity activity = this.activity;

        ResultConsumer onSuccess = this.onSuccess;

        ResultConsumer onError = this.onError;

        G0.p_2 dialog = this.dialog;

        ResultConsumer onFinish = this.onFinish;

        ScanRepository repository = this.repository;

        ResultConsumer onUpdate = this.onUpdate;

        String url = this.url;

        // The activity argument has the static type MainActivity, so the MainActivity overload is
        // chosen and the callback gets kind 0. The consumers go in as onSuccess, onError,
        // onFinish, onUpdate, so they fill the callback's onUpdate, onSuccess, onError and
        // onFinish slots in that order.
        ListUpdateCallback callback = new ListUpdateCallback(dialog, button, activity, url, owner, state, onSuccess, onError, onFinish, onUpdate, repository);

        // Only the callback is handed over here. The list refresh and re-enabling the button
        // happen only when the receiver of onResult invokes it.
        this.onResult.accept(callback);
    }

}
