/*
 * Captures a KClassImpl.Data and a KClassImpl as a no-argument function; invoke passes both, data
 * first, to a static KClassImpl.Data accessor and returns its value.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class ue87 implements Function0 {
    public final KClassImpl.Data ᒜ;
    public final KClassImpl ᝏ;

    public ue87(KClassImpl.Data data, KClassImpl impl) {
        this.ᒜ = data;
        this.ᝏ = impl;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda8(this.ᒜ, this.ᝏ);
    }
}
