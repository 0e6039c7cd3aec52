/*
 * Passes a captured KClassImpl to the static KClassImpl.Data.accessor$KClassImpl$Data$lambda12 on
 * each invoke, without caching the result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KClassImplDataLambda12Thunk implements Function0 {
    public final KClassImpl receiver;

    public KClassImplDataLambda12Thunk(KClassImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda12(receiver);
    }
}
