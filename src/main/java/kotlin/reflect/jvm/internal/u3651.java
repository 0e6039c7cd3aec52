/*
 * Function0 bound to a KParameterImpl; each invoke passes that instance to a different static
 * KParameterImpl accessor than u3619 uses.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u3651 implements Function0 {
    public final KParameterImpl ᒜ;

    public u3651(KParameterImpl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KParameterImpl.accessor$KParameterImpl$lambda0(this.ᒜ);
    }
}
