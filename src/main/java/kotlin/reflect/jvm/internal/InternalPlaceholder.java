/*
 * An empty final class with no members, which cannot be extended.
 */
package kotlin.reflect.jvm.internal;

public final class InternalPlaceholder {}
