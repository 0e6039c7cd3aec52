/*
 * Captures a KClassImpl.Data and a KClassImpl, forwarding them in that order, Data first, to
 * KClassImpl.Data.accessor$KClassImpl$Data$lambda7; this is the reverse of the lambda2 thunk's
 * order.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KClassImplDataLambda7Thunk implements Function0 {
    public final KClassImpl.Data receiver;
    public final KClassImpl secondReceiver;

    public KClassImplDataLambda7Thunk(KClassImpl.Data receiver, KClassImpl secondReceiver) {
        this.receiver = receiver;
        this.secondReceiver = secondReceiver;
    }

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda7(receiver, secondReceiver);
    }
}
