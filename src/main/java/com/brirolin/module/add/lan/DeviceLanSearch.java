package com.brirolin.module.add.lan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tg.network.socket.TGUDPSocket;
import com.tg.network.socket.UDPLanSocket;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the local network (wired devices) for devices not yet set up: the search datagram goes
 * out every few seconds, each new answer refreshes the list of their serial numbers, and a search
 * that finds none within the time allowed ends with onSearchTimeout.
 */
public class DeviceLanSearch {
    private static final long SEARCH_INTERVAL_MS = 2000;
    private static final long SEARCH_TIMEOUT_MS = 30 * 1000;

    public interface Callback {
        void onRefresh(List<String> devices);

        void onSearchTimeout();
    }

    private final TGUDPSocket socket;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> devices = new ArrayList<>();
    private final Runnable search = new Runnable() {
        @Override
        public void run() {
            socket.startSearchDevice();
            handler.postDelayed(this, SEARCH_INTERVAL_MS);
        }
    };

    private DeviceLanSearch(Context context, Callback callback) {
        this.callback = callback;
        socket = new UDPLanSocket(context);
        socket.setOnReceiveUDPSocketLister(device -> handler.post(() -> {
            if (device.sn != null && device.state == 0 && !devices.contains(device.sn)) {
                devices.add(device.sn);
                callback.onRefresh(new ArrayList<>(devices));
            }
        }));
    }

    public static DeviceLanSearch create(Context context, Callback callback) {
        return new DeviceLanSearch(context, callback);
    }

    public void start() {
        stop();
        devices.clear();
        socket.startUDPSocket();
        handler.post(search);
        handler.postDelayed(() -> {
            handler.removeCallbacks(search);
            if (devices.isEmpty()) {
                callback.onSearchTimeout();
            }
        }, SEARCH_TIMEOUT_MS);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        socket.stopUDPSocket();
    }
}
