/*
 * Stores a freshly fetched List into state.b and then redraws the overlay list through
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
import com.google.android.material.button.MaterialButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class ListUpdateCallback implements Function1 {
    public final kotlin.jvm.internal.Ref.ObjectRef state;

    public final kotlin.jvm.internal.Ref.BooleanRef owner;

    public final ButtonHolder button;

    public final Context context;

    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public final String url;

    public final Function1 onUpdate;

    public final Function1 onSuccess;

    public final Function1 onError;

    public final Function1 onFinish;

    public final PackageSelectListener repository;

    /**
     * Set to 0 or 1 by whichever constructor ran, and used by invoke to pick a branch.
     */
    public final int kind;

    public ListUpdateCallback(com.google.android.material.bottomsheet.BottomSheetDialog dialog, ButtonHolder button, Context context, String url, kotlin.jvm.internal.Ref.BooleanRef owner, kotlin.jvm.internal.Ref.ObjectRef state, Function1 onUpdate, Function1 onSuccess, Function1 onError, Function1 onFinish, PackageSelectListener repository) {
        this.kind = 1;
        this.state = state;
        this.owner = owner;
        this.button = button;
        this.url = url;
        this.context = context;
        this.onUpdate = onUpdate;
        this.onSuccess = onSuccess;
        this.dialog = dialog;
        this.onError = onError;
        this.repository = repository;
        this.onFinish = onFinish;
    }

    /**
     * Java overload resolution picks this constructor whenever the caller's argument is statically
     * typed MainActivity, even though the Context overload would also accept it.
     */
    public ListUpdateCallback(com.google.android.material.bottomsheet.BottomSheetDialog dialog, ButtonHolder button, MainActivity activity, String url, kotlin.jvm.internal.Ref.BooleanRef owner, kotlin.jvm.internal.Ref.ObjectRef state, Function1 onUpdate, Function1 onSuccess, Function1 onError, Function1 onFinish, PackageSelectListener repository) {
        this.kind = 0;
        this.state = state;
        this.owner = owner;
        this.button = button;
        this.url = url;
        this.context = activity;
        this.onUpdate = onUpdate;
        this.onSuccess = onSuccess;
        this.dialog = dialog;
        this.onError = onError;
        this.repository = repository;
        this.onFinish = onFinish;
    }

    @Override
    public final Object invoke(Object obj) {
        switch(this.kind) {
            case 0: {
                List updated = (List)obj;

                // state.b is replaced with the received list before bindOverlayList is given the
                // same state object.
                this.state.element = updated;

                ButtonHolder button = this.button;

                ((MaterialButton) button.actionButton).setEnabled(true);

                kotlin.jvm.internal.Ref.ObjectRef state = this.state;

                kotlin.jvm.internal.Ref.BooleanRef owner = this.owner;

                // This cast cannot fail, because only the MainActivity constructor sets kind 0.
                MainActivity activity = (MainActivity) this.context;

                Function1 onUpdate = this.onUpdate;

                Function1 onSuccess = this.onSuccess;

                com.google.android.material.bottomsheet.BottomSheetDialog dialog = this.dialog;

                Function1 onError = this.onError;

                Function1 onFinish = this.onFinish;

                PackageSelectListener repository = this.repository;

                ViewUtils.bindOverlayList(dialog, button, activity, this.url, owner, state, onUpdate, onSuccess, onError, onFinish, repository);

                return Unit.INSTANCE;
            }
            default: {
                // obj is cast without a check, so passing anything other than a List throws
                // ClassCastException here.
                List updated = (List)obj;

                this.state.element = updated;

                kotlin.jvm.internal.Ref.BooleanRef owner = this.owner;

                ButtonHolder button = this.button;

                Function1 onUpdate = this.onUpdate;

                Function1 onSuccess = this.onSuccess;

                com.google.android.material.bottomsheet.BottomSheetDialog dialog = this.dialog;

                Function1 onError = this.onError;

                Function1 onFinish = this.onFinish;

                PackageSelectListener repository = this.repository;

                kotlin.jvm.internal.Ref.ObjectRef state = this.state;

                String url = this.url;

                // Unlike kind 0, this branch leaves the button's enabled state unchanged and
                // passes context through as a plain Context.
                ViewUtils.bindOverlayList(dialog, button, this.context, url, owner, state, onUpdate, onSuccess, onError, onFinish, repository);

                return Unit.INSTANCE;
            }
        }
    }

}
