/*
 * Captures both a KClassImpl and its KClassImpl.Data and forwards them, KClassImpl first, to
 * KClassImpl.Data.accessor$KClassImpl$Data$lambda2 on each invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KClassImplDataLambda2Thunk implements Function0 {
    public final KClassImpl receiver;
    public final KClassImpl.Data data;

    public KClassImplDataLambda2Thunk(KClassImpl receiver, KClassImpl.Data data) {
        this.receiver = receiver;
        this.data = data;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda2(receiver, data);
    }
}
