/*
 * Passes a captured KFunctionImpl to KFunctionImpl.accessor$KFunctionImpl$lambda2, returning the
 * delegate's result on each invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KFunctionImplLambda2Thunk implements Function0 {
    public final KFunctionImpl receiver;

    public KFunctionImplLambda2Thunk(KFunctionImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KFunctionImpl.accessor$KFunctionImpl$lambda2(receiver);
    }
}
