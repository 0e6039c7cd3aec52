/*
 * Presents a KClassImpl as a Function0; each invoke forwards the captured instance to a static
 * KClassImpl.Data accessor and returns that accessor's value.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u546_2 implements Function0 {
    public final KClassImpl ᒜ;

    public u546_2(KClassImpl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda10(this.ᒜ);
    }
}
