/*
 * Stateless Function0 reached through one shared static instance; invoke calls a static
 * KClassImpl.Data accessor with no arguments.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

public class u76e implements Function0 {
    public static final u76e ᒜ = new u76e();

    @Override
    public Object invoke() {
        return KClassImpl.Data.accessor$KClassImpl$Data$lambda19();
    }
}
