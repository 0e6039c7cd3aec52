/*
 * Stateless shared Function1; invoke casts its argument to Class, throwing ClassCastException
 * otherwise, and returns a CachesKt accessor's result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;

public class ub89_2 implements Function1 {
    public static final ub89_2 ᒜ = new ub89_2();

    @Override
    public Object invoke(Object o) {
        return CachesKt.accessor$CachesKt$lambda3((Class) o);
    }
}
