/*
 * Shows a countdown while a scanned car device is being added, polls the backend until it reports
 * the device bound, and reports the result through OnAddDeviceListener. newInstance packs the scan
 * result, device type and scan status into arguments that onCreate reads back. onActivityCreated
 * sets the timeout, registers a broadcast receiver for types 17 and 18, and starts a one-second
 * CountDownTimer. Every tenth tick runs one poll chosen by device type. The first success, from a
 * poll or the broadcast, cancels the timer and goes through notifyDeviceOnline, which sets isBound
 * so later polls stop; if the timer runs out, the listener gets failure code 0.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseFragment;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.add.bind.DeviceBinding;
import com.brirolin.module.add.match.DeviceMatchQuery;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.http.entity.DeviceMatchBean;
import com.tg.data.http.entity.TimeZoneBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CarDeviceProgressFragment extends BaseFragment {

    public static final String TAG = "CarDeviceProgressFragment";

    public int deviceType; // 设备类型
    public String uuid;
    public int scanStatus;
    public CustomCircleProgressBar progressBar;
    public TextView progressText;
    public CountDownTimer countDownTimer;
    public long deviceId;
    /**
     * Set only by notifyDeviceOnline; each of the three polls checks it first and returns, so a
     * poll already queued on a tick does nothing after success.
     */
    public boolean isBound = false;
    public DeviceAddReceiver receiver;

    public OnAddDeviceListener listener;

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Filled only by the two bind polls and forwarded to onSetDeviceName; on the match-query or
     * broadcast path these keep null and 0.
     */
    public String iccid; // 流量激活卡ICCID
    public int authStatus = 0;

    /**
     * Counts onTick calls. It spaces the polls and gives the 120-tick grace period for codes 51933
     * and 51934.
     */
    public int tickCount = 0;
    public int timeoutMillis;
    public int tickIntervalMillis;

    /**
     * Argument keys shared by newInstance and onCreate; both must use the same constants for the
     * values to round-trip.
     */
    public static final String ARG_UUID = "param1";
    public static final String ARG_DEVICE_TYPE = "param2";
    public static final String ARG_SCAN_STATUS = "param3";

    private void initView(View view) {
        progressBar = view.findViewById(R.id.loading_progress);
        progressText = view.findViewById(R.id.tv_progress);
    }

    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    /**
     * uuid is the raw scan result, which may carry an "&..." suffix.
     */
    public static CarDeviceProgressFragment newInstance(String uuid, int deviceType, int scanStatus) {
        CarDeviceProgressFragment fragment = new CarDeviceProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_UUID, uuid);
        args.putInt(ARG_DEVICE_TYPE, deviceType);
        args.putInt(ARG_SCAN_STATUS, scanStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uuid = getArguments().getString(ARG_UUID);
            deviceType = getArguments().getInt(ARG_DEVICE_TYPE);
            scanStatus = getArguments().getInt(ARG_SCAN_STATUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity must be set here, before onActivityCreated registers the receiver on it and
        // onDetach unregisters it.
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_car_connect, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        if (reportBean != null) {
            reportBean.connectLoadStart = System.currentTimeMillis();
        }

        // Types 16 to 19 all wait 150 s. Any other type keeps timeoutMillis at its default of 0
        // and gets no receiver.
        if (deviceType == 16 || deviceType == 19) {
            timeoutMillis = 150 * 1000;
        } else if (deviceType == 17 || deviceType == 18) {
            timeoutMillis = 150 * 1000;

            // 广播通信：用于界面交互
            IntentFilter filter = new IntentFilter();
            filter.addAction("add_device");
            receiver = new DeviceAddReceiver();
            // Above TIRAMISU the platform call with the not-exported flag is used directly;
            // otherwise ContextCompat applies the same flag. Either way the receiver takes the
            // app's own "add_device" broadcasts and not other apps'.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(mActivity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }

        // With 150000 ms and 1000 ms ticks the timer gives about 150 ticks, so about 15 polls
        // before onFinish.
        tickIntervalMillis = 1000;

        progressBar.setProgress(0);
        countDownTimer = new CountDownTimer(timeoutMillis, tickIntervalMillis) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time drives the bar and remaining time the text: with 150000 ms total
                // and 149000 ms left, process is 1000, the bar shows 1 and the text shows 149.
                long process = timeoutMillis - millisUntilFinished;
                progressBar.setProgress((int) process / 1000);
                progressText.setText(String.format("%d", millisUntilFinished / 1000));
                TGLog.d(TAG, "process = " + process + "millisUntilFinished = " + millisUntilFinished);

                // 每 10 次计时查询一次绑定结果
                if (tickCount % 10 == 0) {
                    // tickCount starts at 0, so the first tick polls at once. Type 18 uses
                    // DeviceBinding, 19 the HTTP bind, and all other types the match query.
                    if (deviceType == 18) {
                        bindDeviceByDeviceBinding();
                    } else if (deviceType == 19) {
                        bindDeviceHttp();
                    } else {
                        queryDeviceMatch();
                    }
                }

                tickCount++;
            }

            @Override
            public void onFinish() {
                TGLog.d(TAG, "onFinish === ");
                progressBar.setProgress(timeoutMillis);
                progressText.setText("0");
                // Timeout analytics, one event per type 16, 17 or 18; type 19 logs none.
                if (deviceType == 16) {
                    LogUtils.matTrackCustomKVEvent(CarDeviceProgressFragment.this.getContext(), "device_add", "QRF");
                } else if (deviceType == 17) {
                    LogUtils.matTrackCustomKVEvent(CarDeviceProgressFragment.this.getContext(), "device_add", "ADF");
                } else if (deviceType == 18) {
                    LogUtils.matTrackCustomKVEvent(CarDeviceProgressFragment.this.getContext(), "device_add", "4GF");
                }
                if (listener != null) {
                    // 超时了，失败
                    listener.onAddDeviceFailed(0);
                }

            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling stops further ticks and so further polls. receiver is non-null only for types
        // 17 and 18, which registered it.
        countDownTimer.cancel();
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
        }
    }

    /**
     * Every poll returns early once notifyDeviceOnline has set isBound. Errors other than 51935
     * are ignored, so polling goes on. An answer that comes after detach does nothing, here and
     * in the two bind polls below.
     */
    private void queryDeviceMatch() {
        if (isBound)
            return;
        DeviceMatchQuery query = DeviceMatchQuery.create();
        query.request(uuid, new DeviceMatchQuery.Callback() {
            @Override
            public void onSuccess(DeviceMatchBean match) {
                if (getActivity() == null) return;
                // deviceId must be stored before notifyDeviceOnline, which passes it to
                // onSetDeviceName.
                deviceId = match.getId();
                countDownTimer.cancel();
                // Toast is shown only when the match reports is_online as 0; activeState is fixed
                // at 1 on this path.
                notifyDeviceOnline(match.getIs_online() == 0, 1);
            }

            @Override
            public void onError(int code, String message) {
                if (getActivity() == null) return;
                switch (code) {
                    case 51935:
                        // Polling and the timeout stop. After confirming, the user goes to the
                        // device list with CLEAR_TOP and the host activity finishes.
                        countDownTimer.cancel();
                        new TGAlertDialog(getActivity()).builder().setTitle(getString(com.appbase.custom.R.string.dialog_notice)).setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity())).setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(getActivity(), DeviceListActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }).show();
                        break;
                }
            }
        });
    }

    /**
     * Poll used for type 19. It sends the uuid cut at "&" plus the raw scan result, and handles
     * errors the same way as bindDeviceByDeviceBinding.
     */
    private void bindDeviceHttp() {
        if (isBound) return;
        TGLog.i(TAG, "bindDevice: mUUID = " + uuid + " , pureUUID = " + getPureUuid(uuid));

        HashMap<String, String> param = new HashMap<>();
        param.put("uuid", getPureUuid(uuid));
        param.put("scan_result", uuid);
        param.put("add_type", "scan");
        param.put("tz", TimeZoneBean.getTimeZone());
        // The request runs on the io scheduler and results come back on the main thread, so the
        // callbacks can touch the timer and views.
        TGHttp.getInstance().bindDevice(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<BindDeviceBean>() {
            @Override
            public void onResponseError(int code, String msg) {
                super.onResponseError(code, msg);
                if (getActivity() == null) return;
                TGLog.i(TAG, "bindDevice: onError errorCode = " + code + " , errorInfo = " + msg);

                // -200 hides the loading state and 52000 reports failure 1; in both cases the
                // timer keeps running and later ticks poll again.
                if (code == -200) {
                    CarDeviceProgressFragment.this.hideLoading();
                } else if (code == 52000) {
                    if (CarDeviceProgressFragment.this.listener != null) {
                        listener.onAddDeviceFailed(1);
                    }
                } else if (code == 51935) {
                    // Polling and the timeout stop, as the dialog ends the add.
                    countDownTimer.cancel();
                    new TGAlertDialog(getActivity()).builder().setTitle(getString(com.appbase.custom.R.string.dialog_notice)).setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity())).setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(getActivity(), DeviceListActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }).show();
                } else if ((code == 51933 || code == 51934) && tickCount < 120) {
                    return;
                } else {
                    // 51933 fails without a toast, while any other code shows the server message.
                    // The timer is cancelled only when a listener is set, together with failure
                    // code 2.
                    if (code != 51933) {
                        TGToast.showToast(msg);
                    }
                    if (CarDeviceProgressFragment.this.listener != null) {
                        listener.onAddDeviceFailed(2);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // 激活失败了，失败
                    }
                }
            }

            @Override
            public void onSuccess(BindDeviceBean content) {
                if (getActivity() == null) return;
                TGLog.i(TAG, "bindDevice: onSuccess content = " + content);
                // The bind response gives deviceId, iccid and authStatus, which onSetDeviceName
                // receives through notifyDeviceOnline; the free-combo flag becomes activeState.
                deviceId = content.getId();
                iccid = content.getIccid();
                authStatus = content.getAuth_status();
                countDownTimer.cancel();
                notifyDeviceOnline(false, content.getIs_notice_free_combo());
            }
        });
    }

    /**
     * Poll used for type 18. It sends only the uuid cut at "&" with add type "scan", and its error
     * codes take the same branches as in bindDeviceHttp.
     */
    private void bindDeviceByDeviceBinding() {
        if (isBound)
            return;
        TGLog.i(TAG, "bindDevice: mUUID = " + uuid + " , pureUUID = " + getPureUuid(uuid));
        DeviceBinding binding = DeviceBinding.create();
        binding.request(getPureUuid(uuid), "scan", new DeviceBinding.Callback() {
            @Override
            public void onSuccess(BindDeviceBean content) {
                if (getActivity() == null) return;
                TGLog.i(TAG, "bindDevice: onSuccess content = " + content);
                deviceId = content.getId();
                iccid = content.getIccid();
                authStatus = content.getAuth_status();
                countDownTimer.cancel();
                notifyDeviceOnline(false, content.getIs_notice_free_combo());
            }

            @Override
            public void onError(int code, String message) {
                if (getActivity() == null) return;
                TGLog.i(TAG, "bindDevice: onError errorCode = " + code + " , errorInfo = " + message);

                // -200 hides the loading state and 52000 reports failure 1 without stopping the
                // timer; 51933 and 51934 wait out the 120-tick grace period.
                if (code == -200) {
                    CarDeviceProgressFragment.this.hideLoading();
                } else if (code == 52000) {
                    if (CarDeviceProgressFragment.this.listener != null) {
                        listener.onAddDeviceFailed(1);
                    }
                } else if (code == 51935) {
                    // Polling and the timeout stop, as the dialog ends the add.
                    countDownTimer.cancel();
                    new TGAlertDialog(getActivity()).builder().setTitle(getString(com.appbase.custom.R.string.dialog_notice)).setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity())).setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(getActivity(), DeviceListActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }).show();
                } else if ((code == 51933 || code == 51934) && tickCount < 120) {
                    return;
                } else {
                    if (code != 51933) {
                        TGToast.showToast(message);
                    }
                    if (CarDeviceProgressFragment.this.listener != null) {
                        listener.onAddDeviceFailed(2);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // 激活失败了，失败
                    }
                }
            }
        });
    }

    /**
     * Shared success path for all three polls and the broadcast. isToastOnline shows the
     * wait-for-online toast, and activeState goes to onSetDeviceName unchanged.
     */
    private void notifyDeviceOnline(boolean isToastOnline, int activeState) {
        if (isToastOnline) {
            Toast.makeText(getContext(), com.appbase.custom.R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
        }

        // From here on every poll returns early, even if a request sent before this completes
        // later.
        isBound = true;

        // success ...
        if (deviceType == 16) {
            // Success analytics mirror the timeout events, with an S suffix instead of F; type 19
            // logs none.
            LogUtils.matTrackCustomKVEvent(CarDeviceProgressFragment.this.getContext(), "device_add", "QRS");
        } else if (deviceType == 17) {
            LogUtils.matTrackCustomKVEvent(CarDeviceProgressFragment.this.getContext(), "device_add", "ADS");
        } else if (deviceType == 18) {
            LogUtils.matTrackCustomKVEvent(CarDeviceProgressFragment.this.getContext(), "device_add", "4GS");
        }

        if (listener != null) {
            listener.onSetDeviceName(deviceId, uuid, authStatus, iccid, activeState);
        }
    }

    /**
     * Cuts the scan result at its first "&": "ABC&x=1" gives "ABC". A string without "&" comes
     * back whole, and null or empty is returned as given.
     */
    private String getPureUuid(String mUUID) {
        if (!StringUtils.isEmpty(mUUID)) {
            int pos = mUUID.indexOf("&");
            String pureUUID = mUUID;
            if (pos != -1) {
                pureUUID = mUUID.substring(0, pos);
            }
            return pureUUID;
        }
        return mUUID;
    }

    // 广播接收
    public class DeviceAddReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The device id comes from the "ext_device_id" extra with 0 as default; only a
            // positive id counts as success, so a broadcast without it leaves the timer and polls
            // running.
            if (intent.getAction().equals("add_device")) {
                // 绑定激活成功
                deviceId = intent.getLongExtra("ext_device_id", 0);
                if (deviceId > 0) {
                    countDownTimer.cancel();
                    // Success by broadcast always shows the wait-for-online toast and passes
                    // activeState 1.
                    notifyDeviceOnline(true, 1);
                }
            }
        }
    }

}
