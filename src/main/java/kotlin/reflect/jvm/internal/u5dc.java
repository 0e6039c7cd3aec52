/*
 * Wraps a KClassImpl.Data object as a no-argument function; invoke passes it to a static
 * KClassImpl.Data accessor and returns the result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u5dc implements Function0 {
    public final KClassImpl.Data ᒜ;

    public u5dc(KClassImpl.Data data) {
        this.ᒜ = data;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda14(this.ᒜ);
    }
}
