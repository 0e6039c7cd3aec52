/*
 * Captures a KFunctionImpl and a String name and forwards both, function first, to
 * KFunctionImpl.accessor$KFunctionImpl$lambda0 on every invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KFunctionImplLambda0Thunk implements Function0 {
    public final KFunctionImpl receiver;
    public final String name;

    public KFunctionImplLambda0Thunk(KFunctionImpl receiver, String name) {
        this.receiver = receiver;
        this.name = name;
    }

    @Override
    public Object invoke() {
        return KFunctionImpl.accessor$KFunctionImpl$lambda0(receiver, name);
    }
}
