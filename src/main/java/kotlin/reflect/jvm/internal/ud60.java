/*
 * Function0 holding a KClassImpl.Data; each invoke forwards it to a static KClassImpl.Data
 * accessor distinct from those used by u5dc and ud5f.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class ud60 implements Function0 {
    public final KClassImpl.Data ᒜ;

    public ud60(KClassImpl.Data data) {
        this.ᒜ = data;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda16(this.ᒜ);
    }
}
