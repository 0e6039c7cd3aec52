/*
 * Lists devices or access points found by an earlier search, then either binds a tapped device by
 * serial number or sends Wi-Fi credentials to a connected camera. onCreate reads the result list
 * and device type from the arguments, and for every type but 2 it starts a UDP search. That search
 * adds newly found serial numbers to the same list the adapter shows, on the handler's thread, and
 * is stopped by a delayed message after 30 seconds or on detach. onCreateView picks the list view
 * by type, which works because onCreate has already set deviceType, and onActivityCreated wires
 * the adapter and the input rules that enable the send button. Bind outcomes and the connecting
 * event go to the OnAddDeviceListener supplied through setListener.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.appbase.custom.R;
import com.appbase.custom.base.UDPDevice;
import com.base.BaseFragment;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.module.add.bind.DeviceBinding;
import com.brirolin.module.add.wifi.DeviceWiFiConfiguration;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.adapter.WifiListAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.network.socket.TGUDPSocket;
import com.tg.network.socket.UDPLanSocket;
import com.tg.network.socket.UDPWifiSocket;

import java.util.ArrayList;

/**
 * Serves both as the adapter's add-device click target (onAddDeviceClick) and as the send button's
 * click listener (onClick).
 */
public class SearchConnectFragment extends BaseFragment implements View.OnClickListener, WifiListAdapter.OnAddWifiDeviceClickListener {
    public static final String TAG = "SearchConnectFragment";

    public ListView deviceList;

    public TextView wifiNumText;

    public TextView tipsText;

    public LinearLayout wifiLayout;

    public EditText wifiNameEdit;

    public EditText passwordEdit;

    public CheckBox showPasswordBox;

    public Button sendButton;

    public ImageView clearButton;

    public WifiListAdapter wifiAdapter;

    /**
     * Comes from the "ext_lan_search_result" argument and is the very list handed to the adapter,
     * so entries added by the UDP callback show up after notifyDataSetChanged; for type 2 each
     * entry is a JSON string parsed as WifiAp.
     */
    public ArrayList<String> lanSearchResults;

    /**
     * Set only by item clicks when the type is 2; while it is null, an empty password still leaves
     * the send button enabled.
     */
    public WifiAp selectedAp;

    public Camera camera;

    /**
     * Replaced by a fresh token on every sendIoCtrl call and then read by onClick, so it always
     * carries the token just sent.
     */
    public String bindToken;

    /**
     * Stays null for type 2, because no search is started then; hence the null checks before
     * stopping it.
     */
    public TGUDPSocket udpSocket;

    public OnAddDeviceListener listener;

    public int deviceType;

