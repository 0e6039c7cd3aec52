/*
 * Adapts a KPackageImpl to a Function0; calling invoke forwards the stored package object to a
 * static KPackageImpl accessor and returns its result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u356b_2 implements Function0 {
    public final KPackageImpl ᒜ;

    public u356b_2(KPackageImpl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KPackageImpl.accessor$KPackageImpl$lambda0(this.ᒜ);
    }
}
