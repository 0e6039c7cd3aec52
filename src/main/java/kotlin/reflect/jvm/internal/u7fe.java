/*
 * Function0 over a captured KClassImpl whose invoke delegates to a static accessor on KClassImpl
 * itself, not on KClassImpl.Data.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u7fe implements Function0 {
    public final KClassImpl ᒜ;

    public u7fe(KClassImpl impl) {
        this.ᒜ = impl;
    }

    @Override
    public Object invoke() {
        return KClassImpl.accessor$KClassImpl$lambda0(this.ᒜ);
    }
}
