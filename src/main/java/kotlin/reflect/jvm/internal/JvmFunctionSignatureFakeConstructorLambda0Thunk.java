/*
 * Exposes the static lambda0 accessor of JvmFunctionSignature.FakeJavaAnnotationConstructor as a
 * stateless Function1 over java.lang.reflect.Method, shared through INSTANCE.
 */
package kotlin.reflect.jvm.internal;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function1;

public class JvmFunctionSignatureFakeConstructorLambda0Thunk
implements Function1 {
    public static final JvmFunctionSignatureFakeConstructorLambda0Thunk INSTANCE = new JvmFunctionSignatureFakeConstructorLambda0Thunk();

    @Override
    public Object invoke(Object p1) {
        // The argument is cast to Method, so passing anything else throws ClassCastException.
        return JvmFunctionSignature.FakeJavaAnnotationConstructor.accessor$JvmFunctionSignature$FakeJavaAnnotationConstructor$lambda0((Method) p1);
    }
}
