/*
 * Defers KProperty1Impl.accessor$KProperty1Impl$lambda1 for one captured KProperty1Impl, caching
 * nothing between invoke calls.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KProperty1ImplLambda1Thunk implements Function0 {
    public final KProperty1Impl receiver;

    public KProperty1ImplLambda1Thunk(KProperty1Impl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KProperty1Impl.accessor$KProperty1Impl$lambda1(receiver);
    }
}
