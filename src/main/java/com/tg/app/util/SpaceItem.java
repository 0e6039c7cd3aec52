/*
 * Immutable holder for one height value.
 */
package com.tg.app.util;

public class SpaceItem {

    public final int height;

    public SpaceItem(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
