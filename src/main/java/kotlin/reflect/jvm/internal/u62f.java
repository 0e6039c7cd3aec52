/*
 * Captures a KPropertyImpl.Setter as a Function0; each invoke forwards that setter object to a
 * static KPropertyImpl.Setter accessor and returns its result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u62f implements Function0 {
    public final KPropertyImpl.Setter ᒜ;

    public u62f(KPropertyImpl.Setter setter) {
        this.ᒜ = setter;
    }

    @Override
    public Object invoke() {
        return KPropertyImpl.Setter.accessor$KPropertyImpl$Setter$lambda0(this.ᒜ);
    }
}
