/*
 * Exposes JvmFunctionSignature.JavaConstructor's static lambda0 accessor as a stateless Function1,
 * casting its argument to Class and returning the delegate's result unchanged.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;

public class JvmFunctionSignatureJavaConstructorLambda0Thunk
implements Function1 {
    public static final JvmFunctionSignatureJavaConstructorLambda0Thunk INSTANCE = new JvmFunctionSignatureJavaConstructorLambda0Thunk();

    @Override
    public Object invoke(Object p1) {
        return JvmFunctionSignature.JavaConstructor.accessor$JvmFunctionSignature$JavaConstructor$lambda0((Class) p1);
    }
}
