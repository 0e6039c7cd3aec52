/* Stand-in for the iQiyi ad SDK's overlay on its reward video; show loads it, and it shows once loaded. */
package com.talnobex;

public interface AdOverlay {
    void load();

    boolean isShown();

    void pause();

    void resume();

    void destroy();

    int getMaterialType();

    default void show() {
        load();
    }

    default boolean isShowing() {
        return isShown();
    }
}
