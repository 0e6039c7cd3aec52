/*
 * Defers KProperty1Impl.accessor$KProperty1Impl$lambda0 for one captured KProperty1Impl, returning
 * the delegate's result unchanged on each invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KProperty1ImplLambda0Thunk implements Function0 {
    public final KProperty1Impl receiver;

    public KProperty1ImplLambda0Thunk(KProperty1Impl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KProperty1Impl.accessor$KProperty1Impl$lambda0(receiver);
    }
}
