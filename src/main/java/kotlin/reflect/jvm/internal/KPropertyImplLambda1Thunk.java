/*
 * Defers KPropertyImpl.accessor$KPropertyImpl$lambda1 for one captured KPropertyImpl, returning
 * the delegate's result unchanged.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KPropertyImplLambda1Thunk implements Function0 {
    public final KPropertyImpl receiver;

    public KPropertyImplLambda1Thunk(KPropertyImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KPropertyImpl.accessor$KPropertyImpl$lambda1(receiver);
    }
}
