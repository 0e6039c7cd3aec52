/*
 * Defers KMutableProperty2Impl.accessor$KMutableProperty2Impl$lambda0 for one
 * KMutableProperty2Impl held in a final field, calling it anew per invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KMutableProperty2ImplLambda0Thunk implements Function0 {
    public final KMutableProperty2Impl receiver;

    public KMutableProperty2ImplLambda0Thunk(KMutableProperty2Impl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KMutableProperty2Impl.accessor$KMutableProperty2Impl$lambda0(receiver);
    }
}
