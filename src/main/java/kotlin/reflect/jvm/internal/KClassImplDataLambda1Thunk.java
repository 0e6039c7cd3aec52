/*
 * Passes a captured KClassImpl.Data to the static KClassImpl.Data.accessor$KClassImpl$Data$lambda1
 * whenever invoke runs, caching nothing.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KClassImplDataLambda1Thunk implements Function0 {
    public final KClassImpl.Data receiver;

    public KClassImplDataLambda1Thunk(KClassImpl.Data receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda1(receiver);
    }
}
