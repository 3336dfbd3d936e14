/*
 * Coroutine body that returns the result of buildReport() on the activity's securityScanner. invoke
 * creates a fresh instance for the given continuation and runs it at once.
 */
package app.scan;

import com.quaratro.shield.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ScannerCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MainActivity activity;

    public ScannerCoroutine(MainActivity mainActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ScannerCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ScannerCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // If securityScanner is unset, the uninitialized-property exception ends the call.
        app.audit.SecurityScanner scanner = this.activity.securityScanner;
        if (scanner != null) {
            return scanner.buildReport();
        }
        Intrinsics.throwUninitializedPropertyAccessException("scanner");
        throw null;
    }
}
