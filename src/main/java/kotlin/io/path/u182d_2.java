/*
 * Declares a final class in this package with no members.
 */
package kotlin.io.path;

public final class u182d_2 {
}
