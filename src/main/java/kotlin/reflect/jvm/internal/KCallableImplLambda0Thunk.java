/*
 * Defers KCallableImpl.accessor$KCallableImpl$lambda0 for one KCallableImpl, fixed at construction
 * and passed again on every invoke without caching.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KCallableImplLambda0Thunk implements Function0 {
    public final KCallableImpl receiver;

    public KCallableImplLambda0Thunk(KCallableImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KCallableImpl.accessor$KCallableImpl$lambda0(receiver);
    }
}
