/*
 * Defers KCallableImpl.accessor$KCallableImpl$lambda2 for one captured KCallableImpl, and each
 * invoke calls the delegate afresh.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KCallableImplLambda2Thunk implements Function0 {
    public final KCallableImpl receiver;

    public KCallableImplLambda2Thunk(KCallableImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KCallableImpl.accessor$KCallableImpl$lambda2(receiver);
    }
}
