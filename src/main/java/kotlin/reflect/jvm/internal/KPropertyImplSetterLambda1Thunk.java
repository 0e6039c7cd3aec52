/*
 * Passes a captured KPropertyImpl.Setter to the static
 * KPropertyImpl.Setter.accessor$KPropertyImpl$Setter$lambda1 whenever invoke is called.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KPropertyImplSetterLambda1Thunk implements Function0 {
    public final KPropertyImpl.Setter receiver;

    public KPropertyImplSetterLambda1Thunk(KPropertyImpl.Setter receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KPropertyImpl.Setter.accessor$KPropertyImpl$Setter$lambda1(receiver);
    }
}
