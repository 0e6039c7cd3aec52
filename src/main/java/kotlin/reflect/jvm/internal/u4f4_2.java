/*
 * Holds a KPackageImpl.u149c_2 instance as a Function0; invoke passes it to another static u149c_2
 * method than u3143 calls and returns its result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u4f4_2 implements Function0 {
    public final KPackageImpl.u149c_2 ᒜ;

    public u4f4_2(KPackageImpl.u149c_2 data) {
        this.ᒜ = data;
    }

    @Override
    public Object invoke() {
        return KPackageImpl.u149c_2.Ⱝ(this.ᒜ);
    }
}
