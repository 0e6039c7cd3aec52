/*
 * Exposes KDeclarationContainerImpl.accessor$KDeclarationContainerImpl$lambda2 as a stateless
 * Function1 shared through INSTANCE, taking one PropertyDescriptor.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;

public class KDeclarationContainerImplLambda2Thunk implements Function1 {
    public static final KDeclarationContainerImplLambda2Thunk INSTANCE = new KDeclarationContainerImplLambda2Thunk();

    @Override
    public Object invoke(Object p1) {
        // A non-PropertyDescriptor argument fails this cast with ClassCastException.
        return KDeclarationContainerImpl.accessor$KDeclarationContainerImpl$lambda2((PropertyDescriptor) p1);
    }
}