    public static final int MSG_STOP_SEARCH = 1;

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the fragment; both
     * the stop message and the UDP result runnables are handled here.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP_SEARCH:
                    // onDetach stops the socket as well, so this may run after it has already been
                    // stopped there.
                    if (udpSocket != null) {
                        udpSocket.stopUDPSocket();
                    }
                    break;
            }
            return false;
        }
    });

    public static SearchConnectFragment newInstance(Bundle bundle) {
        SearchConnectFragment fragment = new SearchConnectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Types 4 and 2 get the access-point tip; every other type hides the Wi-Fi name and
        // password block entirely.
        if(deviceType == 4 || deviceType == 2){
            tipsText.setText(R.string.search_connect_tips_ap);
        } else {
            tipsText.setText(R.string.search_connect_tips_lan);
            wifiLayout.setVisibility(View.GONE);
        }

        // Passing this as the click listener routes the adapter's add buttons to onAddDeviceClick.
        wifiAdapter = new WifiListAdapter(lanSearchResults, getContext(), this, deviceType);
        deviceList.setAdapter(wifiAdapter);
        deviceList.setOnItemClickListener((parent, view, position, id) -> {
            String wifiSsid;
            if (deviceType == 2) {
                // An entry with enctype 1 enables sending right away; any other enctype disables
                // it, even if a password is already typed, until the password text changes to
                // non-empty.
                selectedAp = JSON.parseObject(lanSearchResults.get(position), WifiAp.class);
                wifiSsid = selectedAp.ssid;
                TGLog.i(TAG, "OnItemClickListener: " + lanSearchResults.get(position));

                if(selectedAp != null && selectedAp.enctype != 1) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            } else {
                wifiSsid = lanSearchResults.get(position);
                sendButton.setEnabled(true);
            }
            // The name watcher acts only on empty text, so filling in a tapped SSID leaves the
            // button state set above.
            wifiNameEdit.setText(wifiSsid);
        });

        // if user show the password
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end after the display mode switches; skipped for an
                // empty field.
                int len = passwordEdit.getText().length();
                if (len > 0) {
                    passwordEdit.setSelection(len);
                }
            }
        });
        deviceList.setVisibility(View.VISIBLE);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For types other than 2 an empty password only hides the clear icon and leaves
                // the button as it was; any non-empty password enables sending.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                    // an empty password is only accepted for enctype 1 or when no access point is selected
                    if(deviceType == 2) {
                        if(selectedAp != null && selectedAp.enctype != 1) {
                            sendButton.setEnabled(false);
                        } else {
                            sendButton.setEnabled(true);
                        }
                    }
                } else {
                    sendButton.setEnabled(true);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        wifiNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself around setText("") so that the reset does not call
                // this method again.
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setEnabled(false);
                    wifiNameEdit.removeTextChangedListener(this);
                    wifiNameEdit.setText("");
                    wifiNameEdit.addTextChangedListener(this);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });
        sendButton.setOnClickListener(this);
        // Type 2 hides the device counter; other types show how many were found, and the tip stays
        // visible only for type 4.
        if (deviceType == 2) {
            wifiNumText.setVisibility(View.GONE);
        } else {
            if (deviceType != 4) {
                tipsText.setVisibility(View.GONE);
            }
            wifiNumText.setText(String.format(getString(R.string.search_wifi_device_num), lanSearchResults.size()));
        }
    }

    @Override
    public void onAddDeviceClick(int position) {
        // The position indexes the same list the adapter displays, so the string at it is the
        // serial number sent for binding.
        String sn = lanSearchResults.get(position);
        bindDevice(sn);
    }

    @Override
    public void onClick(View v) {
        // sendIoCtrl must run first, because it creates the bindToken passed to the listener on
        // the next line.
        if (v.getId() == com.tg.app.R.id.btn_search_connect_send_wifi_info) {
            sendIoCtrl();
            if (listener != null) {
                listener.onDeviceConnecting(bindToken, 17);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the list stays null, deviceType stays 0 and no search is started.
        if (getArguments() != null) {
            lanSearchResults = getArguments().getStringArrayList("ext_lan_search_result");
            deviceType = getArguments().getInt("ext_add_device_type", 0);

            // Type 3 searches with the LAN socket; every other non-2 type uses the Wi-Fi socket.
            if (deviceType != 2) {
                if(deviceType == 3)
                {
                    udpSocket = new UDPLanSocket(getContext());
                }
                else {
                    udpSocket = new UDPWifiSocket(getContext());
                }
                udpSocket.setOnReceiveUDPSocketLister(new TGUDPSocket.OnReceiveUDPSocketLister() {
                    @Override
                    public void onReceive(UDPDevice device) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A serial is added once and only when its state is 0; isAdded
                                // guards getString, which needs an attached fragment, since
                                // replies can arrive after detach.
                                if (!lanSearchResults.contains(device.sn) && device.state == 0) {
                                    lanSearchResults.add(device.sn);
                                }
                                wifiAdapter.notifyDataSetChanged();
                                if (isAdded()) {
                                    wifiNumText.setText(String.format(getString(R.string.search_wifi_device_num), lanSearchResults.size()));
                                }
                            }
                        });
                    }
                });
                udpSocket.startUDPSocket();
                udpSocket.startSearchDevice();
                // The search runs for 30000 ms before the handler stops the socket; leaving the
                // fragment earlier stops it in onDetach.
                handler.sendEmptyMessageDelayed(MSG_STOP_SEARCH, 30000);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(com.tg.app.R.layout.fragment_search_connect, container, false);
        tipsText = view.findViewById(com.tg.app.R.id.tv_search_connect_tips);
        // The list view id depends on the type, matching the layout choice made in
        // onActivityCreated.
        if (deviceType == 2 || deviceType == 4) {
            deviceList = view.findViewById(com.tg.app.R.id.search_connect_list);
        } else {
            deviceList = view.findViewById(com.tg.app.R.id.search_wifi_device_list);
        }
        wifiLayout = view.findViewById(com.tg.app.R.id.ll_search_connect_wifi);
        wifiNameEdit = view.findViewById(com.tg.app.R.id.edt_search_connect_wifi_name);
        passwordEdit = view.findViewById(com.tg.app.R.id.edt_search_connect_wifi_password);
        showPasswordBox = view.findViewById(com.tg.app.R.id.checkbox_search_connect);
        sendButton = view.findViewById(com.tg.app.R.id.btn_search_connect_send_wifi_info);
        clearButton = view.findViewById(com.tg.app.R.id.iv_search_connect_clear);
        wifiNumText = view.findViewById(com.tg.app.R.id.search_wifi_num_text_view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (udpSocket != null) {
            udpSocket.stopUDPSocket();
        }
    }

    public void sendIoCtrl() {
        String ssid = wifiNameEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // An unset user id gives 0 or less; together with local AP connect being disabled this
        // only uploads an error log, and sending still goes ahead.
        int userId = PreferenceUtil.getInt(getActivity(), "pre_user_id");

        bindToken = DeviceWiFiConfiguration.createBindToken();

        if (userId <= 0 && !CameraHub.getInstance().isEnableLocalApConnect()) {
            String currentUsername = PreferenceUtil.getString(getActivity(), "pre_username");
            LogUtils.uploadLogE("app 添加", String.format("uuid:%s 用户名:%s  用户id 为0", camera != null ? camera.uid : null, currentUsername));
        }

        // The command is only sent when the camera is connected; otherwise nothing is sent, yet
        // onClick still reports the device as connecting.
        if (camera != null && camera.connectionState == Camera.STATE_CONNECTED) {
            camera.sendIOCtrl(32774, AVIOCTRLDEFs.EcpQrcodeContent.parseContent(ssid, password, userId, bindToken));
            // Three seconds after the command, the process-wide network binding is cleared on the
            // main handler so traffic falls back to the system default network.
            TGThreadPool.getMainHandler().postDelayed(SearchConnectFragment::clearProcessDefaultNetwork, 3000);
        }
    }

    private static void clearProcessDefaultNetwork() {
        ConnectivityManager.setProcessDefaultNetwork(null);
    }

    /**
     * Shows loading until the binding request succeeds or fails. An answer that comes after
     * detach does nothing.
     */
    public final void bindDevice(String sn) {
        // Loading stays up until onSuccess or a non-51935 error hides it; on 51935 it stays while
        // the dialog shows.
        showLoading();
        DeviceBinding.create()
                .request(sn, "lan", new DeviceBinding.Callback() {
                    @Override
                    public void onSuccess(BindDeviceBean bindDeviceBean) {
                        if (getActivity() == null) return;
                        hideLoading();
                        if (listener != null) {
                            LogUtils.matTrackCustomKVEvent(getContext(), "device_add", "CCS");
                            // The device name is passed as an empty string; the other values come
                            // straight from the bind response.
                            listener.onSetDeviceName(bindDeviceBean.getId(), "",
                                    bindDeviceBean.getAuth_status(),
                                    bindDeviceBean.getIccid(),
                                    bindDeviceBean.getIs_notice_free_combo());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (getActivity() == null) return;
                        if (code == 51935) {
                            // Confirming restarts DeviceListActivity with NEW_TASK and CLEAR_TOP
                            // and finishes the host activity, so the add flow ends there.
                            TGAlertDialog tgAlertDialog = new TGAlertDialog(getActivity()).builder()
                                    .setTitle(getString(R.string.dialog_notice))
                                    .setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity()))
                                    .setPositiveButton(R.string.sure, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.setClass(getActivity(), DeviceListActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    });
                            tgAlertDialog.show();
                        } else {
                            hideLoading();
                            // The toast uses the application context, so it does not depend on the
                            // fragment's activity.
                            Toast.makeText(TGApplicationBase.getApplication(), msg, Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                LogUtils.matTrackCustomKVEvent(getContext(), "device_add", "CCF");
                                // Failure is reported with code 0 rather than the server's code,
                                // which is only shown in the toast.
                                listener.onAddDeviceFailed(0);
                            }
                        }
                    }
                });
    }

    /**
     * Must be set by the host; without it the UI still updates, but bind results and the
     * connecting event reach no one.
     */
    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }
}
