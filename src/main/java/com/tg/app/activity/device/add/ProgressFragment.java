/*
 * Shows a timed progress bar while a newly configured device is registered, polls the server, and
 * reports the outcome to an OnAddDeviceListener. onCreate reads the uid and type from the
 * arguments that newInstance writes. onActivityCreated picks the timeout from the device type,
 * registers a broadcast receiver for types 17 and 18, and starts a CountDownTimer. Every tenth
 * tick of that timer either requests binding (type 18) or queries matching (other types). A
 * successful poll or a positive id in an "add_device" broadcast cancels the timer and calls
 * finishAdding, which sets the finished flag that later polls check; if the timer runs out, the
 * listener gets onAddDeviceFailed(0).
 */
package com.tg.app.activity.device.add;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseFragment;
import com.brirolin.module.add.bind.DeviceBinding;
import com.brirolin.module.add.match.DeviceMatchQuery;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.http.entity.DeviceMatchBean;

/**
 * Device add progress fragment
 */
public class ProgressFragment extends BaseFragment {
    /**
     * Used as the log tag for the binding error messages.
     */
    public static final String TAG = "ProgressFragment";

    /**
     * newInstance writes these keys and onCreate reads them back, so both must use the same
     * constant.
     */
    public static final String ARG_UID = "param1";
    public static final String ARG_DEVICE_TYPE = "param2";
    public static final String ARG_WAIT_SECONDS = "param3";

    public String uid;
    public int deviceType;
    public int waitSeconds;
    public long deviceId;
    /**
     * Total countdown length, also used as the progress bar maximum, so progress is elapsed
     * milliseconds: with 150000 and 40000 ms left, the bar shows 110000.
     */
    public int timeoutMillis;
    public int tickIntervalMillis;
    public String iccid;

    /**
     * Set only in finishAdding; both polling methods check it before sending and again in
     * onSuccess, so a response arriving after completion is not reported a second time.
     */
    public boolean finished = false;

    /**
     * Counts onTick calls; ticks 0, 10, 20 and so on trigger a poll, and requestBinding compares
     * it with 120 to delay some failures.
     */
    public int tickCount = 0;
    /**
     * Only a binding success fills authStatus and iccid; on the other paths onSetDeviceName
     * receives 0 and null.
     */
    public int authStatus = 0;

    public ProgressBar progressBar;
    public TextView headerTipsView;
    public TextView bottomTipsView;
    public DeviceAddReceiver receiver;
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    public CountDownTimer timer;

    public OnAddDeviceListener listener;

