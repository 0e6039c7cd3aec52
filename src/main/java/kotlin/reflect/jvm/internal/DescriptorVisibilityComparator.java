/*
 * Exposes KDeclarationContainerImpl.accessor$KDeclarationContainerImpl$lambda0 as a stateless
 * two-argument Function2, shared through INSTANCE.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility;

public class DescriptorVisibilityComparator
implements Function2 {
    public static final DescriptorVisibilityComparator INSTANCE = new DescriptorVisibilityComparator();

    @Override
    public Object invoke(Object object, Object object2) {
        // Both arguments are cast to DescriptorVisibility first, so a mismatched type throws
        // ClassCastException before the delegate runs.
        return KDeclarationContainerImpl.accessor$KDeclarationContainerImpl$lambda0((DescriptorVisibility)object, (DescriptorVisibility)object2);
    }
}
