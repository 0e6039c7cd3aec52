/*
 * Defers the static call KPackageImpl.u149c_2.ᝏ for one captured KPackageImpl, returning that
 * call's result on each invoke.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KPackageImplInvoker
implements Function0 {
    public final KPackageImpl receiver;

    public KPackageImplInvoker(KPackageImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KPackageImpl.u149c_2.ᝏ(this.receiver);
    }
}
