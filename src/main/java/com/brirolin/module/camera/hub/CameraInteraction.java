/*
 * Wraps the Camera that CameraHub holds for the device's uuid and registers itself on that camera,
 * passing each control packet and connection state to the listeners added here. When a connection
 * fails or drops, the reconnection strategy is asked first, if one is set, and it may issue
 * camera.connect() before the listeners hear the state. create or resume must run before callbacks
 * can arrive, and destroy unregisters and empties the list, so after destroy nothing is forwarded.
 */
package com.brirolin.module.camera.hub;

import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.reconnection.ReconnectionStrategy;
import com.tg.app.camera.Camera;
import com.tg.data.media.OnICameraListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection to one device's camera for a media source: connects on resume, hands its
 * states and answers to the listeners added, and reconnects as its strategy allows.
 */
public class CameraInteraction implements OnICameraListener {
    private final Device device;
    /**
     * Copy-on-write, so a listener may add or remove listeners while a callback loop runs; each
     * loop walks the snapshot it started with and never throws ConcurrentModificationException.
     */
    private final List<OnICameraListener> listeners = new CopyOnWriteArrayList<>();
    private ReconnectionStrategy reconnectionStrategy;
    private boolean transportMedia = true;
    private Camera camera;

    public CameraInteraction(Device device) {
        this.device = device;
        // Looked up once; every method below dereferences camera without a null check, so the hub
        // must have a camera for this uuid when the object is built.
        camera = CameraHub.getInstance().getCamera(device.getUuid());
    }

    public Camera camera() {
        return camera;
    }

    public void create() {
        camera.registerICameraListener(this);
    }

    /** Connects the camera; one already connected is reported connected to the listeners at once. */
    public void connect() {
        if (camera.isConnected()) {
            // Routed through receiveUpdateConnectStates rather than straight to the listeners, so
            // the strategy's onConnected also runs and its failure round starts over.
            receiveUpdateConnectStates(Camera.STATE_CONNECTED);
        } else {
            camera.connect();
        }
    }

    public void resume() {
        camera.registerICameraListener(this);
        if (!camera.isConnected()) {
            camera.connect();
        }
    }

    public void pause() {
        if (transportMedia) {
            camera.stopShow();
            camera.stopAudio();
        }
    }

    public void destroy() {
        camera.unregisterICameraListener(this);
        listeners.clear();
    }

    public ReconnectionStrategy reconnectionStrategy() {
        return reconnectionStrategy;
    }

    public void setReconnectionStrategy(ReconnectionStrategy strategy) {
        reconnectionStrategy = strategy;
    }

    /** Whether pausing also stops the camera's media. */
    public boolean getTransportMedia() {
        return transportMedia;
    }

    public void setTransportMedia(boolean transportMedia) {
        this.transportMedia = transportMedia;
    }

    public void addOnICameraListeners(OnICameraListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnICameraListeners(OnICameraListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        for (OnICameraListener listener : listeners) {
            listener.receiveIOCtrlData(type, data);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // Read once into a local, so the null check and the calls below use the same strategy even
        // if the setter runs in between.
        ReconnectionStrategy strategy = reconnectionStrategy;
        if (strategy != null) {
            if (state == Camera.STATE_CONNECTED) {
                strategy.onConnected();
            } else if ((state == Camera.STATE_CONNECT_FAILED || state == Camera.STATE_DISCONNECTED)
                    && strategy.onDisconnected()) {
                camera.connect();
            }
        }
        for (OnICameraListener listener : listeners) {
            listener.receiveUpdateConnectStates(state);
        }
    }
}
