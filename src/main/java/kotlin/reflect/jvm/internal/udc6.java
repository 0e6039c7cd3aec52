/*
 * Stateless shared Function1 whose invoke casts the argument to Class and returns the
 * RuntimeTypeMapperKt accessor's result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;

public class udc6 implements Function1 {
    public static final udc6 ᒜ = new udc6();

    @Override
    public Object invoke(Object o) {
        return RuntimeTypeMapperKt.accessor$RuntimeTypeMapperKt$lambda0((Class) o);
    }
}
