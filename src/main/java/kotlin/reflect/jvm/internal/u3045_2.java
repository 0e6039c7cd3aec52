/*
 * Adapts a KClassImpl to a no-argument function: each invoke hands the stored instance to a static
 * KClassImpl.Data accessor and returns its result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u3045_2 implements Function0 {
    public final KClassImpl ᒜ;

    public u3045_2(KClassImpl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda13(this.ᒜ);
    }
}
