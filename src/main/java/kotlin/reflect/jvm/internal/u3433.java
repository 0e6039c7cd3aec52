/*
 * Stateless shared Function1 used through its single static instance; invoke casts its argument to
 * ValueParameterDescriptor, so any other type throws ClassCastException, then returns the
 * ReflectionObjectRenderer accessor's result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;

public class u3433 implements Function1 {
    public static final u3433 ᒜ = new u3433();

    @Override
    public Object invoke(Object o) {
        return ReflectionObjectRenderer.accessor$ReflectionObjectRenderer$lambda1((ValueParameterDescriptor) o);
    }
}
