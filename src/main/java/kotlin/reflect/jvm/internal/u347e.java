/*
 * Captures a KClassImpl.Data and its KClassImpl as a Function0; invoke passes both, data first, to
 * one static accessor and returns its result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u347e implements Function0 {
    public final KClassImpl.Data ᒜ;
    public final KClassImpl ᝏ;

    public u347e(KClassImpl.Data data, KClassImpl impl) {
        this.ᒜ = data;
        this.ᝏ = impl;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda6(this.ᒜ, this.ᝏ);
    }
}
