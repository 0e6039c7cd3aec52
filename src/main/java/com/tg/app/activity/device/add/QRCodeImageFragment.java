/*
 * Shows a QR code holding the Wi-Fi name, the password, the stored user id and a freshly made bind
 * token, and meanwhile polls a match query for the device. onCreate reads the arguments that
 * newInstance wrote and starts a one-second tick on pollHandler, and every fifth tick calls
 * requestMatch. The first successful match sets matched and posts message 1, which opens
 * ApSetNameActivity; the hear-tips button instead hands the bind token to a listener or to the
 * connect activity. Brightness is raised while the code is shown and put back on the way out, and
 * a prompt sound is started on each resume when playSound is set.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.base.BaseFragment;
import com.bumptech.glide.Glide;
import com.brirolin.base.toolkit.ScreenBrightUtils;
import com.brirolin.module.add.match.DeviceMatchQuery;
import com.brirolin.module.add.wifi.DeviceWiFiConfiguration;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.DeviceMatchBean;

public class QRCodeImageFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "QRCodeImageFragment";
    /**
     * Bundle keys that newInstance writes and onCreate reads back; both sides must use the same
     * constants.
     */
    public static final String ARG_SSI = "param1";
    public static final String ARG_PASSWORD = "param2";
    public static final String ARG_UUID = "param3";
    public static final String ARG_DEVICE_TYPE = "param4";
    public static final int INITIAL_ZERO = 0;

    /**
     * When false, playSoundDelayed and releaseSound both return at once, so no player is ever
     * created or destroyed. It is set through setPlaySound and forwarded to the connect activity.
     */
    private boolean playSound = true;
    /**
     * Captured by saveAndMaxBrightness before it changes anything, and written back by onClick and
     * onDestroyView.
     */
    private int savedScreenMode;
    private int savedBrightness;

    private ImageView qrCodeImageView;
    private CheckBox hearCheckBox;

    private String wifiSsid;
    private String wifiPassword;
    /**
     * Starts as the uuid argument and is replaced by the uuid in a successful match answer;
     * requestMatch queries it and onClick passes it to the connect activity.
     */
    private String matchUuid;
    /**
     * Made in showQrCode and embedded in the QR code; onClick hands the same value on, so the next
     * step works with the token that the device scanned.
     */
    private String bindToken;

    private SoundPlayerManager soundPlayerManager;
    /**
     * Carries only the delayed sound post, so releaseSound can clear it without touching the
     * polling messages on pollHandler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }

    private OnAddDeviceListener listener;
    /**
     * Set by the first successful match; while it is true, ticks stop rescheduling and later match
     * answers are ignored.
     */
    private boolean matched = false;
    /**
     * Counts one-second ticks; a request goes out only when the count is a multiple of 5.
     */
    private int retryCount = 0;
    /**
     * The uuid from the arguments, which is never replaced and is what ApSetNameActivity receives,
     * unlike matchUuid.
     */
    private String deviceUuid;
    private String deviceType;

    public QRCodeImageFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments all four fields stay null.
            wifiSsid = getArguments().getString(ARG_SSI);
            wifiPassword = getArguments().getString(ARG_PASSWORD);
            deviceUuid = getArguments().getString(ARG_UUID);
            deviceType = getArguments().getString(ARG_DEVICE_TYPE);
            matchUuid = deviceUuid;
        }

        TGLog.d("ssi = " + wifiSsid + ", pwd = "+ wifiPassword + ", uuid = " + matchUuid);
        // Also called in onResume, so the toolbar is set again each time the page comes back to
        // the front.
        setupToolbar();
        // start polling for the match result after 1s
        pollHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_qrcode_image, container, false);
        mActivity = getActivity();
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        qrCodeImageView = view.findViewById(R.id.qrcode_image_view);
        Button hearTipsButton = view.findViewById(R.id.hear_tips_button);
        ImageView scanImageView = view.findViewById(R.id.scan_image_view);
        Glide.with(mActivity).asGif().load(R.mipmap.scan).into(scanImageView);
        hearTipsButton.setOnClickListener(this);
        // The confirmation checkbox; onClick refuses to go on until it is checked.
        hearCheckBox = view.findViewById(R.id.nothing_hear_text_view);
        view.findViewById(R.id.nothing_hear_text_view).setOnClickListener(this);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param ssid Wi-Fi SSID.
     * @param password Wi-Fi password.
     * @return A new instance of fragment QRCodeImageFragment.
     */
    public static QRCodeImageFragment newInstance(String ssid, String password, String uuid, String deviceType) {
        // The values go into the arguments bundle so they are still there when the system
        // re-creates the fragment through the empty constructor.
        QRCodeImageFragment fragment = new QRCodeImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SSI, ssid);
        args.putString(ARG_PASSWORD, password);
        args.putString(ARG_UUID, uuid);
        args.putString(ARG_DEVICE_TYPE, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    private void onBackToolbarClick(View v) {
        // Back from the toolbar leads to the device list, not to the previous page.
        ActivityHelper.gotoDeviceListPage(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, because showQrCode writes into qrCodeImageView and both helpers
        // use the mActivity set there.
        showQrCode();
        saveAndMaxBrightness();
    }


    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    private void showQrCode() {
        // A user id that was never stored reads as -1 and is encoded as the text -1.
        SharedPreferences spf = mActivity.getSharedPreferences("iCam365", Context.MODE_PRIVATE);
        int int_debug_uid = spf.getInt("pre_user_id", -1);
        String iCamUserID = String.valueOf(int_debug_uid);
        // An empty or null password becomes the text null before encoding; that changed value is
        // also what onClick later passes to the connect activity.
        if (TextUtils.isEmpty(wifiPassword)){
            wifiPassword = "null";
        }

        // A new token is made on each call, so every code shown carries its own token.
        bindToken = DeviceWiFiConfiguration.createBindToken();
        // The bitmap is square, the screen width minus 10 on each side; on a screen 1080 pixels
        // wide it is 1070 by 1070.
        Bitmap mBitmap = DeviceWiFiConfiguration.createQrCode(
                DeviceWiFiConfiguration.createWiFiConfig(wifiSsid, wifiPassword, iCamUserID, bindToken),
                getScreenWidth() - 10,
                getScreenWidth() - 10);
        qrCodeImageView.setImageBitmap(mBitmap);
    }

    private void saveAndMaxBrightness(){
        // Saved before any change so that leaving the page restores them.
        savedScreenMode = ScreenBrightUtils.getScreenMode(mActivity);
        savedBrightness = ScreenBrightUtils.getScreenBrightness(mActivity);
        // switch from automatic (1) to manual (0) mode
        if (savedScreenMode == 1){
            ScreenBrightUtils.setScreenMode(mActivity, 0);
        }
        // 255 is written whatever the saved level was, and in either screen mode.
        ScreenBrightUtils.setScreenBrightness(mActivity, 255);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hear_tips_button){
            // If the box is not ticked, only a toast is shown and brightness and navigation stay
            // as they are.
            if (!hearCheckBox.isChecked()){
                TGToast.showToast(com.appbase.custom.R.string.txt_checkbox_tip);
                return;
            }
            // Brightness is put back before leaving, because the next step no longer shows the
            // code.
            ScreenBrightUtils.setScreenMode(mActivity, savedScreenMode);
            ScreenBrightUtils.setScreenBrightness(mActivity, savedBrightness);
            // The global config picks the path. With scan-AP adding, the bind token goes to the
            // listener, and nothing happens if no listener was set. Otherwise the connect activity
            // opens with the Wi-Fi values, the current matchUuid and the token.
            if (TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
                if (listener != null) {
                    listener.onDeviceConnecting(bindToken, 16);
                }
            } else {
                ActivityHelper.goToConnectActivity(getActivity(), wifiSsid, wifiPassword, matchUuid, bindToken, 0L, "scan", playSound, null);
            }
        }
    }


    @SuppressLint("HandlerLeak")
    private final Handler pollHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!matched) {
                    // With one tick per second, requests go out on ticks 0, 5, 10 and so on, about
                    // 1 s, 6 s and 11 s after onCreate. Answers are not awaited, so a slow answer
                    // can overlap the next request.
                    if (retryCount % 5 == 0) {
                        requestMatch();
                    }
                    ++retryCount;
                    // The tick reschedules only while unmatched, so setting matched ends the loop
                    // after the current tick.
                    pollHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else if (msg.what == 1) {
                gotoApSetName();
            }
        }
    };

    /**
     * @see #pollHandler
     */
    private void requestMatch() {
        TGLog.d("QRCodeImageFragment matching");
        if (!matched) {
            // The answer arrives through the callback, and this method returns at once.
            DeviceMatchQuery.create().request(matchUuid,
                    new DeviceMatchQuery.Callback() {
                        @Override
                        public void onSuccess(DeviceMatchBean deviceMatchBean) {

                            // Overlapping requests can each succeed. The flag makes only the first
                            // one navigate and stops further ticks from rescheduling. An answer
                            // that comes after detach navigates no more.
                            if (!matched && getActivity() != null) {
                                // uuid may change
                                matchUuid = deviceMatchBean.getUuid();
                                // Removing before sending leaves at most one message 1 pending.
                                pollHandler.removeMessages(1);
                                pollHandler.sendEmptyMessage(1);
                                matched = true;
                            }
                        }

                        @Override
                        public void onError(int httpCode, String msg) {
                            // Only this error code shows a dialog, and only while attached; it
                            // also stops polling. Any other error is ignored, and polling continues.
                            if (httpCode == 51935 && getActivity() != null){
                                pollHandler.removeMessages(0);
                                new TGAlertDialog(getActivity()).builder().setTitle(getString(com.appbase.custom.R.string.dialog_notice)).setMessage(
                                        TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity())
                                ).setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the device list with NEW_TASK and CLEAR_TOP, then
                                        // finishes the host activity.
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setClass(getActivity(), DeviceListActivity.class);
                                        QRCodeImageFragment.this.startActivity(intent);
                                        getActivity().finish();
                                    }
                                }).show();
                            }
                        }
                    });
        }
    }

    private void gotoApSetName() {
        // Both kinds of message are cleared first, so no later tick or second navigation runs
        // after the hand-off.
        pollHandler.removeMessages(0);
        pollHandler.removeMessages(1);
        Intent intent = new Intent(getContext(), ApSetNameActivity.class);
        // Passes device id 0 together with the type and uuid from the arguments.
        intent.putExtra("device_id", 0);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("device_uuid", deviceUuid);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pending sound and the player whenever the page leaves the foreground; onResume
        // starts them again.
        releaseSound();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // However the page is left (the hear-tips button, a match, back or the activity closing),
        // the mode and brightness saved in saveAndMaxBrightness are put back.
        ScreenBrightUtils.setScreenMode(mActivity, savedScreenMode);
        ScreenBrightUtils.setScreenBrightness(mActivity, savedBrightness);
    }

    @Override
    public void onDetach() {
        TGLog.d("onDetach");
        super.onDetach();
        // Clears every pending tick and navigation message, so nothing runs against a detached
        // fragment.
        pollHandler.removeMessages(0);
        pollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar and a fresh sound player are set up again on every resume.
        setupToolbar();
        playSoundDelayed();
    }
    private void playSoundDelayed(){
        if (!playSound){
            return;
        }
        // An earlier player is destroyed before a new one is made, so repeated resumes keep only
        // one player.
        if (soundPlayerManager != null) {
            soundPlayerManager.destroy();
        }
        if (getActivity() == null){
            return;
        }
        soundPlayerManager = SoundPlayerManager.create(getActivity());
        // The sound starts one second later; releaseSound removes this post if the page pauses
        // first.
        mainHandler.postDelayed(QRCodeImageFragment.this::playWifiScanSound, 1000);
    }

    private void setupToolbar() {
        FragmentActivity activity = getActivity();
        // Only a ScanQrcodeActivity host gets its toolbar changed, and under any other host
        // nothing happens. The right button is hidden and the back button leads to the device
        // list.
        if (activity instanceof ScanQrcodeActivity) {
            ScanQrcodeActivity scanQrcodeActivity = (ScanQrcodeActivity) activity;
            scanQrcodeActivity.setToolbar(com.appbase.custom.R.drawable.ic_back_btn, ResourcesUtil.getString(com.appbase.custom.R.string.txt_scan_add_type));
            if (scanQrcodeActivity.getRightButton() != null) {
                scanQrcodeActivity.getRightButton().setVisibility(View.INVISIBLE);
            }
            if (scanQrcodeActivity.getBackButton() != null){
                scanQrcodeActivity.getBackButton().setOnClickListener(this::onBackToolbarClick);
            }
        }
    }


    private void playWifiScanSound() {
        // Checked again because this runs a second after it was posted, and the fragment may have
        // detached in that time.
        if (getActivity() == null){
            return;
        }
        if (soundPlayerManager != null) {
            soundPlayerManager.download(DeviceAddSoundConstants.WifiScan(getActivity()), true);
        }
    }

    private void releaseSound() {
        // Matches the check in playSoundDelayed: with sound off, nothing was posted or created.
        if (!playSound) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPlayerManager != null) {
            soundPlayerManager.destroy();
        }
    }
}
