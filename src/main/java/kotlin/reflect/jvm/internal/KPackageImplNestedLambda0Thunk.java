/*
 * Captures a KPackageImpl.u149c_2 and a KPackageImpl, then on each invoke passes them to
 * KPackageImpl.u149c_2.உ with the u149c_2 value first.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KPackageImplNestedLambda0Thunk
implements Function0 {
    public final KPackageImpl.u149c_2 nestedReceiver;
    public final KPackageImpl secondReceiver;

    public KPackageImplNestedLambda0Thunk(KPackageImpl.u149c_2 nestedReceiver, KPackageImpl secondReceiver) {
        this.nestedReceiver = nestedReceiver;
        this.secondReceiver = secondReceiver;
    }

    @Override
    public Object invoke() {
        // The argument order is the reverse of the nested lambda2 thunk, so the two must not be
        // swapped.
        return KPackageImpl.u149c_2.உ(this.nestedReceiver, this.secondReceiver);
    }
}
