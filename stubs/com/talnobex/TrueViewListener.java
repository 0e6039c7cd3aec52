/* Stand-in for the iQiyi ad SDK's player listener: the position in ms and the player's state. */
package com.talnobex;

public interface TrueViewListener {
    void onProgress(int progress);

    void onPlayerState(int state);
}
