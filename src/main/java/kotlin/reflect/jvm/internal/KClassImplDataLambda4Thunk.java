/*
 * Passes a captured KClassImpl to the static KClassImpl.Data.accessor$KClassImpl$Data$lambda4,
 * re-running it on every invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KClassImplDataLambda4Thunk implements Function0 {
    public final KClassImpl receiver;

    public KClassImplDataLambda4Thunk(KClassImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda4(receiver);
    }
}
