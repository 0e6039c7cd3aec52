/*
 * Wraps a KParameterImpl as a Function0; invoke forwards the captured parameter object to one
 * static KParameterImpl accessor and returns its result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u3619 implements Function0 {
    public final KParameterImpl ᒜ;

    public u3619(KParameterImpl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KParameterImpl.accessor$KParameterImpl$lambda1(this.ᒜ);
    }
}
