/*
 * Shows a camera's storage-card state and lets the user format the card over the camera's command
 * channel. onCreate reads the DeviceSettingsInfo extra and looks up the camera by its uuid.
 * initView registers this activity as the camera listener, and updateSdcardState draws the card
 * from total and free. Connection callbacks send a device-info request (816) under a 5-second
 * timeout, and an accepted 817 reply writes total and free back into deviceSettingsInfo, redraws
 * and broadcasts it. A format runs under isFormating, the loading popup and a 180-second handler
 * callback, and onSetupFailed cancels the callback and the popup; isAppForeground, set by the
 * app-status listener, decides whether a format outcome is toasted at once or deferred through
 * mMustRequstStatus.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appbase.custom.app.AppStatusChangeListener;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.data.devicemanage.maintenance.source.DefaultDeviceMaintenanceInstructDataSource;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.view.SDCardTipView;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.OnUiThreadDelayedStatusHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.app.AppStatusObserver;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

public class SDCardStateActivity extends DeviceSettingsBaseActivity implements OnICameraListener
{
    
    public static final String LOG_TAG = "SDCardStateActivity-log";
    
    /**
     * Set when a format outcome arrives while isAppForeground is true; the status listener later
     * re-sends the device-info request once status 2 is reported for this activity, and clears it.
     */
    public boolean mMustRequstStatus = false;
    
    /**
     * Set after a zero 897 result so that the next accepted 817 reply is treated as the end of a
     * format; cleared once that reply is applied.
     */
    public boolean mustRequestStatusFlag = false;
    
    ImageView image_sdcard;
    
    View formatbt;
    
    private TextView usetv,statusText,mExplainText;
    
    private SDCardTipView sdcardView;
    
    private DeviceSettingsInfo deviceSettingsInfo;
    
    /**
     * Stays null when the intent has no settings extra, and then initView registers no listener.
     */
    private Camera mCamera = null;
    
    /**
     * Tracks the device-info request: init() is called before the 816 request sent after a format
     * reply or from the status listener, the 5-second timeout is scheduled through it on connect,
     * and an 817 reply is ignored while isFaild() is true.
     */
    private final OnUiThreadDelayedStatusHelper deviceInfoHelper = new OnUiThreadDelayedStatusHelper();
    
    /**
     * Counts onResume calls; a value above 1 marks a return to this screen rather than its first
     * display.
     */
    private int startCount = 0;
    
    /**
     * True from doFormat until a reported outcome, the deadline, the device-info timeout or an
     * offline or error view clears it.
     */
    private boolean isFormating = false;
    
    private boolean isAppForeground = false;
    
    /**
     * The loading popup shown during a format; onSetupFailed dismisses it.
     */
    private PopupWindow pop;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DimenUtil.px2dp(this, getResources().getDisplayMetrics().heightPixels);
        
        setContentView(R.layout.activity_sdcard_state_s);
        hideActionBar();
        // May be null when the extra is missing, which leaves deviceFeature and mCamera null as
        // well.
        deviceSettingsInfo = (DeviceSettingsInfo)getIntent().getParcelableExtra("settings_ext_device_info");
        if(deviceSettingsInfo != null) {
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(deviceSettingsInfo.uuid);
        }
        mCamera = deviceSettingsInfo == null ? null : CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);
        
        // initView must follow the camera lookup because it registers the listener on mCamera and
        // draws from deviceSettingsInfo.
        initView();
        
        backClickEvent();
        AppStatusObserver.getInstance().registerListener(statusChangeListener);
        
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication()))
        {
            TGToast.showToast(com.appbase.custom.R.string.txt_network_anomaly);
        }
    }
    
    @Override
    public void onDestroy()
    {
        // The listeners are registered in onCreate and must be removed here so the observer and the
        // camera don't keep calling into a destroyed activity.
        AppStatusObserver.getInstance().unregisterListener(statusChangeListener);
        if (mCamera != null)
        {
            mCamera.unregisterICameraListener(this);
        }
        // Cancels the pending format deadline and dismisses the popup, so neither fires nor stays
        // shown after destruction.
        onSetupFailed();
        super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        startCount++;
        if (mCamera == null)
        {
            return;
        }
        
        TGLog.d(LOG_TAG, "startCount = " + startCount + ",camera.isNotConnected()" + mCamera.isNotConnected());
        
        // On a return to this screen during a format, a dropped connection is re-opened while the
        // network is up, so the format outcome can still arrive.
        if (startCount > 1 && isFormating)
        {
            if (mCamera.isNotConnected() && NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication()))
            {
                mCamera.connect();
            }
        }
        
    }
    
    private final AppStatusChangeListener statusChangeListener = new AppStatusChangeListener() {
        @Override
        public void onStatusChange(Activity activity, int activityNumber, int status)
        {
            TGLog.d(LOG_TAG, "status = " + status + ", activityNumber" + activityNumber);
            // Status 1 with activityNumber 0 sets the flag true; status 2 reported for this
            // activity sets it false and collects any deferred result.
            if ((activityNumber == 0) && (status == 1))
            {
                isAppForeground = true;
            }
            else if ((status == 2) && activity instanceof SDCardStateActivity)
            {
                isAppForeground = false;
                TGLog.d(LOG_TAG, "mMustRequstStatus = " + mMustRequstStatus + ", activityNumber" + activityNumber);
                // A deferred format result is collected here: the device-info request is re-sent,
                // and its 817 reply then finishes the report.
                if (mMustRequstStatus && TGDevice.getInstance()
                    .isNetwork(mCamera))
                {
                    mMustRequstStatus = false;
                    deviceInfoHelper.init();
                    mCamera.sendIOCtrl(816,
                                       AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                }
            }
        }
    };
    
    @Override
    public void initView()
    {
        modifyToolBar(com.appbase.custom.R.string.sdcard_state);
        image_sdcard = (ImageView)findViewById(R.id.image_sdcard);
        statusText = (TextView)findViewById(R.id.text_sdcard_status);
        mExplainText = (TextView)findViewById(R.id.text_explain);
        sdcardView = (SDCardTipView)findViewById(R.id.sdcard_view_infomation);
        sdcardView.setOnClickListener(v -> onSdcardInfoClick(v));
        usetv = (TextView)findViewById(R.id.usetv);
        formatbt = findViewById(R.id.formatbt);
        formatbt.setOnClickListener(v -> onFormatClick(v));
        // The listener is registered before the first draw so that connection-state and data
        // callbacks from the camera reach this activity.
        if (mCamera != null)
        {
            mCamera.registerICameraListenerAndConnect(this);
        }
        // With forceSync true and the camera not connected, placeholders are drawn and a connect
        // is started instead of showing the values from the extra.
        updateSdcardState(true);
        
    }
    
    @Override
    public boolean shouldSetStatusBarColor()
    {
        return true;
    }
    
    private void onSdcardInfoClick(View view)
    {
        // A total above zero opens the card-in-use dialog and a total of -2 the read-only dialog;
        // any other value opens nothing.
        if (deviceSettingsInfo != null && deviceSettingsInfo.total > 0)
        {
            DialogUtil.openDlalog(SDCardStateActivity.this, com.appbase.custom.R.string.text_runing_video, com.appbase.custom.R.string.sdcard_dialog_content, 0,
                                  com.appbase.custom.R.string.sure, null, null);
        }
        else if (deviceSettingsInfo != null && deviceSettingsInfo.total == -2)
        {
            DialogUtil.openDlalog(SDCardStateActivity.this, com.appbase.custom.R.string.sdcard_only_read_mode,
                                  com.appbase.custom.R.string.sdcard_only_read_dialog_content, 0, com.appbase.custom.R.string.sure, null, null);
        }
    }
    
    private void onFormatClick(View view)
    {
        // Formatting needs the camera to be reachable, so without it only a toast is shown.
        if (!TGDevice.getInstance().isNetwork(mCamera))
        {
            TGToast.showToast(com.appbase.custom.R.string.txt_network_anomaly);
            return;
        }
        DialogUtil.openDlalog(SDCardStateActivity.this, com.appbase.custom.R.string.sdcard_format_confirm, com.appbase.custom.R.string.sdcard_empty_contents, com.appbase.custom.R.string.brirolin_confirm,
                              com.appbase.custom.R.string.brirolin_cancel, v -> onFormatConfirmed(v), null);
    }
    
    private void onFormatConfirmed(View v)
    {
        doFormat();
    }
    
    private boolean isSdStorageDetailShowing()
    {
        if (deviceFeature != null && deviceFeature.isSDStorageDetailShowing)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public void onSetupFailed()
    {
        // Removing timeRunable cancels the 180-second format deadline posted in doFormat.
        mHandler.removeCallbacks(timeRunable);
        if (pop != null && pop.isShowing())
        {
            pop.dismiss();
        }
    }
    
    @Override
    public void onTimeFinish()
    {
        if (mCamera != null)
        {
            TGLog.d(LOG_TAG, "onTimeFinish camera.isConnected：" + mCamera.isConnected());
            // Connected at this point means the camera is reachable but no outcome arrived, so the
            // format is reported failed; otherwise a reconnect is started and the connection
            // callbacks continue the check.
            if (mCamera.isConnected())
            {
                isFormating = false;
                setSDCardStatue(com.appbase.custom.R.string.format_failed);
                
            }
            else
            {
                mCamera.connect();
            }
        }
    }
    
    @Override
    public void receiveIOCtrlData(int type, byte[] data)
    {
        // Camera callbacks arrive off the UI thread, so parsing and view updates are moved onto
        // it.
        runOnUiThread(() -> {
            onReceiveData(type, data);
        });
    }
    
    private void onReceiveData(int type, byte[] data)
    {
        TGLog.d(LOG_TAG, "type = " + type);
        TGLog.d(LOG_TAG, "camera isconnect = " + mCamera.isConnected());
        if (type == 897)
        {
            // The result is the signed byte at index 4; zero takes the success path.
            int result = data[4];
            TGLog.d(LOG_TAG, "result = " + result);
            if (result == 0)
            {
                // The flag marks the following 817 reply as the end of a format, and init()
                // prepares deviceInfoHelper to accept that reply.
                mustRequestStatusFlag = true;
                deviceInfoHelper.init();
                mCamera.sendIOCtrl(816,
                                   AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                completeSend();
            }
            else
            {
                // A non-zero result is toasted as a failure at once only while isAppForeground is
                // false; otherwise it is left for the status listener to collect.
                if (!isAppForeground)
                {
                    isFormating = false;
                    setSDCardStatue(com.appbase.custom.R.string.format_failed);
                    
                }
                else
                {
                    mMustRequstStatus = true;
                }
            }
        }
        else if (type == 817)
        {
            TGLog.d(LOG_TAG, "mDeviceInfoHelper.isFaild() = " + deviceInfoHelper.isFaild());
            if (deviceInfoHelper.isFaild())
            {
                return;
            }
            deviceInfoHelper.setSuccess();
            // total and free are 32-bit little-endian ints at byte offsets 40 and 44, so the reply
            // must be at least 48 bytes long.
            int total = Packet.byteArrayToInt_Little(data, 40);
            int free = Packet.byteArrayToInt_Little(data, 44);
            // Every accepted reply cancels the format deadline and dismisses the popup.
            onSetupFailed();
            if (mustRequestStatusFlag)
            {
                if (!isAppForeground)
                {
                    isFormating = false;
                    showToast(com.appbase.custom.R.string.format_success);
                }
                else
                {
                    mMustRequstStatus = true;
                }
            }
            // The values are written back into the shared settings object before the redraw, and
            // that same object is then broadcast.
            deviceSettingsInfo.free = free;
            deviceSettingsInfo.total = total;
            mustRequestStatusFlag = false;
            TGLog.d(LOG_TAG, "mMustRequstStatus = " + mMustRequstStatus);
            
            updateSdcardState(false);
            sendUpdateSettingBroadcast(deviceSettingsInfo);
        }
    }
    
    @Override
    public void receiveUpdateConnectStates(int connectState)
    {
        TGLog.d(LOG_TAG, "state = " + connectState);
        
        // On state 2 device info is requested, with a 5-second timeout handled by
        // onDeviceInfoTimeout, started before the request: this runs on the connection's thread, and
        // an answer drawn first would be taken for none. State 1 (connecting) waits for the outcome.
        if (connectState == Camera.STATE_CONNECTED)
        {
            deviceInfoHelper.executeOnUiThreadDelayed(() -> onDeviceInfoTimeout(), 5000);
            mCamera.sendIOCtrl(816,
                               AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
        }
        else if (connectState != Camera.STATE_CONNECTING && mCamera.isNotConnected())
        {
            // After 500 ms, onReconnectCheck shows the offline view unless the app is in the
            // background; in that case it only cancels the deadline and the popup.
            TGThreadPool.executeOnUiThreadDelayed(() -> onReconnectCheck(), 500);
        }
        
    }
    
    private void onReconnectCheck()
    {
        if (!TGApplicationBase.isBackGround())
        {
            showDeviceOffline();
        }
        else
        {
            onSetupFailed();
        }
    }
    
    private void showDeviceOffline()
    {
        onSetupFailed();
        statusText.setText(com.appbase.custom.R.string.get_failed);
        statusText.setTextColor(getResources().getColor(com.appbase.custom.R.color.message_filter_item_text_normal_color));
        mExplainText.setVisibility(View.VISIBLE);
        mExplainText.setText(com.appbase.custom.R.string.device_online_try_tip);
        formatbt.setVisibility(View.GONE);
        image_sdcard.setImageResource(R.mipmap.sdcard3);
        usetv.setText("-");
        sdcardView.setVisibility(View.GONE);
        // A running format ends as failed here only while isAppForeground is false.
        if (isFormating && !isAppForeground)
        {
            isFormating = false;
            setSDCardStatue(com.appbase.custom.R.string.format_failed);
        }
    }
    
    private void onDeviceInfoTimeout()
    {
        // no device info response within 5 seconds
        if (!isFormating)
        {
            showDeviceOffline();
        }
        else
        {
            isFormating = false;
            if (!isAppForeground)
            {
                setSDCardStatue(com.appbase.custom.R.string.format_failed);
            }
        }
    }
    
    private void setSDCardStatue(int statueId)
    {
        // Toasts the given message, then cancels the format deadline and dismisses the popup.
        showToast(statueId);
        onSetupFailed();
        
    }
    
    private void doFormat()
    {
        if (mCamera != null)
        {
            // isFormating is set and the 180000 ms (three-minute) deadline is posted before the
            // request goes out, so a fast reply or the deadline finds them already in place.
            isFormating = true;
            showLoadingPopup(com.appbase.custom.R.string.formating);
            mIsSetSuccess = false;
            mHandler.postDelayed(timeRunable, 180000);
            mCamera.sendIOCtrl(DefaultDeviceMaintenanceInstructDataSource.TCI_CMD_FORMATEXTSTORAGE_REQ,
                               AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
        }
    }
    
    
    private void onPopupDismissed()
    {
        // Restores the full window opacity that showLoadingPopup dimmed to 0.7, and re-enables the
        // controls it locked.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        setControlsClickable(true);
    }
    
    private void setControlsClickable(boolean clickable)
    {
        formatbt.setClickable(clickable);
        findViewById(R.id.back_toolbar).setClickable(clickable);
        sdcardView.setClickable(clickable);
    }
    
    private void showLoadingPopup(int key)
    {
        // No popup is built while the activity is finishing.
        if (isFinishing())
        {
            return;
        }
        // The format button, the back button and the info tip stay unclickable until the popup is
        // dismissed.
        setControlsClickable(false);
        View popup = LayoutInflater.from(this).inflate(com.module.commonui.R.layout.pop_loading, null);
        // Sized 225 x 170 dp and not focusable (false).
        pop = new PopupWindow(popup,
                              DimenUtil.dp2px(this, 225),
                              DimenUtil.dp2px(this, 170),
                              false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        ImageView loading = (ImageView)popup.findViewById(R.id.doorbell_loading);
        TextView tip = (TextView)popup.findViewById(com.module.commonui.R.id.load_tip);
        tip.setText(getString(key));
        AnimationDrawable loadingAnim = (AnimationDrawable)loading.getDrawable();
        loadingAnim.start();
        if (pop != null && pop.isShowing())
        {
            pop.dismiss();
        }
        View rootview = getWindow().getDecorView();
        
        pop.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        // The dismiss listener undoes the dimming and the control lock whenever the popup is
        // dismissed, including from onSetupFailed.
        pop.setOnDismissListener(() -> onPopupDismissed());
        
    }
    
    @SuppressLint("SetTextI18n")
    private void updateUsage(int total, int free)
    {
        // Used percent, truncated: total 32768 and free 8192 give 24576 * 100 / 32768 = 75, shown
        // as "75%".
        float f = (total - free) * 100f;
        int usedPercent = (int)(f / total);
        
        String usage = usedPercent + "%";
        if (isSdStorageDetailShowing())
        {
            // Integer division truncates: total 32768 gives "32GB(75%)", while total 30000 gives
            // 29GB.
            String sdCard = total / 1024 + "GB";
            usage = sdCard + "(" + usage + ")";
        }
        usetv.setText(usage);
        
    }
    
    
    private DeviceFeature deviceFeature = null;
    
    /**
     * Chooses one view from deviceSettingsInfo.total: 0 is the no-card view, -2 the read-only
     * view, -3 only logs, -1 and -4 the error view, and any other value the normal view with
     * usage.
     */
    private void updateSdcardState(boolean forceSync)
    {
        // Placeholders and a connect are used only for the forced draw from initView; the 817 path
        // passes false.
        if ((mCamera != null) && (!mCamera.isConnected()) && forceSync)
        {
            image_sdcard.setImageResource(R.mipmap.sdcard3);
            statusText.setText("-");
            usetv.setText("-");
            findViewById(R.id.text_tip).setVisibility(View.GONE);
            mExplainText.setVisibility(View.GONE);
            sdcardView.setVisibility(View.GONE);
            statusText.setTextColor(getResources().getColor(com.appbase.custom.R.color.message_filter_item_text_normal_color));
            mCamera.connect();
            return;
        }
        if (deviceSettingsInfo == null)
        {
            return;
        }
        if (deviceSettingsInfo.total == 0)
        {
            image_sdcard.setImageResource(R.mipmap.sdcard2);
            statusText.setText(com.appbase.custom.R.string.text_nosdcard);
            statusText.setTextColor(getResources().getColor(com.appbase.custom.R.color.alert_sound_custom_text_time_alert_color));
            usetv.setText("-");
            findViewById(R.id.text_tip).setVisibility(View.GONE);
            mExplainText.setText(com.appbase.custom.R.string.text_error_info);
            sdcardView.setVisibility(View.GONE);
            
        }
        else if (deviceSettingsInfo.total == -2)
        {
            image_sdcard.setImageResource(R.mipmap.sdcard1);
            statusText.setText(com.appbase.custom.R.string.normal);
            statusText.setTextColor(getResources().getColor(com.appbase.custom.R.color.message_filter_item_text_normal_color));
            findViewById(R.id.text_tip).setVisibility(View.VISIBLE);
            mExplainText.setText(com.appbase.custom.R.string.text_explain);
            usetv.setText("-");
            sdcardView.setVisibility(View.VISIBLE);
            sdcardView.setBackground(R.drawable.sdcard_tip_bg2);
            sdcardView.setGif(this, R.mipmap.read);
            sdcardView.setText(com.appbase.custom.R.string.sdcard_only_read);
            // Non-normal states end a running format as failed, but only while isAppForeground is
            // false.
            if (isFormating && !isAppForeground)
            {
                isFormating = false;
                setSDCardStatue(com.appbase.custom.R.string.format_failed);
            }
        }
        else if (deviceSettingsInfo.total == -3)
        {
            // With -3 the views are left as they are.
            TGLog.d(LOG_TAG, "格式化中");
        }
        else if ((deviceSettingsInfo.total == -1)
                 || (deviceSettingsInfo.total == -4))
        {
            sdcardView.setVisibility(View.GONE);
            image_sdcard.setImageResource(R.mipmap.sdcard1);
            statusText.setText(com.appbase.custom.R.string.settings_sdcard_error);
            statusText.setTextColor(getResources().getColor(com.appbase.custom.R.color.alert_sound_custom_text_time_alert_color));
            findViewById(R.id.text_tip).setVisibility(View.GONE);
            mExplainText.setText(com.appbase.custom.R.string.text_error_info2);
            usetv.setText("-");
            if (isFormating && !isAppForeground)
            {
                isFormating = false;
                setSDCardStatue(com.appbase.custom.R.string.format_failed);
            }
        }
        else
        {
            image_sdcard.setImageResource(R.mipmap.sdcard1);
            statusText.setText(com.appbase.custom.R.string.normal);
            statusText.setTextColor(getResources().getColor(com.appbase.custom.R.color.message_filter_item_text_normal_color));
            findViewById(R.id.text_tip).setVisibility(View.GONE);
            mExplainText.setText(com.appbase.custom.R.string.text_explain);
            sdcardView.setVisibility(View.VISIBLE);
            sdcardView.setBackground(R.drawable.sdcard_tip_bg1);
            sdcardView.setGif(this, R.mipmap.run);
            sdcardView.setText(com.appbase.custom.R.string.text_run_video);
            // Reached only for totals other than 0, -1, -2, -3 and -4, so the division in
            // updateUsage never sees a total of zero.
            updateUsage(deviceSettingsInfo.total, deviceSettingsInfo.free);
            TGLog.d(LOG_TAG, "mIsFormating" + isFormating);
            // Reaching the normal view during a format is what reports success, provided
            // isAppForeground is false.
            if (isFormating && !isAppForeground)
            {
                isFormating = false;
                showToast(com.appbase.custom.R.string.format_success);
            }
        }
        
    }
    
}
