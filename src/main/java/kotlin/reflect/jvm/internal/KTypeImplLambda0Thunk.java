/*
 * Defers KTypeImpl.accessor$KTypeImpl$lambda0 for one captured KTypeImpl, re-running it on each
 * invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KTypeImplLambda0Thunk implements Function0 {
    public final KTypeImpl receiver;

    public KTypeImplLambda0Thunk(KTypeImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KTypeImpl.accessor$KTypeImpl$lambda0(receiver);
    }
}
