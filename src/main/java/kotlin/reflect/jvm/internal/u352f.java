/*
 * Function0 over a captured KTypeImpl: invoke delegates to a static KTypeImpl accessor with that
 * instance and returns its result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u352f implements Function0 {
    public final KTypeImpl ᒜ;

    public u352f(KTypeImpl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KTypeImpl.accessor$KTypeImpl$lambda2(this.ᒜ);
    }
}
