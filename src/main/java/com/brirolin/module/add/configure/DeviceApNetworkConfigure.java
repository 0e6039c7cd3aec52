package com.brirolin.module.add.configure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirolin.module.add.wifi.DeviceWiFiConfiguration;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.media.OnICameraListener;

/**
 * Hands a device, over its own access point, the Wi-Fi it is to join, the account and a new bind
 * token: the phone's traffic goes over the access point, the device is reached there and sent the
 * Wi-Fi set-up command. onSuccess gets the token once the device has taken it; onFailed the
 * connection state when the device cannot be reached.
 */
public class DeviceApNetworkConfigure implements OnICameraListener {
    private static final int IOTYPE_SETWIFI_REQ = 32774;
    private static final int IOTYPE_SETWIFI_RESP = 32775;

    public interface Callback {
        void onSuccess(String bindToken);

        void onFailed(int errorCode);
    }

    private final Context context;
    private final int userId;
    private final String deviceSsid;
    private final String wifiSsid;
    private final String wifiPassword;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String idForP2P = "";
    private String bindToken;
    private Camera camera;

    private DeviceApNetworkConfigure(Context context, int userId, String deviceSsid, String wifiSsid,
                                     String wifiPassword, Callback callback) {
        this.context = context;
        this.userId = userId;
        this.deviceSsid = deviceSsid;
        this.wifiSsid = wifiSsid;
        this.wifiPassword = wifiPassword;
        this.callback = callback;
    }

    /** devicePassword: the access point's password, null for an open one (the phone is already on it). */
    public static DeviceApNetworkConfigure create(Context context, int userId, String deviceSsid, String devicePassword,
                                                  String wifiSsid, String wifiPassword, Callback callback) {
        return new DeviceApNetworkConfigure(context, userId, deviceSsid, wifiSsid, wifiPassword, callback);
    }

    public void setIdForP2P(String idForP2P) {
        this.idForP2P = idForP2P;
    }

    public void send() {
        bindToken = DeviceWiFiConfiguration.createBindToken();
        WiFiScanManager.scanner().setCameraUseWifiData(context);
        camera = new Cs2Camera(deviceSsid, idForP2P, "icam365", "12345");
        camera.enableLanSearch();
        camera.registerICameraListenerAndConnect(this);
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        if (state == Camera.STATE_CONNECTED) {
            camera.sendIOCtrl(IOTYPE_SETWIFI_REQ,
                    AVIOCTRLDEFs.EcpQrcodeContent.parseContent(wifiSsid, wifiPassword, userId, bindToken));
        } else if (state == Camera.STATE_CONNECT_FAILED || state == Camera.STATE_WRONG_PASSWORD) {
            handler.post(() -> callback.onFailed(state));
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == IOTYPE_SETWIFI_RESP) {
            String token = bindToken;
            handler.post(() -> callback.onSuccess(token));
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.unregisterICameraListener(this);
            camera.disconnect();
        }
        WiFiScanManager.scanner().resetDeviceNetWork(context);
    }
}
