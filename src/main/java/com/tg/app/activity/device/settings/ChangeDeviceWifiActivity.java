/*
 * Lets the user move a connected camera to another Wi-Fi network. On start it asks the camera for
 * the networks it sees (control 832), fills the shared wifiList from the 833 reply and shows it
 * through DeviceWifiAdapter; tapping an entry copies its SSID into the input field. Sending posts
 * the SSID and password as control 32774, then a chain of delayed handler messages disconnects,
 * rebuilds the camera from CameraHub, polls until it reconnects and reads the SSID it now reports
 * (reply 837), which decides success. The list and the whole change each have a timeout message on
 * the same handler, and the camera listener is registered in onResume and removed in onPause.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.adapter.DeviceWifiAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.view.MsgCenterToast;
import com.tg.appcommon.android.CustomInputStream;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.media.OnICameraListener;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeDeviceWifiActivity extends BaseActivity implements OnICameraListener,
        DeviceWifiAdapter.OnAddWifiDeviceClickListener, View.OnClickListener {

    /**
     * Message codes for the handler. A change runs WAIT_DISCONNECTION (7 s after send), then
     * WAIT_NEW_CAMERA (5 s later), then CHECK_CONNECTION (20 s later, then every 10 s while
     * offline); CONNECT_TIMEOUT and WIFI_LIST_TIMEOUT end the change or the list request if no
     * reply comes.
     */
    public static final int MSG_CHECK_CONNECTION = 0;
    public static final int MSG_WAIT_DISCONNECTION = 1;
    public static final int MSG_WAIT_NEW_CAMERA = 2;
    public static final int MSG_CONNECT_TIMEOUT = 3;
    public static final int MSG_WIFI_LIST_TIMEOUT = 4;

    /**
     * Backing list of DeviceWifiAdapter; it is cleared and refilled only inside runOnUiThread, so
     * the adapter never sees it change off the UI thread.
     */
    public final ArrayList<WifiAp> wifiList = new ArrayList<>();
    public ListView wifiListView;
    /**
     * Last entry tapped in the list; its enctype decides whether an empty password disables the
     * send button.
     */
    public WifiAp selectedWifi;
    public EditText ssidEditText;
    public EditText passwordEditText;
    public ImageView clearButton;
    public Button sendButton;

    public LinearLayout wifiListLayout;
    public Camera camera;
    public DeviceItem device;
    /**
     * SSID the camera reports as connected, taken from the list entry with status 1 or from a
     * successful change result; tapping that SSID again collapses the input area instead of
     * filling it.
     */
    public String currentSsid;

    public View retryLayout;
    public View retryButton;
    public View searchLayout;
    public DeviceWifiAdapter wifiAdapter;
    public View tipsTextView;

    /**
     * 刷新WiFi列表（主线程）
     */
    private void refreshWifiList() {
        hideLoading();
        // An empty list shows the retry layout with its button rather than an empty list.
        if (!wifiList.isEmpty()) {
            wifiListView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            retryButton.setVisibility(View.VISIBLE);
            showRetryLayout(true);
        }
        wifiAdapter.notifyDataSetChanged();
    }

    /**
     * Built on the activity's thread, so every step of the change sequence runs on the UI thread.
     * Returning false lets Handler.handleMessage run as well, which does nothing for a plain
     * Handler.
     */
    public final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_CONNECTION:
                    // Polls until the rebuilt camera reconnects; while offline it reconnects,
                    // re-registers the listener and checks again in 10 s. Once connected it sends
                    // control 836, and the loop ends when an 837 reply removes the pending check.
                    TGLog.d("isConnect=" + camera.isConnected());
                    if (!camera.isConnected()) {
                        camera.connect();
                        camera.registerICameraListener(ChangeDeviceWifiActivity.this);
                        handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECTION, 10000);
                    } else {
                        camera.sendIOCtrl(836, new byte[4]);
                    }
                    break;
                case MSG_WAIT_DISCONNECTION:
                    TGLog.d("WAIT_FOR_DISCONNECTION");
                    // The camera drops off its old network after the new settings, so the old
                    // connection and listener are released before a new camera object is made.
                    camera.disconnect();
                    camera.unregisterICameraListener(ChangeDeviceWifiActivity.this);
                    handler.sendEmptyMessageDelayed(MSG_WAIT_NEW_CAMERA, 5000);
                    break;
                case MSG_WAIT_NEW_CAMERA:
                    TGLog.d("WAIT_FOR_CREATE_NEW_CAMERA device.p2p_id " + device.p2p_id);
                    // A new camera is only built for devices with a p2p_id, a lock-bell relay or a
                    // WebRTC attribute; for any other device the chain stops here and only
                    // CONNECT_TIMEOUT ends the loading state.
                    if ((!TextUtils.isEmpty(device.p2p_id)) ||
                            (DeviceHelper.isExistLockBellRelay(device)) ||
                            DeviceTypeHelper.isWebrtc(device.attrs)) {
                        // The old instance is removed from the hub first so getCamera returns a
                        // fresh one built from a basic copy of the device.
                        CameraHub.getInstance().removeCamera(camera);
                        camera = CameraHub.getInstance()
                                .getCamera(DeviceItem.createBasicDevice(device));
                        handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECTION, 20 * 1000);
                    }
                    break;
                case MSG_CONNECT_TIMEOUT:
                    // Reached only if no 837 reply arrived within 500 s of sending; the user sees
                    // the failure and the camera is reconnected so the screen stays usable.
                    TGLog.d("CHANGE_WIFI_TIME_OUT");
                    hideLoading();
                    MsgCenterToast.show(ChangeDeviceWifiActivity.this, getString(R.string.change_wifi_failed));
                    if (!camera.isConnected()) {
                        camera.connect();
                        camera.registerICameraListener(ChangeDeviceWifiActivity.this);
                    }
                    break;
                case MSG_WIFI_LIST_TIMEOUT:
                    // No 833 reply within 60 s of requestWifiList; shows the retry layout with its
                    // button.
                    hideLoading();
                    retryButton.setVisibility(View.VISIBLE);
                    showRetryLayout(true);
                    break;
            }
            return false;
        }
    });

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tg.app.R.layout.activity_change_device_wifi);
        initView();
        hideActionBar();
        // If no device was passed or the hub has no camera for its uuid, camera stays null,
        // nothing is requested and every camera action on this screen is skipped.
        device = getIntent().getParcelableExtra("ext_device_info");
        camera = device == null ? null : CameraHub.getInstance().getCamera(device.uuid);
        if (camera != null) {
            camera.registerICameraListener(this);
            // An offline camera cannot answer the list request, so the retry layout is shown
            // without its button and onCreate returns before modifyToolBar.
            if (!camera.isConnected()) {
                retryButton.setVisibility(View.GONE);
                showRetryLayout(true);
                return;
            } else {
                camera.registerICameraListener(this);
                requestWifiList();
            }
        }

        modifyToolBar();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(com.tg.app.R.id.device_name)).setText(com.appbase.custom.R.string.setting_wifi);
        ImageButton imageButton = (ImageButton) findViewById(com.tg.app.R.id.back_toolbar);
        imageButton.setOnClickListener(this);
        wifiListView = (ListView) findViewById(com.tg.app.R.id.search_connect_list);
        wifiAdapter = new DeviceWifiAdapter(wifiList, this, this);
        wifiListView.setAdapter(wifiAdapter);
        ssidEditText = findViewById(com.tg.app.R.id.edt_search_connect_wifi_name);
        passwordEditText = findViewById(com.tg.app.R.id.edt_search_connect_wifi_password);
        CheckBox checkBox = findViewById(com.tg.app.R.id.checkbox_search_connect);
        clearButton = findViewById(com.tg.app.R.id.iv_search_connect_clear);
        sendButton = findViewById(com.tg.app.R.id.btn_search_connect_send_wifi_info);
        sendButton.setOnClickListener(this);
        // Starts enabled; the two text watchers below then set it from the field contents,
        // whichever watcher fired last winning.
        sendButton.setEnabled(true);
        wifiListLayout = findViewById(com.tg.app.R.id.ll_search_connect_wifi);
        retryLayout = findViewById(com.tg.app.R.id.change_camera_wifi_search_retry_layout);
        tipsTextView = findViewById(com.tg.app.R.id.setting_change_device_wifi_tips_text_view);
        retryButton = findViewById(com.tg.app.R.id.btn_change_camera_wifi_search_retry);
        searchLayout = findViewById(com.tg.app.R.id.change_camera_wifi_search_layout);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> togglePasswordVisibility(buttonView, isChecked));
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With an empty password the button is disabled only when the selected network
                // exists and its enctype is not 1; otherwise its state is left as it was.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                    if (selectedWifi == null || selectedWifi.enctype == 1) {
                        return;
                    }
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        ssidEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty SSID enables sending, even if the password watcher had disabled
                // it.
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEditText.setText("");
            }
        });
        retryButton.setOnClickListener(view -> onRetryClick(view));
    }

    private void togglePasswordVisibility(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation moves the cursor, so it is put back at the end of the
        // text, after any trailing spaces.
        int length = passwordEditText.getText().length();
        if (length > 0) {
            passwordEditText.setSelection(length);
        }
    }

    private void onRetryClick(View view) {
        showRetryLayout(false);
        requestWifiList();
    }

    @Override
    public void onItemClick(int position) {
        // Position comes from the adapter, which shows wifiList itself, so it indexes the same
        // list.
        selectedWifi = wifiList.get(position);
        String ssid = selectedWifi.ssid;
        // Tapping a network other than the current one opens the input area and fills the SSID;
        // tapping the current one only hides that area.
        if (!TextUtils.equals(currentSsid, ssid)) {
            if (wifiListLayout.getVisibility() == View.GONE) {
                wifiListLayout.setVisibility(View.VISIBLE);
            }
            // setText triggers the SSID watcher, which enables the button, so the enctype check
            // must come after it to disable the button again until a password is typed.
            ssidEditText.setText(ssid);
            ssidEditText.setSelection(ssid.length());
            if (selectedWifi != null && selectedWifi.enctype != 1) {
                sendButton.setEnabled(false);
            }
        } else {
            if (wifiListLayout.getVisibility() == View.VISIBLE) {
                wifiListLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops every pending step and timeout so no delayed message touches the camera or
            // views after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == com.tg.app.R.id.back_toolbar) {
            finish();
        } else if (viewId == com.tg.app.R.id.btn_search_connect_send_wifi_info) {
            // Sending is skipped unless the camera exists and its connectionState is 2.
            if (camera != null && camera.connectionState == 2) {
                showLoading();
                // The overall timeout is posted before the command so it is in place however the
                // later steps go; an 837 reply removes it.
                handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 500 * 1000);
                // The SSID is trimmed but the password is sent exactly as typed, spaces included.
                byte[] content = (AVIOCTRLDEFs.EcpQrcodeContent.parseContent(
                        ssidEditText.getText().toString().trim(), passwordEditText.getText().toString(), 1, "change"));
                camera.sendIOCtrl(32774, content);
                // After 7 s the handler starts the disconnect-and-rebuild chain.
                handler.sendEmptyMessageDelayed(MSG_WAIT_DISCONNECTION, 7000);
            }
        }
    }


    @Override
    public void receiveIOCtrlData(int avIOCtrlMsgType, byte[] data) {
        if (avIOCtrlMsgType == 833) {
            // Wi-Fi list reply: count followed by fixed-size entries
            final ArrayList<WifiAp> parsed = new ArrayList<>();
            // A reply arrived, so the pending 60 s list timeout is cancelled.
            handler.removeMessages(MSG_WIFI_LIST_TIMEOUT);
            // each entry: 32-byte ssid plus mode, enctype, signal and status bytes
            int maxEntries = data == null || data.length < 4 ? 0 : (data.length - 4) / 36;
            int number = 0;
            CustomInputStream.InputStream is = null;
            if (maxEntries > 0) {
                is = new CustomInputStream.InputStream(data);
                // The count's bytes are reversed after reading, then clamped to maxEntries so a
                // large count cannot read past the data; a zero or negative count leaves the list
                // empty.
                number = Math.min(Integer.reverseBytes(is.getInt()), maxEntries);
            }
            if (number > 0) {
                for (int i = 0; i < number; i++) {
                    WifiAp wifiAp = new WifiAp();
                    wifiAp.ssid = is.getString(32);
                    wifiAp.mode = is.getByte();
                    wifiAp.enctype = is.getByte();
                    wifiAp.signal = is.getByte();
                    wifiAp.status = is.getByte();
                    TGLog.i(TAG, "status=" + wifiAp.status);
                    // Entries with an empty SSID or one starting with the AP scan prefix are
                    // dropped, and the entry with status 1 sets currentSsid.
                    if (!TextUtils.isEmpty(wifiAp.ssid) && !wifiAp.ssid.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix())) {
                        parsed.add(wifiAp);
                        if (wifiAp.status == 1) {
                            currentSsid = wifiAp.ssid;
                            TGLog.i(TAG, "currentWifi=" + currentSsid);
                        }
                    }
                }
            }
            // Parsing runs on whatever thread delivers the callback; only the swap into wifiList
            // and the refresh go to the UI thread.
            runOnUiThread(() -> {
                wifiList.clear();
                wifiList.addAll(parsed);
                refreshWifiList();
            });
        } else if (avIOCtrlMsgType == 837) {
            TGLog.i(TAG, "IOTYPE_USER_IPCAM_GETWIFI_RESP");
            byte[] temp = new byte[32];
            // The SSID field is at most 32 bytes and is copied into a zero-filled buffer, so a
            // short or null reply just yields fewer characters.
            int copyLength = data == null ? 0 : Math.min(data.length, 32);
            if (copyLength > 0) {
                System.arraycopy(data, 0, temp, 0, copyLength);
            }
            int size = 0;
            // The SSID ends at the first zero byte: a reply of "Home" followed by zeros gives size
            // 4 and the string "Home"; 32 non-zero bytes give all 32, and a null reply gives an
            // empty string.
            for (int i = 0; i < 32; i++) {
                if (temp[i] != 0x00) {
                    size++;
                } else {
                    break;
                }
            }
            byte[] ssid = new byte[size];
            System.arraycopy(temp, 0, ssid, 0, size);
            // Decoded with the platform default charset.
            String result = new String(ssid);
            TGLog.i(TAG, result);
            // A reply ends the change, so the pending connection poll and the 500 s timeout are
            // cancelled before the result is shown.
            handler.removeMessages(MSG_CHECK_CONNECTION);
            handler.removeMessages(MSG_CONNECT_TIMEOUT);
            runOnUiThread(() -> onWifiConfigResult(result));
        }
    }


    @Override
    public void receiveUpdateConnectStates(int state) {
        runOnUiThread(() -> {
            onConnectStateChanged(state);
        });
    }

    public final void onConnectStateChanged(int camera_state) {
        // The only state acted on is a wrong password, which fetches the device password from the
        // server and sends it again.
        if (camera_state == Camera.STATE_WRONG_PASSWORD) {
            requestDevicePassword();
        }
    }

    public final void onWifiConfigResult(String result) {
        hideLoading();
        // If the camera reports no SSID or still the old SSID, the change counts as failed.
        // Otherwise the new SSID becomes the only entry marked status 1.
        if (!TextUtils.isEmpty(result) && !TextUtils.equals(result, currentSsid)) {
            for (int i = 0; i < wifiList.size(); i++) {
                if (TextUtils.equals(result, wifiList.get(i).ssid)) {
                    wifiList.get(i).status = 1;
                } else {
                    wifiList.get(i).status = 0;
                }
            }
            MsgCenterToast.show(this, getString(R.string.setting_success));
            currentSsid = result;
            wifiAdapter.notifyDataSetChanged();
        } else {
            MsgCenterToast.show(this, getString(R.string.change_wifi_failed));
        }
    }

    /**
     * Asks the camera for its Wi-Fi list and starts the reply timeout.
     */
    public final void requestWifiList() {
        if (camera != null) {
            camera.sendIOCtrl(832, new byte[4]);
            // Each call posts its own 60 s timeout; removeMessages on the 833 reply clears all of
            // them at once.
            handler.sendEmptyMessageDelayed(MSG_WIFI_LIST_TIMEOUT, 60 * 1000);
        }
    }

    /**
     * Needs device to be non-null, which holds whenever camera was set in onCreate. The request
     * runs on the IO scheduler and the result is applied on the main thread.
     */
    private void requestDevicePassword() {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", String.valueOf(device.id));
        TGHttp.getInstance().getDevicePassword(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<DeviceItem>() {

                    @Override
                    public void onSuccess(DeviceItem deviceItem) {
                        // If the server returns no device or the camera is gone, the password is
                        // not resent and the camera stays in its wrong-password state.
                        if (camera != null && deviceItem != null) {
                            camera.disableLanSearch(deviceItem.password);
                            camera.reSendPwd();
                        }
                    }
                });
    }

    /**
     * Shows the retry layout and hides the tips text and search layout, or the reverse; the retry
     * button's own visibility is set by the caller.
     */
    public final void showRetryLayout(boolean isShow) {
        if (isShow) {
            tipsTextView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        } else {
            retryLayout.setVisibility(View.GONE);
            tipsTextView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Log tag used by the TGLog.i calls in this class.
     */
    public static final String TAG = "ChangeDeviceWifiActivity";

}
