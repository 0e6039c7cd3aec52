/*
 * Defers KCallableImpl.accessor$KCallableImpl$lambda4 for one captured KCallableImpl, and nothing
 * is cached, so each invoke re-runs it.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KCallableImplLambda4Thunk implements Function0 {
    public final KCallableImpl receiver;

    public KCallableImplLambda4Thunk(KCallableImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KCallableImpl.accessor$KCallableImpl$lambda4(receiver);
    }
}
