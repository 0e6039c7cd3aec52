/*
 * Holds a KPackageImpl.u149c_2 instance and exposes it as a Function0; each invoke passes it to a
 * static u149c_2 method and returns the result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u3143 implements Function0 {
    public final KPackageImpl.u149c_2 ᒜ;

    public u3143(KPackageImpl.u149c_2 data) {
        this.ᒜ = data;
    }

    @Override
    public Object invoke() {
        return KPackageImpl.u149c_2.Ⳕ(this.ᒜ);
    }
}
