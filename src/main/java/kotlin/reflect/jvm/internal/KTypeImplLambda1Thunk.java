/*
 * Captures a KTypeImpl and a Function0, then forwards both to
 * KTypeImpl.accessor$KTypeImpl$lambda1; invoke itself never calls the stored function.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KTypeImplLambda1Thunk implements Function0 {
    public final KTypeImpl receiver;
    public final Function0 function;

    public KTypeImplLambda1Thunk(KTypeImpl receiver, Function0 function) {
        this.receiver = receiver;
        this.function = function;
    }

    @Override
    public Object invoke() {
        return KTypeImpl.accessor$KTypeImpl$lambda1(receiver, function);
    }
}
