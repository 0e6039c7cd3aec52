package kotlin.reflect.jvm.internal;

public class EnumValueOfHelper {
    /**
     * The name must match a constant exactly, or IllegalArgumentException is thrown; a null name
     * throws NullPointerException.
     */
    public static Object enumValueOf(Class<? extends Enum<?>> klass, String name) {
        // raw cast: the wildcard bound cannot satisfy Enum.valueOf's generic signature
        return Enum.valueOf((Class) klass, name);
    }
}
