/*
 * Exposes a KTypeParameterImpl as a no-argument function; invoke hands the stored instance to a
 * static KTypeParameterImpl accessor and returns its value.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u37c8 implements Function0 {
    public final KTypeParameterImpl ᒜ;

    public u37c8(KTypeParameterImpl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KTypeParameterImpl.accessor$KTypeParameterImpl$lambda0(this.ᒜ);
    }
}
