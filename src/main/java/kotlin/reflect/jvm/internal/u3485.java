/*
 * Turns a KProperty2Impl into a no-argument function; each call forwards the stored property
 * object to a static KProperty2Impl accessor, returning its value.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u3485 implements Function0 {
    public final KProperty2Impl ᒜ;

    public u3485(KProperty2Impl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KProperty2Impl.accessor$KProperty2Impl$lambda0(this.ᒜ);
    }
}
