package com.brirolin.module.camera.hub;

import com.brirolin.core.data.structure.Device;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The cameras of the signed-in user, one for each device uuid. */
public class CameraHub {
    private static final CameraHub INSTANCE = new CameraHub();
    private final Map<String, Camera> cameras = new ConcurrentHashMap<>();
    private boolean enableLocalApConnect;
    private long userId;

    public static CameraHub getInstance() {
        return INSTANCE;
    }

    /** The camera of a device, made on first use. */
    public Camera getCamera(String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            return null;
        }
        return cameras.computeIfAbsent(uuid, Cs2Camera::new);
    }

    public Camera getCamera(Device device) {
        return device == null ? null : getCamera(device.getUuid());
    }

    /** Whether a device whose connection failed can fall back to another kind of camera: the hub makes one kind only. */
    public boolean supportDowngrade(Device device) {
        return false;
    }

    /** The camera a device falls back to, of the hub's only kind. */
    public Camera downgrade(Device device) {
        return getCamera(device);
    }

    public void addCamera(Camera camera) {
        if (camera != null && camera.uid != null) {
            cameras.put(camera.uid, camera);
        }
    }

    public void removeCamera(Camera camera) {
        if (camera != null && camera.uid != null) {
            cameras.remove(camera.uid, camera);
            camera.disconnect();
        }
    }

    public void removeCamera(String uuid) {
        Camera camera = uuid == null ? null : cameras.get(uuid);
        removeCamera(camera);
    }

    public void removeAll() {
        for (Camera camera : cameras.values()) {
            removeCamera(camera);
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isEnableLocalApConnect() {
        return enableLocalApConnect;
    }

    public void setEnableLocalApConnect(boolean enable) {
        enableLocalApConnect = enable;
    }
}
