/*
 * Shows the detail panel for one event message and handles the actions started from it. After
 * initView inflates the layout, the host passes a MessageDataHolder to refresh. refresh picks one
 * of three layouts (map location, notice, or media) from the holder's display type, then applies
 * device rules that decide whether the full-video or playback row appears. The host also supplies
 * the activity, saved state and MessagePlayerView, and forwards lifecycle calls so any map view
 * created in refresh is resumed, paused, saved and destroyed. Clicks save the player's cover or
 * video to the album, open playback or alert settings, and send AI feedback, wiki and
 * label-correction requests over RxJava, with results handled on the main thread.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbase.custom.R;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.statistics.BrirolinBizEventReport;
import com.brirolin.module.statistics.BrirolinBizStatisticsConstants;
import com.tg.appcommon.android.ClickableSpanHelper;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.car.IMapView;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ShouldAiFeedbackBean;
import com.tg.data.http.entity.SimilarityBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fields are public and filled by initView from the inflated layout. dataHolder stays null until
 * refresh runs, so the click handlers that read it assume refresh was called first.
 */
public class MessageInfoView extends FrameLayout {
    public static final String LOG_TAG = "MessagePlay#MessageInfoView";
    /**
     * Must be set through setActivity before showSimilarityDialog, which takes its fragment
     * manager from it.
     */
    public Activity activity;
    public MessageDataHolder dataHolder;
    /**
     * Set by showSimilarityDialog; reportCorrect dismisses it and clears the field on success and
     * on both error paths.
     */
    public AISimilarityDialogFragment dialog;

    public TextView tvMessageDetail;
    public View topContainer;
    public Button nextButton;
    public EditText uuidEditText;
    /**
     * Passed to the map view's init in refresh, so setSavedInstanceState should come before
     * refresh.
     */
    public Bundle savedInstanceState;
    /**
     * Created anew in refresh for location messages, after any previous map has been destroyed and
     * removed.
     */
    public IMapView mapView;
    public FrameLayout mapContainer;
    /**
     * 是否为下载到相册模式(视频) true:视频模式 false:图片模式
     */
    public boolean isVideoDownloadMode = false;
    public static final int MAX_ITEMS = 12;
    public MessagePlayerView playerView;
    /**
     * Set by showDownloadResult after a successful save. Once true, download clicks do nothing and
     * switching to video mode no longer changes the label.
     */
    public boolean downloadedBefore = false;

    public View aiFeedbackView;
    public View aiFeedbackYes;
    public View aiFeedbackNo;
    public AISimilarityView aiSimilarityView;
    public ImageView backBtn;

    public TextView tvEventType;
    public ImageView iconAi;
    public TextView tvDate;
    public TextView tvTime;
    public ImageView iconDevice;
    public TextView tvDeviceName;
    public View lineDownload;
    public ImageView iconDownloadStatus;
    public TextView tvAlertSetting;
    public View lineFullVideo;
    public TextView tvAddress;
    public View lineAddress;
    public View lineDevice;
    public TextView downloadTypeTv;
    public ImageView iconArrowDownload;
    public View cloudServiceAdView;
    /**
     * Pixel height used as the top margin of topContainer so the top bar sits below the status
     * bar.
     */
    public int statusBarHeight;
    /**
     * True when the event started no more than 60 seconds before refresh ran. It chooses the live
     * or playback label and is passed on by handleServeAction.
     */
    public boolean isLive = false;


    public MessageInfoView(Context context) {
        super(context);
        initView(context);
    }

    public MessageInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * Lifecycle callbacks are forwarded to the map view, which exists only after a location
     * message was refreshed.
     */
    public void onDestroy() {

        if (mapView != null) {
            mapView.destroy();
        }

    }

    public void onPause() {

        if (mapView != null) {
            mapView.pause();
        }

    }

    public void onResume() {

        if (mapView != null) {
            mapView.resume();
        }

    }

    public void onSaveInstanceState(Bundle savedInstanceState) {

        if (mapView != null) {
            mapView.saveInstanceState(savedInstanceState);
        }

    }

