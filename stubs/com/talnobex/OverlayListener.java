/* Stand-in for the iQiyi ad SDK's overlay listener: an overlay gone, shown (state 2), or clicked or closed. */
package com.talnobex;

public interface OverlayListener {
    void dispatch(AdOverlay overlay);

    void dispatch(AdOverlay overlay, int state);

    void dispatch(AdEvent event);
}
