/*
 * Drives a device reboot screen. A tap sends the reboot command over the camera connection,
 * connecting first if needed. A countdown then waits for the camera to come back online and shows
 * success, or shows failure when time runs out. The camera's connection-state callbacks steer the
 * flow. During the last minute of the countdown the timer keeps retrying the connection,
 * refreshing the device password from the server when local AP connection is off. The wait is
 * stored per camera uid in an ObjectBox store, so reopening the screen within the timeout resumes
 * the countdown with the remaining seconds.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.bean.DeviceReboot;
import com.tg.app.bean.DeviceReboot_;
import com.tg.app.camera.Camera;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.OnICameraListener;
import com.tg.network.socket.http.TGHttp;

import io.objectbox.Box;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class RebootActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    public static final String TAG = "RebootActivity";
    public DeviceItem deviceItem;
    public CustomCircleProgressBar progressBar;
    /**
     * Length of the reboot wait in seconds; onCreate subtracts the elapsed time from it to resume
     * a stored wait, and reboot() sets it back to 90.
     */
    public int timeoutSeconds =90;
    public View rebootLayout;
    public ImageView statusImage;
    public TextView statusText;
    public TextView progressText;
    public TextView errorText;
    public CountDownTimer countDownTimer;
    public int tickIntervalMs = 1000;
    /**
     * True while a connection attempt started by the countdown or by requestPassword is pending;
     * it blocks new attempts on ticks and is cleared by reboot() and by any connect state other
     * than connected or connecting.
     */
    public boolean connecting = false;
    /**
     * Set only by showRebootSuccess; onFinish checks it so a countdown that ends after success
     * does not show the failure view.
     */
    public boolean rebootSucceeded = false;
    public Camera camera;
    public int connectStep = 1;
    /**
     * True from the tap or a resumed wait until success, failure handling or removeRebootRecord; a
     * connected state is acted on only while it is set.
     */
    public boolean rebooting = false;
    public Box<DeviceReboot> rebootBox;
    /**
     * Stored wait for this camera, loaded in onCreate or created on the first tick; its createdAt
     * marks when the wait started.
     */
    public DeviceReboot rebootRecord;
    public ImageView connectLoading;
    /**
     * Set when the server password differs from the one the camera holds; nothing in this class
     * clears it, so later password replies also start a connect.
     */
    public boolean needReconnect = false;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_reboot);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        hideActionBar();
        initView();
        rebootBox = ObjectBoxUtil.getDeviceReboot();
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        // Without a network any stored wait is dropped, so the screen opens idle instead of
        // resuming the countdown.
        if (camera != null && !NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            removeRebootRecord();
        }
        if (camera == null) {
            return;
        }
        camera.registerICameraListenerAndConnect(this);
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            removeRebootRecord();
            return;
        }

        if (rebootBox == null) {
            return;
        }
        // Looks up a wait saved by an earlier visit to this screen for the same camera uid.
        rebootRecord = rebootBox.query(DeviceReboot_.uuid.equal(camera.uid)).build().findFirst();
        if (rebootRecord != null) {
            long diffSeconds = (System.currentTimeMillis() - rebootRecord.createdAt) / 1000;
            // Resumes only if the wait is within the timeout and the camera is offline, or if the
            // camera is already online but fewer than 25 seconds have passed. Example: a record 30
            // s old with the camera offline gives cd = 90 - 30 = 60; with the camera online, 30 is
            // not below 25, so the record is removed instead.
            if ((diffSeconds < timeoutSeconds && !camera.isConnected()) || (camera.isConnected() && diffSeconds < 25)) {
                int cd = (int) (timeoutSeconds - diffSeconds);
                startCountDown(cd);
            } else {
                removeRebootRecord();
            }
        }

    }

    /**
     * Fetches the device's current password from the server by device id and handles the reply on
     * the main thread. If the camera is already online, the reboot counts as finished; otherwise a
     * changed password is handed to the camera and a new connection is started.
     */
    private void requestPassword() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("device_id", String.valueOf(deviceItem.id));
        TGHttp.getInstance().getDevicePassword(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    public void onSuccess(DeviceItem bean) {
                        if (camera == null) {
                            return;
                        }

                        if (camera.isConnected()) {
                            connecting = true;
                            showRebootSuccess();
                        } else {
                            // Only a password that differs from camera.checkPwd is pushed, via
                            // disableLanSearch, before reconnecting.
                            if (!TextUtils.equals(bean.password, camera.checkPwd)) {
                                camera.disableLanSearch(bean.password);
                                needReconnect = true;
                            }
                        }
                        if (needReconnect) {
                            connecting = true;
                            camera.connect();
                        }
                    }
                });
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.device_reboot);
        rebootLayout = findViewById(com.tg.app.R.id.reboot_layout);
        progressBar = findViewById(com.tg.app.R.id.reboot_progress);
        statusImage = findViewById(com.tg.app.R.id.iv_reboot_status_img);
        statusText = findViewById(com.tg.app.R.id.tv_reboot_status_text);
        progressText = findViewById(com.tg.app.R.id.tv_reboot_progress);
        errorText = findViewById(com.tg.app.R.id.tv_reboot_error);
        connectLoading = findViewById(com.tg.app.R.id.iv_device_reboot_connect_loadding);
        rebootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops early with a toast when TGDevice reports no network for this camera.
                if (!TGDevice.getInstance().isNetwork(camera)) {
                    TGToast.showToast(R.string.txt_network_anomaly);
                    return;
                }
                rebootSucceeded = false;
                errorText.setVisibility(View.GONE);
                if (camera != null) {
                    connectStep = 1;
                    // Setting rebooting makes a connected callback send the reboot; when the
                    // camera is offline, receiveUpdateConnectStates calls reboot() once the
                    // connection comes up.
                    rebooting = true;
                    // 设备已连接
                    if (camera.isConnected()) {
                        reboot();
                    } else {
                        camera.connect();
                        statusImage.setVisibility(View.GONE);
                        statusText.setText(R.string.reboot_connecting);
                        startLoadingAnimation();
                    }
                }
            }
        });
        backClickEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped and the camera no longer reports to this screen. The stored record
        // stays, so reopening the screen resumes the wait.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        rebootRecord = null;
        rebootBox = null;
    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {
        // Camera callbacks may arrive off the main thread, so view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connectState == Camera.STATE_CONNECTED) {
                    if (rebooting) {
                        // A visible progress bar means the countdown is running, so a connection
                        // now means the device came back after rebooting; otherwise this is the
                        // connection requested by a tap, and the reboot command is sent.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            showRebootSuccess();
                        } else {
                            reboot();
                        }
                    }
                } else if (connectState == Camera.STATE_WRONG_PASSWORD) {
                    // A wrong-password state refreshes the password from the server, which
                    // reconnects if the password changed.
                    requestPassword();
                } else if (connectState == Camera.STATE_CONNECTING) {
                    // ignore
                } else {
                    // Failures change the view only before the countdown starts; during the
                    // countdown they just clear connecting so the next retry tick can try again.
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        if (rebooting) {
                            showRebootButton();
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(R.string.reboot_connect_error);
                            connectLoading.setAnimation(null);
                            connectLoading.setVisibility(View.GONE);
                        }
                    }
                    connecting = false;
                }
            }
        });
        TGLog.i(TAG, "Cs2Camera receiveUpdateConnectStates " + connectState);
    }

    @Override
    public void onSetupFailed() {
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
    }

    /**
     * Switches to the progress view, disables the button and runs a timer of the given seconds
     * with one tick per tickIntervalMs.
     */
    public final void startCountDown(int second) {
        rebooting = true;
        connectLoading.setAnimation(null);
        connectLoading.setVisibility(View.GONE);
        statusImage.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        rebootLayout.setClickable(false);
        rebootLayout.setEnabled(false);
        errorText.setVisibility(View.GONE);
        countDownTimer = new CountDownTimer(second * 1000, tickIntervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time is truncated to whole seconds, e.g. 59999 ms shows 59.
                int seconds = (int) (millisUntilFinished / 1000);
                progressBar.setProgress(seconds);
                progressText.setText(String.format("%d", seconds));
                // In the last 60 seconds, on every third second (60, 57, 54, ...) and only when no
                // attempt is pending, tries to reach the device again: directly when local AP
                // connection is enabled, otherwise through a password refresh.
                if (seconds <= 60 && !connecting && seconds % 3 == 0) {
                    TGLog.i(TAG, "getPassword");
                    if ( CameraHub.getInstance().isEnableLocalApConnect()) {
                        if (!camera.isConnected()) {
                            connecting = true;
                            camera.connect();
                        }
                    } else {
                        requestPassword();
                    }
                }
                // Saving on every tick creates the stored record on the first tick; later puts
                // keep its original createdAt.
                saveRebootRecord();
            }

            @Override
            public void onFinish() {
                // Removing the record on finish means a reopened screen starts idle.
                if (!rebootSucceeded) {
                    showRebootFailure();
                }
                removeRebootRecord();
            }
        };
        countDownTimer.start();
    }

    public final void startLoadingAnimation() {
        // Spins the image one full turn about its center every 900 ms, linearly and without end,
        // until setAnimation(null) clears it.
        Animation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(900);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        connectLoading.startAnimation(animation);
        connectLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the status image and text with the failure icon and message, and re-enables the
     * button for another try.
     */
    public final void showRebootFailure() {
        statusImage.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        statusImage.setImageResource(com.tg.app.R.mipmap.icon_device_reboot_failure);
        statusText.setText(R.string.device_reboot_failure);
        errorText.setText(R.string.reboot_reboot_error);
        errorText.setVisibility(View.VISIBLE);
        rebootLayout.setClickable(true);
        rebootLayout.setEnabled(true);
    }

    /**
     * Sends IO control command 0x8010 with a one-byte zero payload, then starts a fresh 90-second
     * wait.
     */
    public final void reboot() {
        camera.sendIOCtrl(0x8010, new byte[1]);
        timeoutSeconds = 90;
        connecting = false;
        startCountDown(90);
        // A record loaded in onCreate gets a new start time here; the next tick's put stores it,
        // so a later resume measures from this reboot.
        if (rebootRecord != null) {
            rebootRecord.createdAt = System.currentTimeMillis();
        }
    }

    /**
     * Cancels the countdown before removing the record, so no later tick saves it again; then
     * shows the success state and re-enables the button.
     */
    public final void showRebootSuccess() {
        progressBar.setProgress(0);
        rebootSucceeded = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        removeRebootRecord();
        statusImage.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        statusImage.setImageResource(com.tg.app.R.mipmap.icon_device_reboot_success);
        statusText.setText(R.string.device_reboot_success);
        rebootLayout.setClickable(true);
        rebootLayout.setEnabled(true);
    }

    /**
     * Clears rebooting even when the store is unavailable, then deletes the first stored record
     * for this camera uid; the rebootRecord field itself stays set.
     */
    public final void removeRebootRecord() {
        rebooting = false;
        if (rebootBox == null) {
            return;
        }
        DeviceReboot reboot = rebootBox.query(DeviceReboot_.uuid.equal(camera.uid)).build().findFirst();
        if (reboot != null) {
            rebootBox.remove(reboot);
        }
    }

    /**
     * Creates the record lazily, stamping uid and start time once, and writes it to the store on
     * each call; does nothing without a store.
     */
    public final void saveRebootRecord() {
        if (rebootBox != null) {
            if (rebootRecord == null) {
                rebootRecord = new DeviceReboot();
                rebootRecord.uuid = camera.uid;
                rebootRecord.createdAt = System.currentTimeMillis();
            }
            rebootBox.put(rebootRecord);
        }
    }

    /**
     * Returns to the idle tap-to-reboot look and clears rebooting, so later connected states do
     * nothing.
     */
    public final void showRebootButton() {
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(com.tg.app.R.mipmap.icon_device_reboot);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.device_reboot_btn_mark);
        rebooting = false;
    }
}
