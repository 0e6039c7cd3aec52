/*
 * Holds a ReceiverParameterDescriptor rather than a KCallableImpl, and on each invoke hands it to
 * KCallableImpl.accessor$KCallableImpl$lambda7, returning that result unchanged.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;

public class KCallableImplLambda7Thunk implements Function0 {
    public final ReceiverParameterDescriptor receiver;

    public KCallableImplLambda7Thunk(ReceiverParameterDescriptor receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KCallableImpl.accessor$KCallableImpl$lambda7(receiver);
    }
}
