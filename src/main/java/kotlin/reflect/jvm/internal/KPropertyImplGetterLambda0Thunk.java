/*
 * Passes a captured KPropertyImpl.Getter to the static
 * KPropertyImpl.Getter.accessor$KPropertyImpl$Getter$lambda0 each time invoke runs.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KPropertyImplGetterLambda0Thunk implements Function0 {
    public final KPropertyImpl.Getter receiver;

    public KPropertyImplGetterLambda0Thunk(KPropertyImpl.Getter receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KPropertyImpl.Getter.accessor$KPropertyImpl$Getter$lambda0(receiver);
    }
}
