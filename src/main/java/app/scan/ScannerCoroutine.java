/*
 * Coroutine body that returns the result of h() on the activity's scanner. c creates a fresh
 * instance for the given continuation and runs it at once.
 */
package app.scan;

import com.quaratro.shield.ui.MainActivity;

import r1.f_2;

public final class ScannerCoroutine extends k1.h implements q1.p_2 {
    public final MainActivity activity;

    public ScannerCoroutine(MainActivity mainActivity, i1.d_2 continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object c(Object obj, Object obj2) {
        z1.o_2 coroutineScope = (z1.o_2) obj;
        return ((ScannerCoroutine) h((i1.d_2) obj2, coroutineScope)).i(f1.g_2.c);
    }

    @Override
    public final i1.d_2 h(i1.d_2 continuation, Object obj) {
        return new ScannerCoroutine(this.activity, continuation);
    }

    @Override
    public final Object i(Object obj) {
        a1.b_2.U(obj);
        // If scanner is unset, f_2.h receives the field name and throw null ends the call.
        G1.x_2 scanner = this.activity.scanner;
        if (scanner != null) {
            return scanner.h();
        }
        f_2.h("scanner");
        throw null;
    }
}
