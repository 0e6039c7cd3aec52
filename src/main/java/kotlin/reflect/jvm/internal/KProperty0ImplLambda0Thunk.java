/*
 * Defers KProperty0Impl.accessor$KProperty0Impl$lambda0 for one captured KProperty0Impl,
 * re-running it each time invoke is called.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KProperty0ImplLambda0Thunk implements Function0 {
    public final KProperty0Impl receiver;

    public KProperty0ImplLambda0Thunk(KProperty0Impl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KProperty0Impl.accessor$KProperty0Impl$lambda0(receiver);
    }
}
