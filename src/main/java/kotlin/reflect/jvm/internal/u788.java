/*
 * Adapts a KProperty0Impl to a no-argument function; invoke passes the stored property instance to
 * a static KProperty0Impl accessor, returning its value.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u788 implements Function0 {
    public final KProperty0Impl ᒜ;

    public u788(KProperty0Impl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KProperty0Impl.accessor$KProperty0Impl$lambda1(this.ᒜ);
    }
}
