/*
 * Exposes a stored KClassImpl.Data as a Function0; invoke hands it to a static KClassImpl.Data
 * accessor and returns whatever that produces.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class ud5f implements Function0 {
    public final KClassImpl.Data ᒜ;

    public ud5f(KClassImpl.Data data) {
        this.ᒜ = data;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda9(this.ᒜ);
    }
}
