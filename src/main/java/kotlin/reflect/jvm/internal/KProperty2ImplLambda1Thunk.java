/*
 * Defers KProperty2Impl.accessor$KProperty2Impl$lambda1 for one captured KProperty2Impl, held in a
 * final field and passed per invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KProperty2ImplLambda1Thunk implements Function0 {
    public final KProperty2Impl receiver;

    public KProperty2ImplLambda1Thunk(KProperty2Impl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KProperty2Impl.accessor$KProperty2Impl$lambda1(receiver);
    }
}
