/*
 * Wraps a KClassImpl as a Function0 whose invoke forwards the captured instance to a static
 * KClassImpl.Data accessor and returns that value.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u30fd_2 implements Function0 {
    public final KClassImpl ᒜ;

    public u30fd_2(KClassImpl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda11(this.ᒜ);
    }
}
