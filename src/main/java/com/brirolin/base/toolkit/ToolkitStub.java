/*
 * An empty final class with no members.
 */
package com.brirolin.base.toolkit;

public final class ToolkitStub {
}