    /**
     * Rebinds all labels and rows for a holder; if the event message is null, nothing after the
     * cloud-service ad is bound. The full-video row is decided in steps whose order matters. The
     * display branch sets it, shouldShowFullVideoEntry may hide it, and device rules may show it
     * for lamps or hide it for media-less devices without service. The low-power car check at the
     * end hides it regardless of the earlier steps.
     */
    public void refresh(final MessageDataHolder dataHolder) {
        this.dataHolder = dataHolder;

        // The ad row is only ever made visible here, and an impression event is reported on each
        // refresh that shows it.
        if (dataHolder.shouldShowCloudServiceAd()) {
            BrirolinBizEventReport.reportEvent(getContext(), BrirolinBizStatisticsConstants.Message_Detail_Cloud_Service_Ad_View_Count);
            cloudServiceAdView.setVisibility(VISIBLE);
            cloudServiceAdView.setOnClickListener(v -> onCloudServiceAdClick(dataHolder, v));
        }

        int displayType = dataHolder.getDisplayType();
        MessageDataBean.ItemsBean eventMessage = dataHolder.getEventMessage();
        if (eventMessage == null) {
            return;
        }
        // Location layout: top bar with map and address, white back icon, and no download,
        // full-video or AI feedback rows.
        if (displayType == MessageDataHolder.DISPLAY_LOCATION) {
            topContainer.setVisibility(VISIBLE);
            findViewById(com.tg.message.R.id.top_bar_alpha_bg).setVisibility(VISIBLE);
            tvMessageDetail.setVisibility(VISIBLE);

            lineFullVideo.setVisibility(GONE);
            lineDownload.setVisibility(GONE);
            aiFeedbackView.setVisibility(GONE);
            tvMessageDetail.setVisibility(GONE);
            backBtn.setImageResource(R.drawable.ic_back_btn_white);

            // Releases the previous map before a new one is requested, so repeated refreshes keep
            // only one map in the container.
            if (mapView != null) {
                mapView.destroy();
                mapContainer.removeView(mapView);
            }
            // The car module may return null, in which case the map container is hidden.
            mapView = TGBusiness.getCarModule().getMapView(getContext(), "map_from_message");
            if (mapView != null) {
                mapContainer.setVisibility(VISIBLE);
                mapView.init(savedInstanceState);
                mapContainer.addView(mapView);
                // Position is read as latitude, longitude and direction, and the marker call takes
                // longitude first. For example "30.5,114.3,90" gives lat 30.5, lng 114.3 and
                // direction 90; a string without exactly three comma parts shows no marker.
                String[] posString = eventMessage.getPos().split(",");
                if (posString.length == 3) {
                    double lng = Double.parseDouble(posString[1]);
                    double lat = Double.parseDouble(posString[0]);
                    float dir = Float.parseFloat(posString[2]);
                    if (mapView != null) {
                        mapView.showMarker(lng, lat, dir);
                    }
                }
            } else {
                mapContainer.setVisibility(GONE);
            }

            // The address row appears only when the message carries a non-empty address.
            if (!TextUtils.isEmpty(eventMessage.getAddr())){
                lineAddress.setVisibility(VISIBLE);
                tvAddress.setText(eventMessage.getAddr());
            }else{
                lineAddress.setVisibility(GONE);
            }
        } else if (displayType == MessageDataHolder.DISPLAY_NOTICE) {

            // Notice layout: bold title and detail text, with the detail hidden when the tag
            // message is empty, and no download, full-video or AI feedback rows.
            topContainer.setVisibility(VISIBLE);
            tvMessageDetail.setVisibility(VISIBLE);
            tvMessageDetail.setTypeface(null, Typeface.BOLD);
            tvEventType.setTypeface(null, Typeface.BOLD);
            lineFullVideo.setVisibility(GONE);

            lineDownload.setVisibility(GONE);


            aiFeedbackView.setVisibility(GONE);
            if (!TextUtils.isEmpty(eventMessage.getTagMsg())) {
                tvMessageDetail.setText(eventMessage.getTagMsg());
            } else {
                tvMessageDetail.setVisibility(GONE);
            }

            // The service button appears only when both a button name and a URL exist; its click
            // goes through handleServeAction.
            if (!TextUtils.isEmpty(eventMessage.getBtnName()) && !TextUtils.isEmpty(eventMessage.getUrl())) {
                findViewById(com.tg.message.R.id.service_btn_layout).setVisibility(VISIBLE);
                TextView tvServiceBtn = findViewById(com.tg.message.R.id.btn_service);
                tvServiceBtn.setText(eventMessage.getBtnName());
                tvServiceBtn.setOnClickListener(v -> onServiceBtnClick(v));
            }

            //类型通知，不展示告警设置
            if (TextUtils.equals(dataHolder.getEventMessage().getMessageType(), "notice")) {
                // Messages of type notice hide the alert setting link.
                tvAlertSetting.setVisibility(View.GONE);
            }

        } else {

            // Default media layout: top bar and detail hidden, download and full-video rows shown.
            // The download label starts in picture mode until switchToVideoDownloadMode changes
            // it.
            topContainer.setVisibility(GONE);
            tvMessageDetail.setVisibility(GONE);
            lineFullVideo.setVisibility(VISIBLE);

            lineDownload.setVisibility(VISIBLE);
            aiFeedbackView.setVisibility(GONE);
            downloadTypeTv.setText(R.string.label_download_pic);
        }

        if (!dataHolder.shouldShowFullVideoEntry()) {
            lineFullVideo.setVisibility(GONE);
        }

        // lamps always show the full video entry; devices without storage hide it unless they have cloud service
        if (dataHolder.getDeviceItem() != null) {
            IAppModule module = TGBusiness.getAppModule();
            // The lamp check is tested first, so a lamp keeps the row even if it also counts as
            // having no media.
            if (module.isLamp(dataHolder.getDeviceItem())) {
                lineFullVideo.setVisibility(VISIBLE);
            } else if (module.isNoMedia(dataHolder.getDeviceItem()) && !DeviceItemHelper.hasServe(dataHolder.getDeviceItem())) {
                lineFullVideo.setVisibility(GONE);
            }
        }

        // display is null when the tag has no mapping; in that case only tagName can set the event
        // type text.
        final MessageDisplay display = MessageDisplayMapping.get(dataHolder.getEventMessage().getTag());
        iconAi.setVisibility(eventMessage.isIs_ai_tag() ? VISIBLE : GONE);
        // The device icon comes from the stored type for the event uuid: car, lock bell, or the
        // default icon for any other type.
        String deviceType = DeviceTypeStorage.readDeviceType(getContext(), eventMessage.getUuid());
        if (DeviceTypeHelper.isCar(deviceType)) {
            iconDevice.setImageResource(R.drawable.ic_brirolin_global_icon_message_device_type_car);
        } else if (DeviceTypeHelper.isLockBell(deviceType)) {
            iconDevice.setImageResource(R.drawable.ic_brirolin_global_icon_message_device_type_lock);
        } else {
            iconDevice.setImageResource(R.drawable.ic_brirolin_global_icon_message_device_type_ipc);
        }
        // Event type text uses tagName first. Otherwise, only when a mapping exists, it uses
        // tagMsg and then the mapping's label; in that case the mapping's isAi flag replaces the
        // icon state set from is_ai_tag.
        if (!TextUtils.isEmpty(eventMessage.getTagName())) {
            tvEventType.setText(eventMessage.getTagName());
        } else if (display != null) {
            if (!TextUtils.isEmpty(eventMessage.getTagMsg())) {
                tvEventType.setText(eventMessage.getTagMsg());
            } else {
                tvEventType.setText(display.msgLabelResId);
            }
            iconAi.setVisibility(display.isAi ? VISIBLE : GONE);
        }

        // The start time is expected as a date and a time separated by one space. The date's
        // dashes become dots, and any other shape leaves both labels unchanged.
        if (!TextUtils.isEmpty(dataHolder.getEventMessage().getStart_time())) {
            String time = dataHolder.getEventMessage().getStart_time();
            String[] dateAndTime = time.split(" ");
            if (dateAndTime != null && dateAndTime.length == 2) {
                tvDate.setText(dateAndTime[0].replace("-", "."));
                tvTime.setText(dateAndTime[1]);
            }
        }
        tvDeviceName.setText(dataHolder.getEventMessage().getNickname());
        // The device row is hidden when the holder reports no device info; the name is still set
        // on the hidden label.
        if (dataHolder.noDeviceInfo()) {
            lineDevice.setVisibility(GONE);
        }

        // Both values are in seconds. With now 1000 and startTs 950 the gap is 50, so the event
        // counts as live; a startTs of 930 gives 70 and the playback label.
        long currentTime = System.currentTimeMillis() / 1000L;
        isLive = inAMinute(currentTime, dataHolder.getEventMessage().getStartTs());
        TextView tvFullLabel = findViewById(com.tg.message.R.id.full_video_tv);
        tvFullLabel.setText(isLive ? R.string.message_play_live : R.string.message_cloud_service_playback);

        // AI feedback is only queried when no bird similarity was bound, so the two panels are
        // never requested together.
        boolean similar = bindSimilarity();
        if (!similar) {
            checkAiFeedbackVisibility();
        }

        //跌倒告警UI修改
        if (StringUtils.equalsIgnoreCase(eventMessage.getTag(),"tumble")) {
            // Fall events recolor the title text and the whole view background.
            tvEventType.setTextColor(getResources().getColor(R.color.global_customize_fixed_color_no_setting));
            setBackgroundColor(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_tumble));
        }

