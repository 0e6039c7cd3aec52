/*
 * Binds a KCallableImpl into a no-argument function; invoke passes it to another static
 * KCallableImpl accessor than u858_2 uses, returning that value.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u98b_2 implements Function0 {
    public final KCallableImpl ᒜ;

    public u98b_2(KCallableImpl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KCallableImpl.accessor$KCallableImpl$lambda1(this.ᒜ);
    }
}
