/*
 * Exposes CachesKt.accessor$CachesKt$lambda4 as a stateless Function1, and since it holds no
 * fields, one shared INSTANCE serves every caller.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;

public class CachesKtLambda4Thunk implements Function1 {
    public static final CachesKtLambda4Thunk INSTANCE = new CachesKtLambda4Thunk();

    @Override
    public Object invoke(Object p1) {
        return CachesKt.accessor$CachesKt$lambda4((Class) p1);
    }
}
