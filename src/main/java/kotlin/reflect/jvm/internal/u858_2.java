/*
 * Wraps a KCallableImpl as a Function0; every invoke forwards the captured callable to a static
 * KCallableImpl accessor and returns its result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u858_2 implements Function0 {
    public final KCallableImpl ᒜ;

    public u858_2(KCallableImpl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KCallableImpl.accessor$KCallableImpl$lambda9(this.ᒜ);
    }
}
