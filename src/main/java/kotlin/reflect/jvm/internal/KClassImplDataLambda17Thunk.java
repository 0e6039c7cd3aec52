/*
 * Passes a captured KClassImpl.Data to the static
 * KClassImpl.Data.accessor$KClassImpl$Data$lambda17, and each invoke calls it again.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KClassImplDataLambda17Thunk implements Function0 {
    public final KClassImpl.Data receiver;

    public KClassImplDataLambda17Thunk(KClassImpl.Data receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda17(receiver);
    }
}
