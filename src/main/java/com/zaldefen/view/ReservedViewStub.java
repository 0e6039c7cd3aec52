/*
 * Declares an empty final class with no members of its own.
 */
package com.zaldefen.view;

public final class ReservedViewStub {
}