        // low power cars do not show the full video entry
        if (dataHolder!=null && DeviceItemHelper.isLowPowerCar(dataHolder.getDeviceItem())){
            lineFullVideo.setVisibility(GONE);
        }
    }

    /**
     * Reports the ad click, then opens the cloud service purchase flow for the holder's device.
     */
    public final void onCloudServiceAdClick(MessageDataHolder dataHolder, View v) {
        BrirolinBizEventReport.reportEvent(getContext(), BrirolinBizStatisticsConstants.Message_Detail_Cloud_Service_Ad_Click_Count);
        TGBusiness.getAppModule().launchCloudServicePay(v.getContext(), dataHolder.getDeviceItem());
    }

    /**
     * Returns true when eventTime is at most 60 seconds before currentTime. This includes any
     * eventTime later than currentTime, since the difference is then negative.
     */
    public static boolean inAMinute(long currentTime, long eventTime) {
        return currentTime - eventTime <= 60;
    }

    /**
     * @param feedback true: agree
     */
    public void postAiFeedback(final boolean feedback) {
        // Needs a request id; without one nothing is sent.
        MessageDataBean.ItemsBean bean = dataHolder.getEventMessage();
        if (bean == null || TextUtils.isEmpty(bean.getRequestid())) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_id", bean.getDevice_id());
        // sub_tag is sent as the tag when present, otherwise tag.
        if(!TextUtils.isEmpty(bean.getSub_tag())){
            map.put("tag", bean.getSub_tag());
        }else{
            map.put("tag", bean.getTag());
        }

        map.put("image_path", bean.getImage_path());
        map.put("request_id", bean.getRequestid());
        map.put("ossid", bean.getOssId());
        // accurate carries the user's answer: true from the yes button, false from the no button.
        map.put("accurate", feedback);

        TGHttp.getInstance().postAiFeedback(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ShouldAiFeedbackBean>() {
                    // Errors are only logged, so the feedback row stays visible and the user can
                    // answer again.
                    @Override
                    public void onOtherError(String error) {
                        Log.i("asdasdasdsadsdds", "onOtherError: error = " + error);
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        super.onResponseError(errorCode, errorInfo);
                        Log.i("asdasdasdsadsdds", "onResponseError: errorCode = " + errorCode);
                        Log.i("asdasdasdsadsdds", "onResponseError: errorInfo = " + errorInfo);
                    }

                    @Override
                    public void onSuccess(ShouldAiFeedbackBean content) {
                        Log.i("asdasdasdsadsdds", "onSuccess: content = " + content);
                        // On success the row is hidden, and the toast wording depends on which
                        // answer was sent.
                        aiFeedbackView.post(() -> showFeedbackToast(feedback));

                    }

                    public final void showFeedbackToast(boolean feedback) {
                        aiFeedbackView.setVisibility(GONE);
                        if (feedback) {
                            TGToast.showToast(R.string.label_feedback_been_submit);
                        } else {
                            TGToast.showToast(R.string.label_feedback_been_submit_2);
                        }
                    }
                });
    }

    /**
     * Sends the label typed in the similarity dialog as a correction for the event image. The
     * dialog is closed on success and on both error kinds, but only success shows a toast.
     */
    public void reportCorrect(String deviceUUid, String imagePath, String tagName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", deviceUUid);
        params.put("image_path", imagePath);
        params.put("label", tagName);
        TGHttp.getInstance().reportCorrect(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean content) {
                        TGThreadPool.executeOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TGToast.showToast(R.string.feedback_birdfeeder);
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(LOG_TAG, "onOtherError: error = " + error);
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.i(LOG_TAG, "onResponseError: errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
    }


    /**
     * Disabled buttons are drawn at 40 percent opacity so their state is visible.
     */
    public static void setButtonEnable(@NonNull Button button, boolean enable) {
        button.setEnabled(enable);
        button.setAlpha(enable ? 1.0F : 0.4F);
    }

    /**
     * Callback for the permission request in saveToAlbum. It does no work, so saving starts only
     * when the user taps download again.
     */
    public static void onStoragePermissionGranted() {
        // nothing to do once the permission is granted
    }

    public void setMessagePlayerView(MessagePlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Called when the video can be saved; the flag makes saveToAlbum use saveVideo. The label
     * changes only if nothing was saved yet, and the change is posted to the view's queue.
     */
    public void switchToVideoDownloadMode() {
        TGLog.i(LOG_TAG, "[switchToVideoDownloadMode] ");
        isVideoDownloadMode = true;
        if (downloadedBefore) {
            TGLog.i(LOG_TAG, "[switchToVideoDownloadMode] ignore because download before.");
        } else {
            downloadTypeTv.post(() -> showDownloadVideoLabel());
        }
    }

    /**
     * Posts the result to the status icon so the UI change runs on the view's thread; it does
     * nothing while the icon is not yet found.
     */
    public void updateDownloadStatus(boolean isSuccess) {
        TGLog.i(LOG_TAG, "updateDownloadStatus: " + isSuccess);
        if (iconDownloadStatus != null) {
            iconDownloadStatus.post(() -> showDownloadResult(isSuccess));
        }
    }

    /**
     * Binds the input views inside the dialog's layout to this view's fields. The next button
     * starts disabled and is enabled only while the trimmed text is non-empty; a click sends the
     * text through onSubmitCorrectClick.
     */
    public final void initQrcodeInput(View v) {
        nextButton = v.findViewById(com.tg.message.R.id.btn_scan_qrcode_next);
        setButtonEnable(nextButton, false);

        uuidEditText = v.findViewById(com.tg.message.R.id.edt_scan_qrcode_uuid);
        FontUtil.SetEditTextHintFontSize(uuidEditText, 14);
        uuidEditText.setTextIsSelectable(true);

        nextButton.setOnClickListener(this::onSubmitCorrectClick);

        uuidEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MessageInfoView.setButtonEnable(nextButton, !TextUtils.isEmpty(s.toString().trim()));
            }
        });
    }

    public final void onSubmitCorrectClick(View v) {
        // The untrimmed text is sent, so surrounding spaces reach the server.
        String tagName = uuidEditText.getText().toString();
        MessageDataBean.ItemsBean bean = dataHolder.getEventMessage();
        reportCorrect(bean.getUuid(), bean.getImage_path(), tagName);
    }

    public final void onServiceBtnClick(View v) {
        handleServeAction();
    }

    /**
     * Requires both media read permissions; if either is missing, a permission prompt is shown and
     * the method returns without saving. In video mode the player's saveVideo is used, otherwise
     * saveCover. A false result or a missing player shows the still-downloading toast instead of
     * the success state.
     */
    public final void saveToAlbum() {
        //无权限，直接弹出权限申请框
        if (!XXPermissions.isGranted(getContext(), Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO)) {
            String title = getContext().getString(R.string.no_storage_permission_to_finish);
            String content = getContext().getString(R.string.enable_permission_storage);
            new PermissionUtil(getContext()).checkPermissionFirst(MessageInfoView::onStoragePermissionGranted, title, content,
                    new String[]{Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO});
            TGLog.i(LOG_TAG, "saveCoverToSdCard: no permission");
            return;
        }

        //直接保存至相册
        TGLog.i(LOG_TAG, "[download] isVideoDownloadMode = " + isVideoDownloadMode);
        if (isVideoDownloadMode) {
            MessagePlayerView playerView = this.playerView;
            if (playerView != null && playerView.saveVideo()) {
                updateDownloadStatus(true);
                Toast.makeText(getContext(), R.string.label_video_been_saved, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.video_is_downloading, Toast.LENGTH_SHORT).show();
            }
        } else {
            MessagePlayerView playerView = this.playerView;
            if (playerView != null && playerView.saveCover()) {
                updateDownloadStatus(true);
                Toast.makeText(getContext(), R.string.label_picture_been_saved, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.video_is_downloading, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the correction dialog from the similarity panel's inaccurate link.
     */
    public final void onInaccurateClick(View v) {
        showSimilarityDialog();
    }

    /**
     * Finishes the host only when this view's context is an Activity.
     */
    public final void onBackClick(View v) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Temperature and humidity tags open the temperature and humidity settings; other tags open
     * the notification settings. A missing device item shows a network error toast. The context is
     * cast to Activity, so the view must live in one.
     */
    public final void onAlertSettingClick(View v) {
        //告警设置
        if (dataHolder.getDeviceItem() != null) {
            IAppModule module = TGBusiness.getAppModule();
            if(dataHolder.getEventMessage()==null){
                return;
            }
            if (TextUtils.equals(dataHolder.getEventMessage().getTag(),"tempL") ||
                    TextUtils.equals(dataHolder.getEventMessage().getTag(),"tempH") ||
                    TextUtils.equals(dataHolder.getEventMessage().getTag(),"humidL") ||
                    TextUtils.equals(dataHolder.getEventMessage().getTag(),"humidH")){
                module.jump2TemperatureHumidityActivity((Activity) getContext(), dataHolder.getDeviceItem(), dataHolder.getDeviceSettingsInfo());
            }else {
                module.jump2NotificationActivity((Activity) getContext(), dataHolder.getDeviceItem(), dataHolder.getDeviceSettingsInfo());
            }
        } else {
            TGToast.showToast(R.string.network_error);
        }
    }

    public final void onAiFeedbackYesClick(View v) {
        postAiFeedback(true);
    }

    public final void onAiFeedbackNoClick(View v) {
        postAiFeedback(false);
    }

    /**
     * Ignored after a successful save, which also hides the arrow.
     */
    public final void onDownloadClick(View v) {
        if (!downloadedBefore) {
            saveToAlbum();
        }
    }

    /**
     * Asks the server whether feedback is wanted for this request id. Success shows the feedback
     * row; errors leave it hidden as refresh set it.
     */
    public final void checkAiFeedbackVisibility() {
        MessageDataBean.ItemsBean bean = dataHolder.getEventMessage();
        if (bean == null || TextUtils.isEmpty(bean.getRequestid())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", bean.getDevice_id());
        map.put("request_id", bean.getRequestid());
        TGHttp.getInstance().shouldAiFeedback(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean content) {
                        aiFeedbackView.post(new Runnable() {
                            @Override
                            public void run() {
                                aiFeedbackView.setVisibility(VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onOtherError(String error) {

                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {

                    }
                });
    }

    /**
     * Inflates the layout into this view and caches the child views. The top container's layout
     * params are cast to RelativeLayout params, so its parent in the layout must be a
     * RelativeLayout.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(com.tg.message.R.layout.layout_message_info, this);

        aiSimilarityView = findViewById(com.tg.message.R.id.ai_similarity);
        cloudServiceAdView = findViewById(com.tg.message.R.id.cloud_service_ad_view);
        lineDevice = findViewById(com.tg.message.R.id.line_device);
        lineAddress = findViewById(com.tg.message.R.id.line_address);
        tvAddress = findViewById(com.tg.message.R.id.tv_address);

        aiFeedbackView = findViewById(com.tg.message.R.id.ai_feedback_view);
        aiFeedbackYes = findViewById(com.tg.message.R.id.ai_feedback_yes);
        aiFeedbackNo = findViewById(com.tg.message.R.id.ai_feedback_no);
        aiFeedbackYes.setOnClickListener(this::onAiFeedbackYesClick);
        aiFeedbackNo.setOnClickListener(this::onAiFeedbackNoClick);

        backBtn = findViewById(com.tg.message.R.id.back_btn);
        topContainer = findViewById(com.tg.message.R.id.top_container);
        mapContainer = findViewById(com.tg.message.R.id.map_container);
        aiSimilarityView.getInaccurate().setOnClickListener(this::onInaccurateClick);

        // Starts with the app's status bar dimension and replaces it with the platform's value
        // when that resource exists.
        statusBarHeight = (int) (getResources().getDimension(R.dimen.status_bar_height));
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        relativeLayoutParams.topMargin = statusBarHeight;
        topContainer.setLayoutParams(relativeLayoutParams);
        backBtn.setOnClickListener(this::onBackClick);


        tvMessageDetail = findViewById(com.tg.message.R.id.tv_message_detail);

        tvEventType = findViewById(com.tg.message.R.id.tv_event_type);
        iconAi = findViewById(com.tg.message.R.id.icon_ai);
        tvDate = findViewById(com.tg.message.R.id.tv_date);
        tvTime = findViewById(com.tg.message.R.id.tv_time);
        iconDevice = findViewById(com.tg.message.R.id.icon_device);
        tvDeviceName = findViewById(com.tg.message.R.id.tv_device_name);
        lineDownload = findViewById(com.tg.message.R.id.line_download);
        downloadTypeTv = findViewById(com.tg.message.R.id.download_type_tv);
        lineFullVideo = findViewById(com.tg.message.R.id.line_full_video);

        iconDownloadStatus = findViewById(com.tg.message.R.id.icon_download_status);
        iconArrowDownload = findViewById(com.tg.message.R.id.icon_arrow_download);
        lineFullVideo.setOnClickListener(v -> handleServeAction());
        lineDownload.setOnClickListener(this::onDownloadClick);

        tvAlertSetting = findViewById(com.tg.message.R.id.tv_alert_setting);
        // The alert setting text becomes a clickable span; LinkMovementMethod is what lets span
        // clicks reach onAlertSettingClick.
        tvAlertSetting.setText(ClickableSpanHelper.getClickableSpanForMessage(tvAlertSetting.getText().toString(), this::onAlertSettingClick));
        tvAlertSetting.setMovementMethod(LinkMovementMethod.getInstance());
        // low power cars do not show the full video entry
        if (dataHolder!=null && DeviceItemHelper.isLowPowerCar(dataHolder.getDeviceItem())){
            lineFullVideo.setVisibility(GONE);
        }
    }

    /**
     * With a URL, only notice messages act: they open the URL in the serve player, with device_id
     * parsed as a long, and messages of any other type with a URL do nothing. Without a URL, a
     * device item is required, and the live flag from refresh is passed so the app module can pick
     * live view or playback.
     */
    public final void handleServeAction() {
        if(dataHolder.getEventMessage()==null){
            return;
        }
        if (dataHolder.getEventMessage() != null && !TextUtils.isEmpty(dataHolder.getEventMessage().getUrl())) {

            if (TextUtils.equals(dataHolder.getEventMessage().getMessageType(), "notice")) {
                TGBusiness.getAppModule().openServePlay((Activity) getContext(), dataHolder.getEventMessage().getUrl(), Long.parseLong(dataHolder.getEventMessage().getDevice_id()),dataHolder.getEventMessage().getUuid(), 0, 1);
            }

        } else {
            if (dataHolder.getDeviceItem() == null) {
                TGToast.showToast(R.string.message_device_no_found);
                return;
            }
            TGBusiness.getAppModule().onClickServeBtn((Activity) getContext(), isLive, dataHolder.getDeviceItem(), dataHolder.getEventMessage(), false);
        }
    }


    /**
     * @return true: 绑定成功   false：未绑定
     */
    public final boolean bindSimilarity() {
        // Only bird events with a similarity string or a subclass string qualify, and similarity
        // wins when both are present. Each comma-separated entry must split on underscore into
        // exactly a name and a progress: "sparrow_80,finch_15" gives two rows, while "blue_jay_30"
        // splits into three parts and is dropped. Returns true for any qualifying event, even when
        // no entry parsed and the panel stays hidden.
        MessageDataBean.ItemsBean bean = dataHolder.getEventMessage();
        if (bean != null && StringUtils.equalsIgnoreCase(bean.getTag(), "bird") && (!StringUtils.isEmpty(bean.getSimilarityDegree()) || !StringUtils.isEmpty(bean.getSubclass()))) {
            String degree = bean.getSimilarityDegree();
            if (StringUtils.isEmpty(degree)) {
                degree = bean.getSubclass();
            }
            String[] split = degree.split(",");
            List<String> birdList = new ArrayList<>();
            if (split != null) {
                List<SimilarityBean> list = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    String[] name_degree = split[i].split("_");
                    if (name_degree != null && name_degree.length == 2) {
                        SimilarityBean similarityBean = new SimilarityBean();
                        similarityBean.setName(name_degree[0]);
                        birdList.add(name_degree[0]);
                        similarityBean.setProgress(name_degree[1]);
                        list.add(similarityBean);
                    }
                }
                aiSimilarityView.setSimilarityList(list);
                aiSimilarityView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
            }
            // The names collected for the rows are sent to look up wiki links.
            loadWikiUrl(birdList);
            return true;
        }
        aiSimilarityView.setVisibility(View.GONE);
        return false;
    }

    /**
     * Sends device_id as a string ("0" when there is no device item) together with the bird names.
     * The returned map is handed to the similarity view; errors use the observer's default
     * handling.
     */
    public final void loadWikiUrl(List<String> birdList) {
        if (birdList != null && birdList.size() > 0) {
            HashMap map = new HashMap();
            DeviceItem deviceItem = dataHolder.getDeviceItem();
            map.put("device_id", String.valueOf(deviceItem == null ? 0L : deviceItem.id));
            // The map is converted to a JSON object so the list of names can be added as an array.
            JSONObject object = JSON.parseObject(JSON.toJSONString(map));
            object.put("birds", birdList);
            TGHttp.getInstance().getWikiUrl(object)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ClientObserver<HashMap<String, String>>() {
                        @Override
                        public void onSuccess(HashMap<String, String> content) {
                            TGLog.d("content = " + content);
                            aiSimilarityView.setName(content);
                        }
                    });
        }
    }

    /**
     * Replaces any earlier dialog reference; the input views are bound when the dialog calls back
     * with its view.
     */
    public final void showSimilarityDialog() {
        dialog = AISimilarityDialogFragment.newInstance();
        dialog.setBlurDialogListener(v -> MessageInfoView.this.initQrcodeInput(v));
        dialog.show(activity.getFragmentManager(), "name");
    }

    public final void showDownloadVideoLabel() {
        downloadTypeTv.setText(R.string.label_download_video_local);
    }

    /**
     * Success marks the message as downloaded, which blocks further download clicks. Failure
     * leaves downloadedBefore unchanged, so the download can be tried again. Both outcomes hide
     * the arrow.
     */
    public final void showDownloadResult(boolean isDownloadSuccess) {
        if (isDownloadSuccess) {
            downloadedBefore = true;
            iconDownloadStatus.setImageResource(R.drawable.brirolin_ic_global_success);
            iconDownloadStatus.setVisibility(VISIBLE);
            downloadTypeTv.setText(R.string.video_is_saved_to_album);
            downloadTypeTv.setTextColor(getResources().getColor(R.color.global_customize_main_color));
            iconArrowDownload.setVisibility(GONE);
        } else {
            iconDownloadStatus.setImageResource(R.drawable.brirolin_ic_global_failed);
            iconDownloadStatus.setVisibility(VISIBLE);
            downloadTypeTv.setText(R.string.video_is_download_failed);
            downloadTypeTv.setTextColor(getResources().getColor(R.color.global_customize_fixed_color_error));
            iconArrowDownload.setVisibility(GONE);
        }
    }
}
