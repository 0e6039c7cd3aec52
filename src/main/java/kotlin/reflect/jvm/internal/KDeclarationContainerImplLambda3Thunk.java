/*
 * Exposes KDeclarationContainerImpl.accessor$KDeclarationContainerImpl$lambda3 as a stateless
 * Function1 shared through INSTANCE, taking one FunctionDescriptor.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;

public class KDeclarationContainerImplLambda3Thunk implements Function1 {
    public static final KDeclarationContainerImplLambda3Thunk INSTANCE = new KDeclarationContainerImplLambda3Thunk();

    @Override
    public Object invoke(Object p1) {
        // A non-FunctionDescriptor argument fails this cast with ClassCastException.
        return KDeclarationContainerImpl.accessor$KDeclarationContainerImpl$lambda3((FunctionDescriptor) p1);
    }
}
