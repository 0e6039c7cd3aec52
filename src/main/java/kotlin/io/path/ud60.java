/*
 * Holds one static no-argument method whose body returns at once, doing nothing.
 */
package kotlin.io.path;

public final class ud60 {

    public static void ᒜ() { }
}
