/*
 * Defers KCallableImpl.accessor$KCallableImpl$lambda3 for one captured KCallableImpl, whose final
 * field is passed on every invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KCallableImplLambda3Thunk implements Function0 {
    public final KCallableImpl receiver;

    public KCallableImplLambda3Thunk(KCallableImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KCallableImpl.accessor$KCallableImpl$lambda3(receiver);
    }
}
