/*
 * Passes a captured KDeclarationContainerImpl to the static
 * KDeclarationContainerImpl.Data.accessor$KDeclarationContainerImpl$Data$lambda0 whenever invoke
 * runs, without caching the returned value.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class KDeclarationContainerImplDataLambda0Thunk
implements Function0 {
    public final KDeclarationContainerImpl receiver;

    public KDeclarationContainerImplDataLambda0Thunk(KDeclarationContainerImpl receiver) {
        this.receiver = receiver;
    }

    @Override
    public Object invoke() {
        return KDeclarationContainerImpl.Data.accessor$KDeclarationContainerImpl$Data$lambda0(this.receiver);
    }
}
