/*
 * Exposes ReflectionObjectRenderer.accessor$ReflectionObjectRenderer$lambda0 as a stateless
 * Function1 over ValueParameterDescriptor, shared through INSTANCE.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;

public class ReflectionObjectRendererLambda0Thunk implements Function1 {
    public static final ReflectionObjectRendererLambda0Thunk INSTANCE = new ReflectionObjectRendererLambda0Thunk();

    @Override
    public Object invoke(Object p1) {
        // Any argument that is not a ValueParameterDescriptor fails this cast with
        // ClassCastException.
        return ReflectionObjectRenderer.accessor$ReflectionObjectRenderer$lambda0((ValueParameterDescriptor) p1);
    }
}
