/*
 * Adapts a Kotlin Function2 to a java.util.Comparator: compare passes the stored function and both
 * operands, in call order, to a static KDeclarationContainerImpl accessor whose int result is the
 * ordering.
 */
package kotlin.reflect.jvm.internal;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public class u50e_2 implements Comparator {
    public final Function2 ᒜ;

    public u50e_2(Function2 function) {
        this.ᒜ = function;
    }

    @Override
    public int compare(Object o, Object o1) {
        return KDeclarationContainerImpl.accessor$KDeclarationContainerImpl$lambda1(this.ᒜ, o, o1);
    }
}
