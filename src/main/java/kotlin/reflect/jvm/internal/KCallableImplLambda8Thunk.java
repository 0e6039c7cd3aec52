/*
 * Captures a CallableMemberDescriptor with an int index and forwards both, descriptor first, to
 * KCallableImpl.accessor$KCallableImpl$lambda8 when invoke runs.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

public class KCallableImplLambda8Thunk implements Function0 {
    public final CallableMemberDescriptor receiver;
    public final int index;

    public KCallableImplLambda8Thunk(CallableMemberDescriptor receiver, int index) {
        this.receiver = receiver;
        // The index is stored as given, with no range check here.
        this.index = index;
    }

    @Override
    public Object invoke() {
        return KCallableImpl.accessor$KCallableImpl$lambda8(receiver, index);
    }
}
