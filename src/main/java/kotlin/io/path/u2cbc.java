/*
 * Holds one static no-argument method whose body returns at once, doing nothing.
 */
package kotlin.io.path;

public final class u2cbc {

    public static void ᒜ() { }
}