    private void initView(View root) {
        progressBar = root.findViewById(R.id.qr_scan_progress);
        headerTipsView = root.findViewById(R.id.tv_progress_header_tips);
        bottomTipsView = root.findViewById(R.id.tv_progress_bottom_tips);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getString(ARG_UID);
            deviceType = getArguments().getInt(ARG_DEVICE_TYPE);
            waitSeconds = getArguments().getInt(ARG_WAIT_SECONDS);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stamps when the waiting stage began; skipped when no report bean is active.
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        if (reportBean != null) {
            reportBean.connectLoadStart = System.currentTimeMillis();
        }

        if (deviceType == 16) {
            timeoutMillis = 150 * 1000;
        } else if (deviceType == 17 || deviceType == 18) {
            timeoutMillis = 150 * 1000;
            // 注册广播
            IntentFilter filter = new IntentFilter();
            filter.addAction("add_device");
            receiver = new DeviceAddReceiver();
            // The receiver is registered as not exported on every API level, which limits it to
            // broadcasts sent from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(mActivity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
            // Type 18 swaps in its own header and bottom tips over the layout defaults.
            if (deviceType == 18) {
                bottomTipsView.setText(com.appbase.custom.R.string.scan_qrcode_connect_wait);
                headerTipsView.setText(com.appbase.custom.R.string.scan_qrcode_connecting);
            }
        }
        // One-second ticks against a 150000 ms timeout give about 150 ticks, so roughly 15 polls.
        tickIntervalMillis = 1000;
        progressBar.setMax(timeoutMillis);
        timer = new CountDownTimer(timeoutMillis, tickIntervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Converts the remaining time to elapsed time so the bar fills left to right.
                progressBar.setProgress((int) (timeoutMillis - millisUntilFinished));
                // poll the server every 10 seconds
                if (tickCount % 10 == 0) {
                    if (deviceType == 18) {
                        requestBinding();
                    } else {
                        queryMatch();
                    }
                }
                // Incremented after the check, so the very first tick (count 0) polls at once
                // instead of after ten seconds.
                tickCount = tickCount + 1;
            }

            @Override
            public void onFinish() {
                // The last tick can leave the bar short of full, so it is filled explicitly on
                // timeout.
                progressBar.setProgress(progressBar.getMax());
                if (deviceType == 16) {
                    LogUtils.matTrackCustomKVEvent(getContext(),"device_add","QRF");
                } else if( deviceType == 17 ){
                    LogUtils.matTrackCustomKVEvent(getContext(),"device_add","ADF");
                } else if(deviceType == 18 ){
                    LogUtils.matTrackCustomKVEvent(getContext(),"device_add","4GF");
                }
                if (listener != null) {
                    // Code 0 marks a timeout; requestBinding also sends 0 for the need-login case.
                    listener.onAddDeviceFailed(0);
                }
            }
        };
        timer.start();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView runs before onActivityCreated, which uses mActivity to register the
        // receiver.
        mActivity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_progress, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The timer is created in onActivityCreated, which precedes detach in the normal
        // lifecycle.
        timer.cancel();
        // receiver is non-null only for types 17 and 18, the only types that register one.
        if(receiver != null){
            mActivity.unregisterReceiver(receiver);
        }
    }

    /**
     * Builds the fragment with its arguments bundle; onCreate unpacks them once the fragment is
     * created.
     */
    public static ProgressFragment newInstance(String uid, int deviceType, int waitSeconds) {
        ProgressFragment fragment = new ProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_UID, uid);
        args.putInt(ARG_DEVICE_TYPE, deviceType);
        args.putInt(ARG_WAIT_SECONDS, waitSeconds);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the server whether the uid has matched. On success it stores the id, stops the timer
     * and calls finishAdding, passing is_online == 0 as the toast flag and 1 as the free combo
     * type.
     */
    private void queryMatch() {

        if (finished) {
            return;
        }

        DeviceMatchQuery.create().request(uid, new DeviceMatchQuery.Callback() {
            @Override
            public void onError(int errorCode, String msg) {
                // Only 51935 shows the notice dialog, whose button returns to a cleared-top device
                // list, and stops polling and the timeout. Every other error is ignored and the
                // next poll retries.
                if (errorCode == 51935) {
                    timer.cancel();
                    new TGAlertDialog(getActivity())
                            .builder()
                            .setTitle(getString(com.appbase.custom.R.string.dialog_notice))
                            .setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity()))
                            .setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    //同时设置多个flag
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setClass(getActivity(), DeviceListActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            })
                            .show();
                }

            }

            @Override
            public void onSuccess(DeviceMatchBean result) {
                if (finished) {
                    return;
                }
                deviceId = result.getId();
                timer.cancel();
                // The succeed-and-wait-online toast appears only when is_online is 0.
                finishAdding(result.getIs_online() == 0, 1);
            }
        });
    }

    /**
     * Binds the uid with the source "scan". Apart from 51935, errors leave the timer running, so
     * later ticks keep polling. Code -200 is reported only when the message equals the need-login
     * text, 52000 reports failure 1, 51933 and 51934 are tolerated until tick 120, and any other
     * code shows its message and reports failure 2.
     */
    private void requestBinding() {

        if (finished) {
            return;
        }

        DeviceBinding.create().request(uid, "scan", new DeviceBinding.Callback() {
            @Override
            public void onError(int errorCode, String msg) {
                if (errorCode == -200) {
                    // Any loading indicator is hidden for every -200 error, even when the message
                    // is not the need-login text.
                    hideLoading();
                    TGLog.e(TAG, "onOtherError error = " + msg);
                    String error = TGApplicationBase.getApplicationContext().getResources().getString(com.appbase.custom.R.string.login_error_tips_need_login);
                    if (msg != null && msg.equals(error)) {
                        TGLog.e(TAG, "onOtherError need login !!!!! ");
                        if (listener != null) {
                            listener.onAddDeviceFailed(0);
                        }
                    }
                } else if (errorCode == 51935) {
                    // Polling and the timeout stop, as the dialog ends the add.
                    timer.cancel();
                    new TGAlertDialog(getActivity())
                            .builder()
                            .setTitle(getString(com.appbase.custom.R.string.dialog_notice))
                            .setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity()))
                            .setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    //同时设置多个flag
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setClass(getActivity(), DeviceListActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            })
                            .show();
                } else if (errorCode == 52000) {
                    if (listener != null) {
                        listener.onAddDeviceFailed(1);
                    }
                } else if (errorCode == 51933 || errorCode == 51934) {
                    // ignore these errors during the first 120 ticks
                    if (tickCount < 120) {
                        // At one tick per second this tolerance lasts about two minutes of the
                        // 150-second window.
                        return;
                    }
                    TGToast.showToast(msg);
                    if (listener != null) {
                        listener.onAddDeviceFailed(2);
                    }
                } else {
                    TGToast.showToast(msg);
                    if (listener != null) {
                        listener.onAddDeviceFailed(2);
                    }
                }
            }

            @Override
            public void onSuccess(BindDeviceBean result) {
                if (finished) {
                    return;
                }
                deviceId = result.getId();
                authStatus = result.getAuth_status();
                iccid = result.getIccid();
                timer.cancel();
                // The free combo type comes from the server here, while the match and broadcast
                // paths always pass 1; the toast is never shown on this path.
                finishAdding(false, result.getIs_notice_free_combo());
            }
        });
    }

    /**
     * The success flag only controls the toast. finished is set before the listener is called, and
     * one analytics event is sent for each of types 16, 17 and 18. The listener then receives the
     * id, uid, authStatus, iccid and combo type gathered so far.
     */
    private void finishAdding(boolean success, int freeComBoType) {
        if (success) {
            Toast.makeText(getContext(), com.appbase.custom.R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
        }

        finished = true;
        if(deviceType == 16) {
            LogUtils.matTrackCustomKVEvent(getContext(),"device_add","QRS");
        } else if( deviceType == 17 ){
            LogUtils.matTrackCustomKVEvent(getContext(),"device_add","ADS");
        } else if(deviceType == 18 ){
            LogUtils.matTrackCustomKVEvent(getContext(),"device_add","4GS");
        }
        if (listener != null) {
            listener.onSetDeviceName(deviceId, uid, authStatus, iccid,freeComBoType);
        }
    }

    /**
     * Handles the "add_device" broadcast that announces the device id. Only a positive id ends the
     * wait, and it is reported as success with combo type 1.
     */
    public class DeviceAddReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("add_device")) {
                // 获取设备ID
                deviceId = intent.getLongExtra("ext_device_id", 0L);
                if (deviceId > 0) {
                    timer.cancel();
                    finishAdding(true,1);
                }
            }
        }
    }

    /**
     * Every listener call is null-checked, so results that arrive before this is set are dropped.
     */
    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }
}
