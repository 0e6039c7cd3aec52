/*
 * Passes a captured KClassImpl to the static KClassImpl.Data.accessor$KClassImpl$Data$lambda3 each
 * time invoke is called.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KClassImplDataLambda3Thunk implements Function0 {
    public final KClassImpl receiver;

    public KClassImplDataLambda3Thunk(KClassImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda3(receiver);
    }
}
