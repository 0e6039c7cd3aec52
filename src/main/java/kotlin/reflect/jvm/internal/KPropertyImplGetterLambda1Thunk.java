/*
 * Passes a captured KPropertyImpl.Getter to the static
 * KPropertyImpl.Getter.accessor$KPropertyImpl$Getter$lambda1, returning its result on each invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KPropertyImplGetterLambda1Thunk implements Function0 {
    public final KPropertyImpl.Getter receiver;

    public KPropertyImplGetterLambda1Thunk(KPropertyImpl.Getter receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KPropertyImpl.Getter.accessor$KPropertyImpl$Getter$lambda1(receiver);
    }
}
