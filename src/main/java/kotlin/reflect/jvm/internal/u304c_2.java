/*
 * Declares an empty final class with no fields, methods or explicit constructors.
 */
package kotlin.reflect.jvm.internal;

public final class u304c_2 {
}
