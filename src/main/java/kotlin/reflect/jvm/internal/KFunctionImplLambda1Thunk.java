/*
 * Passes a captured KFunctionImpl to KFunctionImpl.accessor$KFunctionImpl$lambda1 each time invoke
 * runs, caching nothing.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KFunctionImplLambda1Thunk implements Function0 {
    public final KFunctionImpl receiver;

    public KFunctionImplLambda1Thunk(KFunctionImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KFunctionImpl.accessor$KFunctionImpl$lambda1(receiver);
    }
}
