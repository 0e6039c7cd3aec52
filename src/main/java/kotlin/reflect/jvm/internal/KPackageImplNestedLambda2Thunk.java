/*
 * Captures a KPackageImpl and a KPackageImpl.u149c_2, then on each invoke passes them to
 * KPackageImpl.u149c_2.が with the KPackageImpl first.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KPackageImplNestedLambda2Thunk
implements Function0 {
    public final KPackageImpl receiver;
    public final KPackageImpl.u149c_2 nestedReceiver;

    public KPackageImplNestedLambda2Thunk(KPackageImpl receiver, KPackageImpl.u149c_2 nestedReceiver) {
        this.receiver = receiver;
        this.nestedReceiver = nestedReceiver;
    }

    @Override
    public Object invoke() {
        return KPackageImpl.u149c_2.が(this.receiver, this.nestedReceiver);
    }
}
