/*
 * Listens for connectivity broadcasts on the Context given to registerReceiver. On each broadcast
 * it reads the network type once and calls every observer: onNetDisconnected for NETWORK_NO,
 * otherwise onNetConnected with that type. Observers sit in a copy-on-write list, so they may be
 * added or removed while a broadcast is being delivered.
 */
package com.tg.appcommon.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brirolin.base.toolkit.NetworkType;
import com.brirolin.base.toolkit.NetworkUtil;
import com.tg.appcommon.listener.NetStateChangeObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its observers when the network connects (and its type) or goes away. */
public class NetStateChangeReceiver extends BroadcastReceiver {
    private final CopyOnWriteArrayList<NetStateChangeObserver> observers = new CopyOnWriteArrayList<>();
    private Context registeredContext;

    public void registerReceiver(Context context) {
        // Kept so unRegisterReceiver can unregister from the same Context without being given one;
        // a second registerReceiver registers this receiver again and overwrites the kept Context.
        registeredContext = context;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterReceiver() {
        if (registeredContext != null) {
            registeredContext.unregisterReceiver(this);
            registeredContext = null;
        }
    }

    public void registerObserver(NetStateChangeObserver observer) {
        // Null and already-present observers are ignored, so each observer is called once per
        // broadcast.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegisterObserver(NetStateChangeObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkType type = NetworkUtil.getNetworkType(context);
        for (NetStateChangeObserver observer : observers) {
            if (type == NetworkType.NETWORK_NO) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(type);
            }
        }
    }
}
