/*
 * Passes a captured KClassImpl.Data to the static
 * KClassImpl.Data.accessor$KClassImpl$Data$lambda15 on each invoke, returning its result
 * unchanged.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KClassImplDataLambda15Thunk implements Function0 {
    public final KClassImpl.Data receiver;

    public KClassImplDataLambda15Thunk(KClassImpl.Data receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda15(receiver);
    }
}
