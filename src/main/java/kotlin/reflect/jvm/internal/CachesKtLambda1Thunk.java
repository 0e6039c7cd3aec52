/*
 * Exposes CachesKt.accessor$CachesKt$lambda1 as a stateless Function1 shared through INSTANCE; a
 * non-Class argument fails the cast with ClassCastException.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;

public class CachesKtLambda1Thunk implements Function1 {
    public static final CachesKtLambda1Thunk INSTANCE = new CachesKtLambda1Thunk();

    @Override
    public Object invoke(Object p1) {
        return CachesKt.accessor$CachesKt$lambda1((Class) p1);
    }
}
