/*
 * Callbacks NetStateChangeReceiver makes on each connectivity broadcast.
 */
package com.tg.appcommon.listener;

import com.brirolin.base.toolkit.NetworkType;

public interface NetStateChangeObserver {
    void onNetConnected(NetworkType networkType);

    void onNetDisconnected();
}
