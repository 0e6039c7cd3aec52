/*
 * Exposes CachesKt.accessor$CachesKt$lambda2 as a stateless Function1, casting the argument to
 * Class and returning the delegate's result unchanged.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;

public class CachesKtLambda2Thunk implements Function1 {
    public static final CachesKtLambda2Thunk INSTANCE = new CachesKtLambda2Thunk();

    @Override
    public Object invoke(Object p1) {
        return CachesKt.accessor$CachesKt$lambda2((Class) p1);
    }
}
