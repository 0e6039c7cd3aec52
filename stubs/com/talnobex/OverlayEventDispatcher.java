/* Stand-in for the iQiyi ad SDK's overlay listener base. */
package com.talnobex;

public abstract class OverlayEventDispatcher implements OverlayListener {
}
