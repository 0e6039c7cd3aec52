/*
 * Passes its KClassImpl, not a Data instance, to the static
 * KClassImpl.Data.accessor$KClassImpl$Data$lambda0 each time invoke is called.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KClassImplDataLambda0Thunk implements Function0 {
    public final KClassImpl receiver;

    public KClassImplDataLambda0Thunk(KClassImpl receiver) {
        this.receiver = receiver;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda0(this.receiver);
    }
}
