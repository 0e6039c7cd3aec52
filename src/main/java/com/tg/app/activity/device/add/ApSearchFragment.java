/*
 * Finds a camera through the Wi-Fi access point it broadcasts and reports the outcome to an
 * OnAddDeviceListener. Each resume after the first checks the phone's current Wi-Fi, runs a
 * two-second UDP search, then connects a Cs2Camera with either the p2p id from a UDP reply or the
 * default one. Once connected, the handler either saves the camera as a local device or asks it
 * for the Wi-Fi networks it can see and passes them on as JSON strings. The fields camera,
 * udpSocket, wifiSsid, p2pId and searchResults hold state across these steps, and the handler
 * carries each step, including the two timeouts. onStop disconnects the camera and drops every
 * pending message.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.appbase.custom.R;
import com.appbase.custom.base.UDPDevice;
import com.base.BaseFragment;
import com.zaldefen.view.PopupWindowHelper;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.CustomInputStream;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceItem_;
import com.tg.data.media.OnICameraListener;
import com.tg.network.socket.TGUDPSocket;
import com.tg.network.socket.UDPWifiSocket;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Camera callbacks (connection state and IO control replies) arrive through OnICameraListener and
 * are turned into handler messages.
 */
public class ApSearchFragment extends BaseFragment implements OnICameraListener, View.OnClickListener {
    public static final String TAG = "ApSearchFragment";

    /**
     * SSID of the camera's access point, set by checkWifiAndSearch and passed to Cs2Camera as its
     * uid argument.
     */
    public String wifiSsid;
    public TGUDPSocket udpSocket;
    public Camera camera;
    public OnAddDeviceListener addDeviceListener;
    public static final int MSG_CHECK_LOCAL_AP = 1;
    public static final int MSG_SEARCH_FAILED = 2;
    public static final int MSG_AP_LIST_RECEIVED = 3;
    public static final int MSG_UDP_SEARCH_TIMEOUT = 4;
    boolean isFirst = true;
    public PopupWindowHelper tipPopup;
    /**
     * Filled by receiveIOCtrlData and handed to the listener as a string list under
     * "ext_lan_search_result".
     */
    public final ArrayList<String> searchResults = new ArrayList<>();
    /**
     * Default p2p id used when the UDP search times out without a reply; a UDP reply replaces it.
     */
    public String p2pId = "BRIROLIN-000500-CYEEJ";

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_LOCAL_AP:
                    // Connection succeeded, so the 60-second failure message that connectCamera
                    // queued must not fire afterwards.
                    handler.removeMessages(MSG_SEARCH_FAILED);
                    if (CameraHub.getInstance().isEnableLocalApConnect()) {
                        // In local mode the device is saved first, so the query below can look it
                        // up by the camera uid to get its stored id.
                        saveLocalDevice();
                        hideLoading();
                        if (addDeviceListener != null) {
                            if (ObjectBoxUtil.getDeviceItem() != null) {
                                DeviceItem deviceItem = ObjectBoxUtil.getDeviceItem()
                                        .query(DeviceItem_.uuid.equal(camera.uid)).build().findFirst();
                                if (deviceItem != null) {
                                    addDeviceListener.onSetDeviceName(deviceItem.id, camera.uid, 0, "", 1);
                                }
                            }
                        }
                    } else {
                        // Otherwise the flow continues in receiveIOCtrlData once the camera
                        // answers.
                        requestWifiList();
                    }
                    break;
                case MSG_SEARCH_FAILED:
                    hideLoading();
                    if (addDeviceListener != null) {
                        addDeviceListener.onSearchFailed();
                    }
                    // Reached when the SSID check fails or 60 seconds pass without a connection.
                    // The popup text prefers the camera uid, then the SSID, and falls back to a
                    // generic message when both are empty.
                    String showConnectUid;

