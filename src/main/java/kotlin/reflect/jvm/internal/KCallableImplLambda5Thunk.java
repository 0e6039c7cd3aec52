/*
 * Defers KCallableImpl.accessor$KCallableImpl$lambda5 for one captured KCallableImpl, returning
 * whatever the delegate yields on each invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KCallableImplLambda5Thunk implements Function0 {
    public final KCallableImpl receiver;

    public KCallableImplLambda5Thunk(KCallableImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KCallableImpl.accessor$KCallableImpl$lambda5(receiver);
    }
}
