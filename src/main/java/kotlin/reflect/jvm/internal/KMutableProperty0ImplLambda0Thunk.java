/*
 * Defers KMutableProperty0Impl.accessor$KMutableProperty0Impl$lambda0 for one
 * KMutableProperty0Impl, fixed at construction and passed again on each invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KMutableProperty0ImplLambda0Thunk implements Function0 {
    public final KMutableProperty0Impl receiver;

    public KMutableProperty0ImplLambda0Thunk(KMutableProperty0Impl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KMutableProperty0Impl.accessor$KMutableProperty0Impl$lambda0(receiver);
    }
}
