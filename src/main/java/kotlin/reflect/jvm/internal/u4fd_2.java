/*
 * Captures a KotlinType, a KClassImpl.Data and a KClassImpl as a Function0; invoke passes all
 * three, in exactly that order, to one static KClassImpl.Data accessor and returns its result, so
 * the argument order must match that accessor's signature.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public class u4fd_2 implements Function0 {
    public final KotlinType ᒜ;
    public final KClassImpl.Data ᝏ;
    public final KClassImpl Ⱝ;

    public u4fd_2(KotlinType type, KClassImpl.Data data, KClassImpl impl) {
        this.ᒜ = type;
        this.ᝏ = data;
        this.Ⱝ = impl;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda18(this.ᒜ, this.ᝏ, this.Ⱝ);
    }
}
