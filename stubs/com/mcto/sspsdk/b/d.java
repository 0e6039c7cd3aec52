/*
 * Stand-in for the iQiyi ad SDK's click areas: d a tap on the video, l an overlay's close button,
 * v a swipe, y a click on the ad (card, dialog or overlay).
 */
package com.mcto.sspsdk.b;

public enum d {
    d, l, v, y;

    /** Whether the click counts where only deliberate clicks do (interactive style 2): a plain tap or a close does not. */
    public boolean b() {
        return this == v || this == y;
    }
}
