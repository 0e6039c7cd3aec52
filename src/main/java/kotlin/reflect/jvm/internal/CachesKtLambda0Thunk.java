/*
 * Exposes CachesKt.accessor$CachesKt$lambda0 as a stateless Function1, and invoke casts its
 * argument to Class, so any other type throws ClassCastException.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;

public class CachesKtLambda0Thunk implements Function1 {
    public static final CachesKtLambda0Thunk INSTANCE = new CachesKtLambda0Thunk();

    @Override
    public Object invoke(Object p1) {
        return CachesKt.accessor$CachesKt$lambda0((Class) p1);
    }
}