                    if (camera != null && !TextUtils.isEmpty(camera.uid)) {
                        showConnectUid = camera.uid;
                    } else if (!TextUtils.isEmpty(wifiSsid)) {
                        showConnectUid = wifiSsid;
                    } else {
                        showConnectUid = null;
                    }

                    showConnectTipPopup(showConnectUid);
                    LogUtils.uploadLogN("ApSearch", String.format("用户ID：%d，进行一次有线搜索，未搜索到设备", PreferenceUtil.getInt(getContext(), "pre_user_id")));
                    break;
                case MSG_AP_LIST_RECEIVED:
                    hideLoading();
                    // An empty list, for example one where every reported SSID was blank, only
                    // hides the loading view and tells the listener nothing.
                    if (searchResults.size() > 0) {
                        if (addDeviceListener != null) {
                            // Stops further callbacks before the listener moves on with the
                            // results.
                            camera.unregisterICameraListener(ApSearchFragment.this);
                            Bundle data = new Bundle();
                            data.putStringArrayList("ext_lan_search_result", searchResults);
                            addDeviceListener.onSearchDevice(data);
                        }
                    }
                    break;
                case MSG_UDP_SEARCH_TIMEOUT:
                    // No UDP reply came within two seconds, so the connection is tried anyway with
                    // the current p2pId.
                    if (udpSocket != null) {
                        udpSocket.stopUDPSocket();
                    }
                    connectCamera();
                    break;
            }
        }
    };

    private void startSearch() {
        showLoading();
        udpSocket.startUDPSocket();
        udpSocket.startSearchDevice();
        // The timeout is cancelled in onUdpDeviceReceived, so connectCamera runs once: from a
        // reply or from this timeout.
        handler.sendEmptyMessageDelayed(MSG_UDP_SEARCH_TIMEOUT, 1000 * 2);
    }

    /**
     * 获取Wifi列表
     */
    private void requestWifiList() {
        if (camera != null) {
            byte[] buf = new byte[4];
            // Sends command 832 with a four-byte buffer; the camera's reply comes back through
            // receiveIOCtrlData as type 833.
            camera.sendIOCtrl(832, buf);
        }
    }

    public final void connectCamera() {
        WiFiScanManager.scanner().setCameraUseWifiData(mActivity);
        // Each call replaces the camera field with a new instance.
        camera = new Cs2Camera(wifiSsid, p2pId, "icam365", "12345");
        camera.registerICameraListener(ApSearchFragment.this);
        camera.enableLanSearch();
        // Queued before connect(), so a connection that never reaches STATE_CONNECTED still ends
        // in MSG_SEARCH_FAILED.
        handler.sendEmptyMessageDelayed(MSG_SEARCH_FAILED, 60 * 1000);
        camera.connect();
    }

    public final void showConnectTipPopup(String showConnectUid) {
        // Returns early so repeated failures or taps never stack a second popup on the one already
        // showing.
        if (tipPopup != null && tipPopup.isShowing()) {
            return;
        }

        // Showing a popup on a finishing or destroyed activity would fail, so nothing is shown
        // then.
        if (AppUtil.isActivityFinishingOrDestroyed(getActivity())) {
            return;
        }
        tipPopup = new PopupWindowHelper() {
            @Override
            public void initView(@NonNull View contentView) {
                TextView tvTips = contentView.findViewById(com.tg.app.R.id.tv_ap_tips_setup_two_content);
                if (TextUtils.isEmpty(showConnectUid)) {
                    tvTips.setText(requireContext().getString(R.string.text_select_wifi_xxxx_12));
                } else {
                    tvTips.setText(requireContext().getString(R.string.text_select_wifi_xxxx, showConnectUid));
                }
            }

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void setPopupWindowListener(@NonNull View contentView) {
                ImageButton btnClose = contentView.findViewById(com.tg.app.R.id.add_close);
                btnClose.setOnClickListener(v -> onCloseClicked(v));
                tipPopup.getPopupWindow().setTouchInterceptor((v, event) -> onTouchIntercept(v, event));

                tipPopup.setOnDismissListener(ApSearchFragment.this::onPopupDismissed);
            }

            @Override
            public void setTouchable() {
                tipPopup.setTouchableImpl(true, false, false);
            }
        };
        tipPopup.showPopupWindow(getActivity(), com.tg.app.R.layout.ap_add_tip_pop, getView(), Gravity.CENTER);
    }

    private void onPopupDismissed() {
        // Runs on every dismissal, including dismissal by the close button.
        tipPopup.setOldAttributes(getActivity());
    }

    private void onCloseClicked(View v) {
        tipPopup.dismissPopupWindow();
    }

    private static boolean onTouchIntercept(View v, MotionEvent event) {
        // Returning false lets every touch reach the popup window's normal handling.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.tg.app.R.layout.fragment_ap_search, container, false);
        view.findViewById(com.tg.app.R.id.btn_ap_search_set_wifi).setOnClickListener(this);
        view.findViewById(com.tg.app.R.id.how_to_connect_device).setOnClickListener(this);
        TextView tvConnectPower = view.findViewById(com.tg.app.R.id.connect_power);
        if (tvConnectPower != null) {
            tvConnectPower.setText(requireContext().getString(R.string.text_select_wifi_xxxx_12));
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Same uid choice as MSG_SEARCH_FAILED: camera uid, then SSID, then null for the generic
        // text.
        if (v.getId() == com.tg.app.R.id.how_to_connect_device) {
            String showConnectUid;
            if (camera != null && !TextUtils.isEmpty(camera.uid)) {
                showConnectUid = camera.uid;
            } else if (!TextUtils.isEmpty(wifiSsid)) {
                showConnectUid = wifiSsid;
            } else {
                showConnectUid = null;
            }
            showConnectTipPopup(showConnectUid);
        } else if (v.getId() == com.tg.app.R.id.btn_ap_search_set_wifi) {
            Intent intent = new Intent();
            // Opens the system Wi-Fi picker; returning from it triggers onResume, which starts the
            // search.
            intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag. Later resumes, such as returning from the Wi-Fi
        // picker, start a new search each time.
        if (isFirst) {
            isFirst = false;
        } else {
            if (addDeviceListener != null) {
                addDeviceListener.onSearchDeviceBegin();
            }
            checkWifiAndSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The camera that connectCamera made is let go as well; the next resume makes a new one.
        if (camera != null) {
            camera.unregisterICameraListener(this);
            camera.disconnect();
        }
        if (udpSocket != null) udpSocket.stopUDPSocket();

        // The null token removes every pending message, including both timeouts, so no step runs
        // after the fragment stops.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void receiveIOCtrlData(int nType, final byte[] buffer) {
        if (camera == null) return;
        switch (nType) {
            case 833:
                searchResults.clear();
                CustomInputStream.InputStream cis = new CustomInputStream.InputStream(buffer);
                // The count's byte order is flipped, so a value that getInt returns as 0x03000000
                // becomes 3.
                int num = Integer.reverseBytes(cis.getInt());
                if (num > 0) {
                    // Each entry takes 36 bytes: a 32-byte SSID followed by mode, encryption type,
                    // signal and status bytes. Entries with a blank SSID are still read, so the
                    // stream stays aligned, but they are not added.
                    for (int i = 0; i < num; i++) {
                        WifiAp wifiAp = new WifiAp();
                        wifiAp.ssid = cis.getString(32);
                        wifiAp.mode = cis.getByte();
                        wifiAp.enctype = cis.getByte();
                        wifiAp.signal = cis.getByte();
                        wifiAp.status = cis.getByte();
                        if (!TextUtils.isEmpty(wifiAp.ssid)) searchResults.add(JSON.toJSONString(wifiAp));
                    }
                    // Sent only when the count is positive; a count of zero or less leaves
                    // searchResults empty and sends nothing.
                    handler.sendEmptyMessage(MSG_AP_LIST_RECEIVED);
                    break;
                }
                break;
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // Only the connected state continues. Posting to the handler moves the follow-up off the
        // callback's thread and onto the handler's thread.
        if (state == Camera.STATE_CONNECTED) {
            handler.sendEmptyMessage(MSG_CHECK_LOCAL_AP);
        }
    }

    private void checkWifiAndSearch() {
        WifiManager wm = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        WifiAp wifiAp = NetworkUtil.getConnectWifiSSID(getContext());
        // The whole SSID must end with an underscore and exactly twelve word characters:
        // "CAM_A1B2C3D4E5F6" passes, "CAM_A1B2" and a blank SSID do not.
        if (!TextUtils.isEmpty(wifiAp.ssid) && wifiAp.ssid.matches(".*_\\w{12}")) {
            if (CameraHub.getInstance().isEnableLocalApConnect() && ObjectBoxUtil.getDeviceItem() != null) {
                Box<DeviceItem> deviceItemBox = ObjectBoxUtil.getDeviceItem();
                Objects.requireNonNull(deviceItemBox);
                // A device whose uuid equals this SSID is already stored, so the search stops and
                // the listener hears of the failure only after the user confirms.
                if (deviceItemBox.query(DeviceItem_.uuid.equal(wifiAp.ssid)).build().count() > 0) {
                    new TGAlertDialog(mActivity).builder().setTitle(R.string.ap_add_deivce_error).setMessage(R.string.ap_add_deivce_exist).setPositiveButton(R.string.brirolin_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (addDeviceListener != null) {
                                addDeviceListener.onSearchFailed();
                            }
                        }
                    }).show();
                    return;
                }
            }

            int freq = wifiInfo.getFrequency();
            // Only the 2.4 GHz band passes: 2437 MHz starts the UDP search, while 5180 MHz reports
            // failure at once without the tip popup.
            if (freq > 2400 && freq < 2500) {
                this.wifiSsid = wifiAp.ssid;
                startUdpSearch();
            } else {
                if (addDeviceListener != null) {
                    addDeviceListener.onSearchFailed();
                }
            }
        } else {
            handler.sendEmptyMessage(MSG_SEARCH_FAILED);
        }
    }

    private void startUdpSearch() {
        udpSocket = new UDPWifiSocket(getActivity());
        // Replies are expected on client port 7997.
        udpSocket.setClientPort(7997);
        udpSocket.setOnReceiveUDPSocketLister(cam -> {
            onUdpDeviceReceived(cam);
        });
        startSearch();
    }

    private void onUdpDeviceReceived(UDPDevice cam) {
        // The reply's p2p id replaces the default before the camera is built.
        p2pId = cam.p2pid;
        TGLog.i(TAG, "OnReceiveUDPSocketLister = " + JSON.toJSONString(cam));
        udpSocket.stopUDPSocket();
        // Removing the timeout keeps it from calling connectCamera a second time.
        handler.removeMessages(MSG_UDP_SEARCH_TIMEOUT);
        connectCamera();
    }

    public final void saveLocalDevice() {
        // The name suffix is the stored count plus one: a stored 2 gives suffix 3, and no stored
        // value gives 1.
        int localNum = PreferenceUtil.getInt(mActivity, "pre_device_local_num", 0) + 1;

        DeviceItem deviceItem = new DeviceItem();
        deviceItem.name = getString(R.string.camera) + localNum;
        deviceItem.p2p_id = p2pId;
        deviceItem.uuid = camera.uid;
        deviceItem.password = "12345";
        deviceItem.device_type = "wifi";

        // When the box is unavailable the item is built but not stored, and the later uuid lookup
        // finds nothing.
        if (ObjectBoxUtil.getDeviceItem() != null) {
            Box<DeviceItem> deviceItemBox = ObjectBoxUtil.getDeviceItem();
            Objects.requireNonNull(deviceItemBox);
            deviceItemBox.put(deviceItem);
        }
    }

    public void setListener(OnAddDeviceListener listener) {
        this.addDeviceListener = listener;
    }
}
