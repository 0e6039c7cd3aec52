/*
 * Defers KMutableProperty1Impl.accessor$KMutableProperty1Impl$lambda0 for one
 * KMutableProperty1Impl, fixed at construction, and re-runs it on each invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KMutableProperty1ImplLambda0Thunk implements Function0 {
    public final KMutableProperty1Impl receiver;

    public KMutableProperty1ImplLambda0Thunk(KMutableProperty1Impl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KMutableProperty1Impl.accessor$KMutableProperty1Impl$lambda0(receiver);
    }
}
