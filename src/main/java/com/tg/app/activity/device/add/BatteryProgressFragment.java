/*
 * Waits up to 50 seconds for a newly configured camera to register, showing elapsed time on a
 * progress bar. Success can come two ways: an in-app "add_device" broadcast carrying the device
 * id, or a server match query sent every third timer tick with the code shown on the QR page.
 * Either path cancels the timer and calls scheduleCompletePage. Its proceedScheduled flag lets
 * only the first success open the complete page, 10 seconds later. If the timer runs out first,
 * the failed page replaces this one. onDestroyView cancels the timer and the pending post and
 * unregisters the receiver.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseFragment;
import com.brirolin.module.add.match.DeviceMatchQuery;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.data.http.entity.DeviceMatchBean;

public class BatteryProgressFragment extends BaseFragment {
    /**
     * Timeout in milliseconds, also used as the progress bar maximum; set in onActivityCreated.
     */
    public int totalDuration;
    public int tickInterval;
    public CountDownTimer countDownTimer;
    public static final String TAG = "BatteryProgressFragment";
    public ProgressBar progressBar;
    /**
     * Stored by the broadcast or the match result and passed to the complete page as text.
     */
    public long deviceId;
    /**
     * Set once by scheduleCompletePage and never reset. The receiver, queryMatch and
     * scheduleCompletePage all check it.
     */
    public boolean proceedScheduled = false;
    /**
     * Ticks since the last poll; reset to 0 after each query.
     */
    public int tickCount = 0;
    public String pendingText = "";
    public AddDeviceReceiver receiver;
    /**
     * Random code from the QR page, sent with each match query; restored from KEY_CODE after
     * recreation.
     */
    public String code;
    public Handler delayHandler;

    private static final String KEY_CODE = "battery_progress_code";

    public BatteryProgressFragment() {
    }

    public BatteryProgressFragment(String code) {
        this.code = code;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CODE, code);
    }

    public class AddDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("add_device")) {
                // A missing extra gives 0, which fails the > 0 check and leaves the timer running.
                // The stored id is still overwritten first.
                long deviceId = intent.getLongExtra("ext_device_id", 0);
                setDeviceId(deviceId);
                if(getDeviceId() > 0){
                    if (!isProceedScheduled()) {
                        // Cancelled as on a poll success, so onFinish does not show the failure page.
                        getCountDownTimer().cancel();
                        scheduleCompletePage();
                    }
                }

            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        totalDuration = 50000;
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_device");
        receiver = new AddDeviceReceiver();
        // From API 34 on, runtime receivers must declare export status. NOT_EXPORTED, through
        // ContextCompat on older levels, limits the receiver to broadcasts from inside the app.
        if(Build.VERSION.SDK_INT>33){
            mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            ContextCompat.registerReceiver(mActivity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }


        tickInterval = 1000;
        // Progress is counted in milliseconds: with max 50000 and 47000 ms left, a tick sets the
        // bar to 3000.
        progressBar.setMax(totalDuration);
        countDownTimer = new CountDownTimer(totalDuration, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                getProgressBar().setProgress((int) (getTotalDuration() - millisUntilFinished));
                setTickCount(getTickCount() + 1);
                // poll the server every third tick
                if (getTickCount() == 3) {
                    queryMatch();
                    setTickCount(0);
                }
            }

            @Override
            public void onFinish() {
                // Fills the bar to its max before switching, because the last tick may land short
                // of full.
                getProgressBar().setProgress(getProgressBar().getMax());
                BatteryFailedFragment batteryFailedFragment = new BatteryFailedFragment();
                getFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, batteryFailedFragment, "BatteryFailedFragment").commitAllowingStateLoss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            code = savedInstanceState.getString(KEY_CODE);
        }
        // mActivity is set here, before onActivityCreated registers the receiver with it and
        // onDestroyView unregisters it.
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_battery_progress, container, false);
        progressBar = view.findViewById(R.id.battery_progress);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks, onFinish and a pending complete page from touching views
        // after they are gone. The receiver registered in onActivityCreated is released in the
        // same place.
        countDownTimer.cancel();
        if (delayHandler != null) {
            // Passing null drops every pending post on this handler, including the delayed
            // complete page.
            delayHandler.removeCallbacksAndMessages(null);
        }
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
        }
    }

    private void scheduleCompletePage() {
        // The first success wins; any later broadcast or poll result that gets here returns.
        if (proceedScheduled) {
            return;
        }
        proceedScheduled = true;
        delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The id is read when this runs, not when it was posted, so an id stored by a
                // broadcast during the 10 s wait is the one passed.
                BatteryCompleteFragment batteryCompleteFragment = new BatteryCompleteFragment(String.valueOf(getDeviceId()));
                getFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, batteryCompleteFragment, "BatteryCompleteFragment").commitAllowingStateLoss();
            }
        }, 10000);
    }

    private void queryMatch() {
        // Once the complete page is scheduled, no more queries are sent.
        if (!proceedScheduled) {
            DeviceMatchQuery query = DeviceMatchQuery.create();
            query.request(code, new DeviceMatchQuery.Callback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Only this error code shows the dialog, and only while attached; it also stops
                    // polling and the timeout. Other errors are ignored and the next poll retries.
                    if (errorCode == 0xCADF && getActivity() != null) {
                        getCountDownTimer().cancel();
                        new TGAlertDialog(getActivity()).builder().setTitle(getString(com.appbase.custom.R.string.dialog_notice))
                                .setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity()))
                                .setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setClass(getActivity(), DeviceListActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                }).show();
                    }
                }

                @Override
                public void onSuccess(DeviceMatchBean bean) {
                    // An answer that comes after the page is left schedules no complete page.
                    if (getActivity() == null) {
                        return;
                    }
                    // The matched id is stored without the > 0 check the broadcast path uses.
                    setDeviceId(bean.getId());
                    getCountDownTimer().cancel();
                    scheduleCompletePage();
                }
            });
        }
    }

    /**
     * Private accessors used by the inner receiver, the timer and the query callbacks.
     */
    private CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    private void setTickCount(int i) {
        tickCount = i;
    }

    private int getTickCount() {
        return tickCount;
    }

    private ProgressBar getProgressBar() {
        return progressBar;
    }

    private int getTotalDuration() {
        return totalDuration;
    }

    private long getDeviceId() {
        return deviceId;
    }

    private void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    private boolean isProceedScheduled() {
        return proceedScheduled;
    }
}
