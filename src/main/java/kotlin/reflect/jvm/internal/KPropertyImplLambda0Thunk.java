/*
 * Defers KPropertyImpl.accessor$KPropertyImpl$lambda0 for one captured KPropertyImpl, calling it
 * again on each invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KPropertyImplLambda0Thunk implements Function0 {
    public final KPropertyImpl receiver;

    public KPropertyImplLambda0Thunk(KPropertyImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KPropertyImpl.accessor$KPropertyImpl$lambda0(receiver);
    }
}
