// Stand-in for the TitleBar library's OnTitleBarListener (com.hjq.bar, not served by a registry
// this build reaches): the clicks of a TitleBar's left, title and right parts.
package com.hjq.bar;

public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
