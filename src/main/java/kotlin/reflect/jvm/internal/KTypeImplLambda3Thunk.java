/*
 * Captures a KTypeImpl, an int index and a Lazy, and forwards all three in that order to
 * KTypeImpl.accessor$KTypeImpl$lambda3.
 */
package kotlin.reflect.jvm.internal;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public class KTypeImplLambda3Thunk implements Function0 {
    public final KTypeImpl receiver;
    public final int index;
    public final Lazy lazyValue;

    public KTypeImplLambda3Thunk(KTypeImpl receiver, int index, Lazy lazyValue) {
        this.receiver = receiver;
        this.index = index;
        this.lazyValue = lazyValue;
    }

    @Override
    public Object invoke() {
        // The Lazy is handed over without being read here, so any computation it holds is left to
        // the delegate.
        return KTypeImpl.accessor$KTypeImpl$lambda3(receiver, index, lazyValue);
    }
}
