/*
 * Captures a ReceiverParameterDescriptor rather than a callable and presents it as a Function0;
 * invoke passes that descriptor to a static KCallableImpl accessor and returns whatever it
 * produces.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;

public class u35e1_2 implements Function0 {
    public final ReceiverParameterDescriptor ᒜ;

    public u35e1_2(ReceiverParameterDescriptor descriptor) {
        this.ᒜ = descriptor;
    }

    @Override
    public Object invoke() {
        return KCallableImpl.accessor$KCallableImpl$lambda6(this.ᒜ);
    }
}
