/*
 * Shared base for the camera playback screens that sit under the live player activity. It reads
 * the device and options from the arguments, has the subclass build a playback engine, and
 * forwards the engine's audio and video frames to the inherited AV listener. Subclasses supply the
 * record list, controls and play type. This class owns the date picker (a 30-entry horizontal
 * wheel or a calendar with lock dates), the status overlay, the service-upgrade panel, the
 * optional web panel and the speed controls. The player view is borrowed from the host activity in
 * onViewCreated, so cameraPlayerView is null before then.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldefen.view.RoundWebview;
import com.zaldefen.view.TimeRuleView;
import com.ixdevex.icam.core.widget.calendar.CalendarDialog;
import com.ixdevex.icam.core.widget.calendar.CalendarExtKt;
import com.ixdevex.icam.core.widget.calendar.CalendarLanscape;
import com.ixdevex.icam.data.common.model.device.YearDayKt;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.devicerecording.video.SDVideoRepositoryBridge;
import com.kizitonwose.calendar.core.CalendarDay;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.feature.device.query.DeviceFieldMappingKt;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.bean.TimeLapseAVFrames;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.app.playback.PlaybackMediaListener;
import com.tg.app.playback.TGPlayback;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACPlayBackView;
import com.tg.app.view.CloudAdView;
import com.tg.app.view.CameraPlayerStatusView;
import com.tg.app.widget.SpeedDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.data.http.entity.ServiceStatusData;
import com.tg.data.http.entity.WheelData;
import com.tg.data.media.MediaDecoderConfig;
import com.tg.message.adapter.MessageDateAdapter;
import com.tg.message.helper.MessageHelper;
import com.tg.message.msg.ServiceInfoHelper;
import com.tg.message.msg.TGServiceErrorView;

import dagger.hilt.android.AndroidEntryPoint;

import com.tg.app.WebViewHelper;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import kotlinx.coroutines.Job;

/**
 * 回放公共部分
 */
@AndroidEntryPoint
public abstract class PlayBackBaseFragment extends Hilt_PlayBackBaseFragment implements PlaybackMediaListener, PlaybackRunnableHelper.RunnableListener, SpeedDialog.DialogSpeedListener {

    public final static String TAG = "PlayBackFragment-log";

    public final static String EXT_PLAYBACK_TYPE = "ext_playback_type";
    /**
     * Keys that initArguments reads from the fragment arguments: the start-animation flag, the web
     * panel height and URL, and the SD card size.
     */
    public final static String EXT_PLAYBACK_START = "ext_playback_start_animations";
    public final static String EXT_WEBVIEW_HEIGHT = "ext_playback_web_height";
    public final static String EXT_WEBURL = "ext_playback_weburl";
    public static final String EXT_SDCARD_SIZE = "EXT_SDCARD_SIZE";
    protected OnPlaybackRunListener mPlaybackRunListener;
    protected ACPlayBackView playBackView;
    protected ACCameraPlayerView cameraPlayerView;
    protected CloudAdView adView;
    protected MessageDateAdapter mMessageDateAdapter;
    protected RecyclerView mRollDateRv;
    protected RelativeLayout playbackLayout;
    protected View mPlayerSpeedLayout;
    public View bottomLine;
    public ImageView mDisplayMode;
    protected TextView mStatusView;
    protected ProgressBar mStatusLoading;
    protected OnBottomControlViewListener onBottomControlViewListener;
    protected ImageView speedIcon;
    /**
     * Set by stopLive once the activity has switched from live to playback. resume uses it to
     * choose between connecting for live and continuing playback, and onPause resets the player
     * only while it is set.
     */
    protected boolean mIsPlayblackRunning = false;
    /**
     * Event time to open on; onViewCreated takes its first ten characters as the record day.
     * setJumpEventTime writes the same value into both copies.
     */
    protected String mJumpEventTime;
    protected String mJumpEventTimeBak;
    /**
     * -999 is the default when the arguments carry no size. In the SD card subclass, any value at
     * or below zero keeps the bottom bar hidden after a ruler touch.
     */
    protected int mSdCardSize = -999;

    protected int curTimeValue;
    /**
     * Read through getNowTimeValue, which reports 0 until the playback view exists.
     */
    protected int nowTimeValue;
    protected boolean isPlaybackPause;
    protected boolean ossFailed;
    /**
     * Device time zone from setDeviceItem; onCreate falls back to the system default when it is
     * still null. Wheel labels, the default record day and isOverseasDevice all use it.
     */
    protected TimeZone mTimeZone;
    /**
     * Recorded time parts for the ruler; findTimePartIndex expects them ordered by descending
     * start time.
     */
    protected ArrayList<TimeRuleView.TimePart> timeRuleList = new ArrayList<>();
    protected List<EventMessageBean> eventList = new ArrayList<>();
    /**
     * Backing list of the wheel adapter; refreshDateWheel clears and refills this same instance,
     * so the adapter never needs a new list.
     */
    protected List<WheelData> wheelData = new ArrayList<>();
    protected LostFilePopupWindowHelper mLostFilePopupWindowHelper = new LostFilePopupWindowHelper();
    /**
     * Posts the auto-scroll and jump-next runnables; initArguments registers this fragment as its
     * listener before anything else.
     */
    protected PlaybackRunnableHelper mPlaybackRunnableHelper = new PlaybackRunnableHelper();
    protected DeviceUIHelper mDeviceUIHelper;
    //Serviceupgrade 服务错误 message view
    protected TGServiceErrorView mServiceShowErrorView;
    protected SpeedDialog mSpeedDialog;
    //Bottom control view
    protected FrameLayout bottomControlView;
    protected FrameLayout screenshotGroup;
    protected FrameLayout speedGroup;
    protected FrameLayout screenCapGroup;
    protected FrameLayout downloadGroup;
    public View dateContainer;
    /**
     * Lets setEnterSetupCMD send its command once; onDestroy clears it.
     */
    public boolean enterSetupSent = false;
    protected ErrorMessageListener mErrorMessageListener;
    protected String webUrl = "";
    protected int webViewHeight = 0;
    protected final WebViewHelper webViewHelper = new WebViewHelper();
    protected RelativeLayout rlWebView;
    protected RelativeLayout rlStatusView;
    protected RoundWebview webView;
    /**
     * Last status pushed by the player view's listener, registered in onViewCreated;
     * isCameraNormalStatus compares it with STATUS_NONE.
     */
    public int cameraPlayerStatus = 0;
    /**
     * Portrait and landscape calendar pickers; both get the same lock dates and the same day-click
     * routing, and onDateLabelClick picks one by orientation.
     */
    public final CalendarDialog calendarDialog = new CalendarDialog();
    public final CalendarLanscape calendarLandscape = new CalendarLanscape();
    /**
     * Starts at the system date and is replaced by the parsed mRecordDay in setupCalendarData and
     * by each day selectDate accepts.
     */
    public LocalDate selectedDate = LocalDate.now();
    /**
     * Coroutine job of the running SD mark-date query; cancelled before a new query starts and in
     * onDestroy.
     */
    public @Nullable
    Job markDatesJob;
    /**
     * Days passed to both calendars as marked days; only a successful query result replaces the
     * list.
     */
    public List<LocalDate> markDates = new ArrayList<>();
    /**
     * From the EXT_PLAYBACK_START argument. While it is set, resume skips rePlayCurrentTime except
     * for play type 1; addPlayBackFooterView clears it.
     */
    protected boolean mIsAnimationsStart;
    /**
     * Layout params for a web view built in code; applyWebViewHeight replaces them with the
     * attached view's own params.
     */
    public RelativeLayout.LayoutParams webViewLayoutParams = null;
    public TextView recordDayText;
    public ImageView deviceNameArrow;
    public ImageView lastDayArrow;
    public ImageView nextDayArrow;
    public View calendarControl;
    //云服务参数
    protected boolean isFreeReceiveCloudService = false;//标记当前设备是否有免费的云服务
    /**
     * At most one of these two is filled: the device-card entry when the device uses service
     * icons, the status bean otherwise.
     */
    protected ServiceStatusData mFreeReceiveCloudServiceData = null;//设备免费的云服务类型
    protected ServiceStatusBean mFreeReceiveCloudServiceBean = null;//设备免费的云服务类型
    /**
     * Playback engine assigned by the subclass in createTGPlayback; every use in this class checks
     * it for null first.
     */
    protected TGPlayback mTGPlayback;
    /**
     * Injected by Hilt; this class uses it for the SD mark-date query.
     */
    @Inject
    public SDVideoRepositoryBridge sdVideoRepositoryBridge;
    public View dateBgView;
    /**
     * Selected day as a yyyy-MM-dd string; it drives the wheel selection, the calendar label,
     * getRecordList calls and the player's date line.
     */
    protected String mRecordDay;
    /**
     * Default number of days before the cloud calendar's pre-lock date; lamp devices use 7
     * instead.
     */
    protected static final int DAY_OF_AGO = 30;

    /**
     * Subclass hook that loads records for a day given in the same yyyy-MM-dd form as mRecordDay.
     */
    public abstract void getRecordList(String theDate);

    public abstract void setListener();

    public abstract void onPlaybackPause();

    public abstract void onMediaPlayUpdated(long pts);

    public abstract void onMediaCloudPlayUpdated(long pts);

    public abstract void playBackControl(boolean enable);

    public abstract void showPlaybackControl(boolean enable);

    public abstract void rePlayCurrentTime();

    public abstract void playbackMediaSyncPause();

    /**
     * Expected to assign mTGPlayback; onCreate sets the time zone and listener only when it is
     * non-null afterwards.
     */
    public abstract void createTGPlayback();

    /**
     * 1 and 2 are the only values this class branches on: soft decoding and always replaying on
     * resume for 1, cloud service handling and the battery early return for 2.
     */
    public abstract int getPlayType();

    /**
     * Chooses between the horizontal date wheel and the calendar bar in initDateList.
     */
    public abstract DateUiStyle dateUiStyle();


    public void fixVideoFrame(TimeLapseAVFrames avFrame) {

    }

    public void setPlaybackRunListener(OnPlaybackRunListener listener) {
        mPlaybackRunListener = listener;
    }

    public void setBottomControlViewListener(OnBottomControlViewListener listener) {
        onBottomControlViewListener = listener;
    }

    /**
     * 停止直播，切换到回放
     */
    public void stopLive() {
        // Clearing every pending callback on the shared main handler keeps queued live-view work
        // from running after the switch. The player is reset and hidden only on the first switch,
        // while mIsPlayblackRunning is still false. Later calls only show the control button and
        // drop the media sync buffer floor to zero.
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        if (mCamera != null && mCamera.isConnected() && mCamera.isRunningLiveVideo()) {
            CameraBaseActivity activity = (CameraBaseActivity) getActivity();
            if (activity != null) {
                activity.stopShow();
            }
        }
        if (mPlaybackRunListener != null) {
            mPlaybackRunListener.onPlaybackRun(true);
        }

        if (cameraPlayerView != null) {
            cameraPlayerView.setCameraType(getPlayType(), mDeviceItem);
            TGLog.i("SdCardPlayBackFragment", "stopLive mIsPlayblackRunning = " + mIsPlayblackRunning);
            if (!mIsPlayblackRunning) {
                cameraPlayerView.playbackResetMin();
                cameraPlayerView.switchPlayerHide();
                cameraPlayerView.playerHide();
            }
            //显示播放按钮
            cameraPlayerView.showControlBtn(true);
            updateMediaBuffer();
        }

        mIsPlayblackRunning = true;
    }

    /**
     * Drops the media sync minimum frame buffer to zero. It dereferences cameraPlayerView
     * directly, so callers must have it set; stopLive calls it inside its own null check.
     */
    public void updateMediaBuffer() {
        if (cameraPlayerView.getMediaSync() != null) {
            cameraPlayerView.getMediaSync().setFrameBufferMin(0);
        }
    }

    public int getLayoutResID() {
        return R.layout.play_back_fragment;
    }

    /**
     * The arguments are read before createTGPlayback so the subclass already sees the device and
     * camera. The engine gets an adapter that forwards each callback to this fragment's own
     * method, which lets onDestroy detach it by setting the listener to null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
        createTGPlayback();
        if (mTGPlayback != null) {
            if (mTimeZone == null) {
                mTimeZone = TimeZone.getDefault();
            }
            mTGPlayback.setTimeZone(mTimeZone);
            mTGPlayback.setPlaybackMediaListener(new PlaybackMediaListener() {
                @Override
                public void onPlaybackAudioData(AVFrames avFrames) {
                    PlayBackBaseFragment.this.onPlaybackAudioData(avFrames);
                }

                @Override
                public void onPlaybackVideoData(AVFrames avFrames) {
                    PlayBackBaseFragment.this.onPlaybackVideoData(avFrames);
                }

                @Override
                public void onPlaybackRecordListResp(boolean isGotList, boolean hasRecord) {
                    PlayBackBaseFragment.this.onPlaybackRecordListResp(isGotList, hasRecord);
                    // Without braces, only the SD card subclass posts this toggle: the
                    // display-mode icon shows when the list has records and hides otherwise. The
                    // change goes through the UI thread because it touches a view.
                    if(PlayBackBaseFragment.this  instanceof SdCardPlayBackFragment)
                    TGThreadPool.executeOnUiThread(() -> {
                        if (mDisplayMode != null) {
                            mDisplayMode.setVisibility(hasRecord ? View.VISIBLE : View.GONE);
                        }
                    });
                }

                @Override
                public void onPlaybackOssFailed(long offsetTimeInSecond, int subType) {
                    PlayBackBaseFragment.this.onPlaybackOssFailed(offsetTimeInSecond, subType);
                }

                @Override
                public void onPlaybackSDNextTimePart(long nextPlaybackPts) {
                    PlayBackBaseFragment.this.onPlaybackSDNextTimePart(nextPlaybackPts);
                }
            });
        }

        Log.i(TAG, "oncreate PlayType =" + getPlayType() + "isAov = " + DeviceItemHelper.isAovDevice(mDeviceItem));

        // Play type 1 on devices that isAovDevice accepts switches the shared decoder config to
        // software decoding; onDestroy switches it back under the same condition.
        if (getPlayType() == 1) {
            if (DeviceItemHelper.isAovDevice(mDeviceItem)) {
                MediaDecoderConfig.getInstance().setUseSoftDecoder(true);
            }
        }
    }

    /**
     * Finds and binds views only. bottom_control_view must exist in the layout, because its
     * children are looked up without a null check.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResID(), container, false);
        dateContainer = rootView.findViewById(R.id.dateContainer);
        mServiceShowErrorView = rootView.findViewById(R.id.error_lock_service);
        playBackView = rootView.findViewById(R.id.playback_view);
        mStatusView = rootView.findViewById(R.id.status_view);
        mStatusLoading = rootView.findViewById(R.id.status_loading);
        rlStatusView = rootView.findViewById(R.id.rl_status);
        if (playBackView != null) {
            //设置属性
            playBackView.setDeviceItem(mDeviceItem);
            playBackView.setDeviceUIHelper(mDeviceUIHelper);
        }
        playbackLayout = rootView.findViewById(R.id.playbackview);
        mPlayerSpeedLayout = rootView.findViewById(R.id.camera_live_player_speed_layout);
        adView = rootView.findViewById(R.id.play_back_sdcard_ad);

        //web view
        initWebView(rootView);

        //bottom control view
        bottomControlView = rootView.findViewById(R.id.bottom_control_view);
        screenshotGroup = bottomControlView.findViewById(R.id.screenshotGroup);
        screenCapGroup = bottomControlView.findViewById(R.id.screencapGroup);
        downloadGroup = bottomControlView.findViewById(R.id.downloadGroup);
        speedGroup = bottomControlView.findViewById(R.id.speedGroup);
        speedIcon = bottomControlView.findViewById(R.id.speedIcon);
        setupPlaybackViewListener();
        bindScreenshotClick();
        bindScreenCapClick();
        bindDownloadClick();
        bindSpeedClick();
        return rootView;
    }

    /**
     * Cancels the mark-date query, clears the engine and detaches its listener, and resets the
     * saved speed index for this class. It also lets a later instance send the enter-setup command
     * again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (markDatesJob != null) {
            markDatesJob.cancel(null);
        }
        TGLog.i(TAG, "onDestroy");
        if (mTGPlayback != null) {
            mTGPlayback.clear();
        }
        if (mTGPlayback != null) {
            mTGPlayback.setPlaybackMediaListener(null);
        }
        // Index 0 is the slot setSpeed saves for speed 1, so the speed dialog for this class
        // starts at speed 1 next time.
        SpeedDialog.saveIndex(getActivity(), 0, getClass().getSimpleName());
        enterSetupSent = false;
        Log.i(TAG, "onDestroy PlayType =" + getPlayType() + "isAov = " + DeviceItemHelper.isAovDevice(mDeviceItem));

        if (getPlayType() == 1) {
            if (DeviceItemHelper.isAovDevice(mDeviceItem)) {
                MediaDecoderConfig.getInstance().setUseSoftDecoder(false);
            }
        }

    }

    /**
     * Audio is stopped only when live video is not running, so pausing here leaves live audio
     * alone. The scroll and jump runnables are removed and the whole main handler is cleared, so
     * nothing queued fires against a stopped player.
     */
    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(TAG, "onPause");
        if (mCamera != null && mTGPlayback != null) {
            if (!mCamera.isRunningLiveVideo()) {
                mTGPlayback.stopAudio();
            }
            mTGPlayback.stopShow();
            mTGPlayback.clear();
        }
        if (mIsPlayblackRunning && cameraPlayerView != null) {
            playbackMediaSyncPause();
            cameraPlayerView.playbackResetMin();
            cameraPlayerView.switchPlayerHide();
        }
        mPlaybackRunnableHelper.removeTimeRuleViewJumpNextRunnable();
        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Reapplies the orientation layout, then sets the display-mode icon: hidden for the SD card
     * subclass, shown for the rest. The lookup covers the case where initCalendarControl never
     * bound the icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        configurationView(getResources().getConfiguration().orientation);
        if (cameraPlayerView != null) {
            cameraPlayerView.showControlBtn(mIsPlayblackRunning);
        }
        if (mDisplayMode == null && getView() != null) {
            mDisplayMode = getView().findViewById(com.tg.message.R.id.displayMode);
        }
        if (mDisplayMode != null) {
            if (this instanceof SdCardPlayBackFragment) {
                mDisplayMode.setVisibility(View.GONE);
            } else {
                mDisplayMode.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPlaybackAudioData(AVFrames avFrames) {
        if (onICameraAVListener != null) {
            onICameraAVListener.receiveAudioData(avFrames);
        }
    }

    /**
     * Sub type 0 goes to the main video channel and any other value to the secondary one. Every
     * video frame also hides the lost-file popup, so it disappears once frames arrive.
     */
    @Override
    public void onPlaybackVideoData(AVFrames avFrames) {
        TGLog.d("CameraPlayerPiPVerticalView", "onPlaybackVideoData  getSubType:" + avFrames.getSubType());
        if (onICameraAVListener != null) {
            if (avFrames.getSubType() == 0) {
                onICameraAVListener.receiveVideoData(avFrames);
            } else {
                onICameraAVListener.receiveSubVideoData(avFrames);
            }
        }
        mLostFilePopupWindowHelper.hide();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationView(newConfig.orientation);
    }


    /**
     * Landscape hides the ad, the display-mode icon, the bottom line and the subclass controls.
     * Portrait restores the playback view, hides the speed layout through setLayoutShow, and shows
     * the display-mode icon only for the cloud subclass. mDisplayMode, bottomLine and the calendar
     * views are used directly, so initCalendarControl must already have bound them.
     */
    @Override
    public void configurationView(int orientation) {
        if (playBackView != null) {
            playBackView.onConfigurationChanged(orientation);
        }
        if (cameraPlayerView != null) {
            cameraPlayerView.onConfigurationChanged(orientation);
        }

        // isLandscape is inherited state that is also read by the touch listener, the web panel
        // and the date-label click.
        isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLandscape) {
            playbackLayout.setBackgroundResource(com.appbase.custom.R.color.camera_content_bg);
            showPlaybackControl(false);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            mDisplayMode.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        } else {
            setLayoutShow(true, false);
            playbackLayout.setBackgroundResource(com.appbase.custom.R.color.global_customize_fixed_color_light_gray);
            showPlaybackControl(true);
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
            // This condition governs only the next statement; the bottom line below is shown for
            // every subclass.
            if(( this instanceof CloudPlayBackFragment))
            mDisplayMode.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }
        changeCalendarView(orientation);
    }
    /**
     * Restyles the calendar bar to suit the background. Landscape uses a gray background, white
     * text and arrows, and a 10 dp top margin. Portrait uses a white rounded card, dark text and a
     * zero margin. Every view touched here comes from initCalendarControl.
     */
    public void changeCalendarView(int orientation) {
        boolean isLand = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLand) {
            dateBgView.setBackgroundResource(com.module.commonui.R.drawable.bg_gray);
            recordDayText.setTextColor(getResources().getColor(com.appbase.custom.R.color.white));
            lastDayArrow.setImageResource(com.appbase.custom.R.drawable.selector_arrow_white);
            nextDayArrow.setImageResource(com.appbase.custom.R.drawable.selector_arrow_white);
            deviceNameArrow.setImageResource(com.appbase.custom.R.drawable.ic_brirolin_global_icon_ptz_down_white);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) calendarControl.getLayoutParams();
            marginLayoutParams.topMargin = DimenUtil.dp2px(getActivity(), 10);
            calendarControl.setLayoutParams(marginLayoutParams);
        } else {
            dateBgView.setBackgroundResource(com.ixdevex.icam.feat.device.R.drawable.bg_white_round_10dp);
            recordDayText.setTextColor(Color.parseColor("#0E1012"));
            lastDayArrow.setImageResource(com.appbase.custom.R.drawable.selector_arrow);
            nextDayArrow.setImageResource(com.appbase.custom.R.drawable.selector_arrow);
            deviceNameArrow.setImageResource(com.appbase.custom.R.drawable.ic_brirolin_global_icon_ptz_down_black);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) calendarControl.getLayoutParams();
            marginLayoutParams.topMargin = DimenUtil.dp2px(getActivity(), 0);
            calendarControl.setLayoutParams(marginLayoutParams);
        }
    }
    public void setAnimationsStart(boolean animationsStart) {
        mIsAnimationsStart = animationsStart;
    }

    public void setPlayblackRunning(boolean playblackRunning) {
        mIsPlayblackRunning = playblackRunning;
    }

    /**
     * The host must be a CameraBaseActivity; its player view is taken over and its live view
     * hidden.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CameraBaseActivity activity = (CameraBaseActivity) getActivity();
        if (activity != null) {
            cameraPlayerView = activity.getPlayerView();
            //隐藏直播播放器
            cameraPlayerView.setLiveViewShow(false);
        }

        // A jump time gives the day from its first ten characters, so a value shaped yyyy-MM-dd
        // HH:mm:ss yields its yyyy-MM-dd part, and the view is marked as opened from an event.
        // Otherwise the day comes from DateUtil.getSDFTimeYMd for the device time zone.
        if (!TextUtils.isEmpty(mJumpEventTime)) {
            mRecordDay = mJumpEventTime.substring(0, 10).trim();
            playBackView.isEventForward = true;
        } else {
            mRecordDay = DateUtil.getSDFTimeYMd(mTimeZone);
        }
        playBackView.setPlayType(getPlayType());
        boolean isScrolled = mDeviceUIHelper != null && mDeviceUIHelper.isScrolled();
        // The ruler is preset only when the device has no service, the helper reports no scroll,
        // and the connection is not local.
        if (!DeviceHelper.hasServe(mDeviceItem, getPlayType() == 1) && !isScrolled
                && !ActivityHelper.isLocalConnect(getActivity())) {
            playBackView.setCurrentTime(86400, false);
        }

        // initDateList reads the mRecordDay set above, so it must run after that branch.
        initDateList();
        setListener();
        showWebView();
        mServiceShowErrorView.getButton().setOnClickListener(this::onServiceButtonClick);
        if (cameraPlayerView != null) {
            cameraPlayerView.setOnCameraPlayerStatusListener(this::setCameraPlayerStatus);
        }

    }


    /**
     * Builds 30 entries, oldest first: the loop runs from 29 days back down to 0, so entry k is 29
     * - k days back and the last entry is the current day. The selection defaults to that last
     * entry and moves to whichever entry's date equals mRecordDay. For example, a record day three
     * days back lands at index 26. With prestore, service counts as present and the days become
     * the larger of the plan and preview days.
     */
    @SuppressLint("NotifyDataSetChanged")
    protected void refreshDateWheel() {
        if (mMessageDateAdapter == null) {
            return;
        }
        wheelData.clear();
        boolean isHasServe = DeviceHelper.hasServe(mDeviceItem, getPlayType() == 1);
        int serviceDays = DeviceHelper.getSaveDays(mDeviceItem);
        if (DeviceHelper.hasPrestore(mDeviceItem)) {
            serviceDays = Integer.max(serviceDays, mDeviceItem.server_data.preview_days);
            isHasServe = true;
        }
        String[] weeks = getResources().getStringArray(com.appbase.custom.R.array.calendar_weeks);
        int selectedDate = 29; // 默认日期锁定在最后一天
        for (int i = 29; i >= 0; --i) {
            WheelData data = new WheelData();
            data.status = getDateStatus(isHasServe, i, serviceDays);
            // The day-of-week value starts at one, so one is subtracted to index the week-name
            // array.
            data.week = weeks[DateUtil.getDayOffWeek(i, mTimeZone) - 1];
            data.date = DateUtil.getLastSomeDate(i, mTimeZone);
            wheelData.add(data);
            if (TextUtils.equals(data.date, mRecordDay)) {
                selectedDate = wheelData.size() - 1;
            }
        }

        mMessageDateAdapter.setSelectedDay(selectedDate);
        mMessageDateAdapter.notifyDataSetChanged();
        // Scrolls to the end so the current day is visible; the selected entry can lie off-screen.
        mRollDateRv.scrollToPosition(wheelData.size() - 1);
    }

    /**
     * Returns 1 for every entry whatever the inputs; subclasses can override it to grade days by
     * daysAgo and serviceDays.
     */
    public int getDateStatus(boolean isHasServe, int daysAgo, int serviceDays) {
        return 1;
    }

    /**
     * In portrait, pressing the playback view hides the bottom control bar and releasing it brings
     * the bar back. In landscape the bar is left alone.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupPlaybackViewListener() {
        if (playBackView != null) {
            playBackView.setOnPlayBackViewEventListener(new ACPlayBackView.OnPlayBackViewEventListener() {

                @Override
                public void onDown() {
                    if (bottomControlView != null && !isLandscape) {
                        bottomControlView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onUp() {
                    if (bottomControlView != null && !isLandscape) {
                        // For the SD card subclass the bar returns only when the card size is
                        // positive, so both the -999 default and zero keep it hidden.
                        if (PlayBackBaseFragment.this instanceof SdCardPlayBackFragment) {
                            bottomControlView.setVisibility(mSdCardSize <= 0 ? View.GONE : View.VISIBLE);
                        } else {
                            bottomControlView.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });
        }
    }

    private void bindScreenCapClick() {
        if (screenCapGroup != null) {
            screenCapGroup.setOnClickListener(this::onScreencapClick);
        }
    }

    private void bindScreenshotClick() {
        if (screenshotGroup != null) {
            screenshotGroup.setOnClickListener(this::onScreenshotClick);
        }
    }

    private void bindDownloadClick() {
        if (downloadGroup != null) {
            downloadGroup.setOnClickListener(this::onDownloadClick);
        }
    }

    private void bindSpeedClick() {
        if (speedGroup != null) {
            speedGroup.setOnClickListener(this::onSpeedGroupClick);
        }
    }

    /**
     * Does nothing before the view exists. The calendar style also starts the SD mark-date query,
     * whichever subclass chooses it.
     */
    public void initDateList() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        if (dateUiStyle() == DateUiStyle.CALENDAR) {
            initCalendarControl(rootView);
            setupCalendarData();
            querySdVideoMarkDates();
        } else {
            initDateRoll(rootView);
            refreshDateWheel();
        }
    }

    /**
     * Each call creates a new adapter over the shared wheelData list and replaces the previous
     * one.
     */
    private void initDateRoll(View rootView) {
        mRollDateRv = rootView.findViewById(R.id.rv_playback_date);
        View centerLine = rootView.findViewById(R.id.playback_center_line);
        mRollDateRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mMessageDateAdapter = new MessageDateAdapter(wheelData);
        mRollDateRv.setAdapter(mMessageDateAdapter);
        mRollDateRv.setVisibility(View.VISIBLE);
        centerLine.setVisibility(View.VISIBLE);
    }

    public void setWebHeight(int height) {
        webViewHeight = height;
    }

    public void setWebUrl(String url) {
        webUrl = url;
    }

    /**
     * When the host activity already has its own web panel open, this panel is torn down instead.
     * Otherwise the container and view are shown only for a non-empty URL in portrait, and an
     * empty URL removes the view. A click inside the page clears the activity's open flag, calls
     * its showWebView and hides this container. If the view was removed earlier, a new one is
     * built in code, sized from webViewHeight and added to the container.
     */
    public void showWebView() {
        String url = webUrl;
        CameraBaseActivity activity = (CameraBaseActivity) getActivity();
        if (activity instanceof CameraViewActivity) {
            if (((CameraViewActivity) activity).isOpenWebview()) {
                removeView();
                return;
            }
        }
        if (rlWebView != null)
            rlWebView.setVisibility(!StringUtils.isEmpty(url) && !isLandscape ? View.VISIBLE : View.GONE);
        if (webView != null) {
            webView.setVisibility(!StringUtils.isEmpty(url) && !isLandscape ? View.VISIBLE : View.GONE);
        }
        if (StringUtils.isEmpty(url)) {//没有数据的时候移除view
            removeView();
            return;
        }
        webViewHelper.setContext(getActivity());
        webViewHelper.setOnWebViewClickListener(() -> {
            TGThreadPool.executeOnUiThread(() -> {
                if (activity instanceof CameraViewActivity) {
                    ((CameraViewActivity) activity).setOpenWebview(false);
                    ((CameraViewActivity) activity).showWebView();
                }
                rlWebView.setVisibility(View.GONE);
            });
        });
        if (webView == null) {

            webView = new RoundWebview(getContext());
            if (webViewLayoutParams == null) {
                webViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A zero height keeps the new view collapsed until applyWebViewHeight runs with a
                // non-zero height.
                webViewLayoutParams.height = webViewHeight == 0 ? 0 : webViewHeight;
            }
            webView.setLayoutParams(webViewLayoutParams);

            rlWebView.addView(webView);
            if (webView != null)
                webView.setVisibility(View.VISIBLE);
            webView.post(this::applyWebViewRadiusOnShow);
        }

        webViewHelper.setWebView(webView);
        webViewHelper.setWebUrl(url);
        webViewHelper.initWeb(true, true);
        // Posted so the height is applied on a later pass of the view's message loop, after
        // initWeb has run.
        webView.post(this::applyWebViewHeight);

    }

    /**
     * 移除webview
     */
    public void removeView() {
        // If the helper reports no view to remove, it is handed this fragment's web view and
        // removeView is called again. The field is always cleared, so the next showWebView builds
        // a fresh view.
        TGLog.d(TAG, "removeView");
        if (!webViewHelper.removeView()) {
            webViewHelper.setWebView(webView);
        }
        webViewHelper.removeView();
        webView = null;
    }

    /**
     * Add the event footer view
     */
    public void addPlayBackFooterView() {
        // Clearing the start-animation flag lets every later resume call rePlayCurrentTime.
        playBackView.addEventFooterView();
        mIsAnimationsStart = false;
    }

    /**
     * 视频播放状态变化
     */
    public void onMediaPlayChanged(boolean playing) {
        // On play, pending scroll and jump-next runnables are dropped and auto-scroll is
        // rescheduled after 1000 / speed ms. For example, speed 4 gives 250 ms and speed 3 gives
        // 333 by integer division. A change to not playing does nothing here.
        if (playing) {
            mPlaybackRunnableHelper.removeAutoScrollRunnable();
            mPlaybackRunnableHelper.removeTimeRuleViewJumpNextRunnable();
            if (mTGPlayback != null) {
                mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed());
            }
        }
    }

    public boolean isVideoPause() {
        return cameraPlayerView != null && cameraPlayerView.isVideoPause();
    }

    public void setErrorMessageListener(ErrorMessageListener listener) {
        mErrorMessageListener = listener;
    }

    /**
     * Before playback has started, the player goes back to type 0 and the activity helper connects
     * the camera. During playback, battery devices on play type 2 return at once, skipping audio
     * and the date line. Other devices reconnect only if the camera has dropped. Play type 1
     * always replays the current time; the others do so only when no start animation is pending.
     */
    public void resume() {
        CameraBaseActivity activity = (CameraBaseActivity) getActivity();
        if (!mIsPlayblackRunning) {
            if (cameraPlayerView != null) {
                cameraPlayerView.setCameraType(0, mDeviceItem);
            }
            ActivityHelper.connect(activity, mCamera);
        } else {
            if (getPlayType() == 2 && DeviceHelper.isBatteryDevice(mDeviceItem)) {
                return;
            }
            if (mCamera != null && !mCamera.isConnected()) {
                if (activity != null) {
                    activity.connect();
                }
            }
        }

        if (activity != null) {
            playBackView.setLocal(activity.isLocalConnect());
        }

        if (getPlayType() == 1 || !mIsAnimationsStart) {
            rePlayCurrentTime();
        }
        if (cameraPlayerView != null) {
            cameraPlayerView.setDateLine(mRecordDay);
        }
        if (mTGPlayback != null) {
            mTGPlayback.startAudio();
        }
    }


    /**
     * Also recomputes the time zone and the free cloud-service fields, so both follow the latest
     * device data.
     */
    @Override
    public void setDeviceItem(DeviceItem deviceItem) {
        this.mDeviceItem = deviceItem;
        if (playBackView != null) {
            playBackView.setDeviceItem(deviceItem);
        }
        updateTimeZone(deviceItem);
        loadFreeReceiveService();
    }

    public void setDeviceUIHelper(DeviceUIHelper deviceUIHelper) {
        this.mDeviceUIHelper = deviceUIHelper;
        if (playBackView != null) {
            playBackView.setDeviceUIHelper(deviceUIHelper);
        }
    }

    public String getRecordDay() {
        return mRecordDay;
    }

    public int getSdCardSize() {
        return mSdCardSize;
    }


    /**
     * Stores the size that the SD card subclass's bottom-bar logic in onUp reads.
     */
    public void setSdCardSize(int sdCardSize, boolean isPlaying) {
        TGLog.d("sdCardSize = " + sdCardSize + ", mSdCardSize = " + mSdCardSize);
        mSdCardSize = sdCardSize;
    }

    /**
     * Expired car service offers activation with an extra tip. Otherwise the panel shows the
     * primary-plan text, clears the tip and offers an upgrade.
     */
    protected void showCarServiceError() {
        if (DeviceHelper.isCarExpired(mDeviceItem)) {
            mServiceShowErrorView.setText(getString(com.appbase.custom.R.string.playback_car_service_disable));
            mServiceShowErrorView.setTextTip(getString(com.appbase.custom.R.string.playback_car_service_disable_tips));
            mServiceShowErrorView.setButtonText(getString(com.appbase.custom.R.string.text_activate_now));
        } else {
            mServiceShowErrorView.setText(getString(com.appbase.custom.R.string.playback_car_service_primary1));
            mServiceShowErrorView.setTextTip(null);
            mServiceShowErrorView.setButtonText(getString(com.appbase.custom.R.string.upgrade_now));
        }
    }

    public TGPlayback getTGPlayback() {
        return mTGPlayback;
    }

    /**
     * 显示EmptyData
     */
    public void showEmptyDataStatus() {
        // The null check on mStatusView also covers the spinner and the container, which are found
        // in the same layout.
        if (mStatusView != null) {
            mStatusLoading.setVisibility(View.GONE);
            mStatusView.setText(com.appbase.custom.R.string.sd_playback_empty);
            mStatusView.setVisibility(View.VISIBLE);
            rlStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示StatusLoading
     */
    public void showLoadingStatus() {
        if (mStatusView != null) {
            mStatusLoading.setVisibility(View.VISIBLE);
            mStatusView.setText(com.appbase.custom.R.string.record_video_loading);
            mStatusView.setVisibility(View.VISIBLE);
            rlStatusView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The panel is shown before its text is set; without a device item it appears with whatever
     * text it already holds.
     */
    public void showCloudUpgrade() {
        mServiceShowErrorView.setVisibility(View.VISIBLE);
        if (mDeviceItem != null) {
            if (DeviceHelper.isCar(mDeviceItem)) {
                showCarServiceError();
            } else {
                showNoneCloudError();
            }
        }

    }

    public void showDateView() {
        dateContainer.setVisibility(View.VISIBLE);
    }

    public void hideDateView() {
        dateContainer.setVisibility(View.GONE);
    }

    public boolean isPlaybackFinish() {
        return cameraPlayerView != null && cameraPlayerView.isPlaybackFinish();
    }

    /**
     * Receives updates from the player view listener registered in onViewCreated.
     */
    public void setCameraPlayerStatus(int status) {
        TGLog.d("播放器状态", "Playback 状态更新" + cameraPlayerStatus);
        cameraPlayerStatus = status;
    }


    public boolean isCameraNormalStatus() {
        return cameraPlayerStatus == CameraPlayerStatusView.STATUS_NONE;
    }

    /**
     * Resets the three fields, then picks the service list by useServiceIcon. The scan stops at
     * the first entry whose type DeviceHelper maps to CLOUD, and the flag is set only if that
     * entry is free to receive, so later cloud entries are never looked at. Entries with empty
     * types are skipped, and a null or empty list leaves everything cleared.
     */
    protected void loadFreeReceiveService() {
        isFreeReceiveCloudService = false;
        mFreeReceiveCloudServiceData = null;
        mFreeReceiveCloudServiceBean = null;
        if (mDeviceItem != null) {
            if (mDeviceItem.useServiceIcon) {
                if (mDeviceItem.serviceStatusOfDeviceCard != null && !mDeviceItem.serviceStatusOfDeviceCard.isEmpty()) {
                    for (ServiceStatusData bean : mDeviceItem.serviceStatusOfDeviceCard) {
                        if (!TextUtils.isEmpty(bean.getType())) {
                            DeviceHelper.UIServiceType type = DeviceHelper.getServiceType(mDeviceItem, bean.getType());
                            if (type == DeviceHelper.UIServiceType.CLOUD) {
                                if (bean.isFreeReceive()) {
                                    isFreeReceiveCloudService = true;
                                    mFreeReceiveCloudServiceData = bean;
                                }
                                break;// 只看第一个云服务
                            }
                        }
                    }
                }
            } else {
                if (mDeviceItem.serviceStatusBeans != null && !mDeviceItem.serviceStatusBeans.isEmpty()) {
                    for (ServiceStatusBean bean : mDeviceItem.serviceStatusBeans) {
                        if (!TextUtils.isEmpty(bean.getType())) {
                            DeviceHelper.UIServiceType type = DeviceHelper.getServiceType(mDeviceItem, bean.getType());
                            if (type == DeviceHelper.UIServiceType.CLOUD) {
                                if (bean.isFreeReceive()) {
                                    isFreeReceiveCloudService = true;
                                    mFreeReceiveCloudServiceBean = bean;
                                }
                                break;// 只看第一个云服务
                            }
                        }
                    }
                }
            }
        }
    }

    /***
     * 设置无云服务时的提示文字和按键
     */
    protected void showNoneCloudError() {
        // With neither a CLOUD_SERVICE_STORAGE service nor storage, only the empty-data text is
        // set. Otherwise the panel offers activation with the no_sdcard_restart_camera tip.
        if (mDeviceItem.findService("CLOUD_SERVICE_STORAGE") == null && !mDeviceItem.haveStorage) {
            mServiceShowErrorView.setEmptyDataText(getString(com.appbase.custom.R.string.upgrade_cloud_desc));
        } else {
            mServiceShowErrorView.setText(getString(com.appbase.custom.R.string.playback_none_cloud));
            mServiceShowErrorView.setTextTip(getString(com.appbase.custom.R.string.no_sdcard_restart_camera));
            mServiceShowErrorView.setButtonText(getString(com.appbase.custom.R.string.text_activate_now));
        }
    }

    public void setCarPrimaryService() {
        playBackView.setBuyCloudServiceShow(getPlayType() == 2, cameraPlayerView != null && cameraPlayerView.isMultiChannels());
    }

    /**
     * Empties the ruler and the event list, tells the error listener while playback runs, then
     * picks one prompt. Free-receive devices without a CLOUD_SERVICE_STORAGE entry get the upgrade
     * panel and stop; with one they get the free-receive prompt. Next come store-purchase devices,
     * then 4G cloud devices: the expired prompt when they have service but no 4G cloud, the SIM
     * purchase prompt otherwise. All other devices get the generic buy prompt.
     */
    public void cloudNoneService() {
        timeRuleList.clear();
        eventList.clear();
        playBackView.setTimePartList(timeRuleList);
        playBackView.setEventList(eventList);
        if (mIsPlayblackRunning && mErrorMessageListener != null) {
            mErrorMessageListener.onNoServe();
        }
        if (isFreeReceiveCloudService) {
            if (mDeviceItem.findService("CLOUD_SERVICE_STORAGE") == null) {
                showCloudUpgrade();
                return;
            }
            playBackView.setFreeReceiveCloudShow();
        } else if (DeviceHelper.is4GDevice(mDeviceItem) && isOverseasDevice() || DeviceHelper.showSupportStorage4GDevice(mDeviceItem)) {
            playBackView.setBuyCloudServiceFromGoogle4gShow();
        } else if (DeviceHelper.is4GSupportCloud(mDeviceItem)) {
            if (DeviceHelper.hasServe(mDeviceItem, getPlayType() == 1) && !DeviceHelper.is4GHasCloud(mDeviceItem)) {
                playBackView.setExpiredSimCloudServiceShow();
            } else {
                playBackView.setBuySimCloudServiceShow();
            }
        } else {
            playBackView.setBuyCloudServiceShow(getPlayType() == 2, cameraPlayerView != null && cameraPlayerView.isMultiChannels());
        }
    }

    public void onDisplayModeClick() {


    }

    // 查询设备云服务信息
    private void queryServiceInfo() {
        // Errors are only logged. On success, the entry keyed by this device's uuid updates the
        // local device item. For play type 2, a qualifying service either shows the buy prompt on
        // car primary plans, or clears the cached record day, reloads the list and hides the
        // prompt. Without a qualifying service it falls back to cloudNoneService.
        if (mDeviceItem == null)
            return;
        ServiceInfoHelper.getServiceInfo(mDeviceItem.uuid, new ServiceInfoHelper.ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>>() {
            @Override
            public void onError(int code, String msg) {
                String errorMsg = "errorCode = " + code + " , errorInfo = " + msg;
                TGLog.i(TAG, "[query][onResponseError] " + errorMsg);
            }

            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> resp) {
                TGLog.i(TAG, "[query][onSuccess] resp = " + resp);
                if (resp != null) {
                    DeviceServiceStatusBean keysBean = resp.get(mDeviceItem.uuid);
                    if (keysBean != null) {
                        DeviceFieldMappingKt.applyService(mDeviceItem, keysBean);//更新本地云服务参数
                        if (getPlayType() == 2) {

                            if (DeviceHelper.hasLampServerProfessional(mDeviceItem) || DeviceHelper.hasCloudService(mDeviceItem) || DeviceHelper.isSupportStorage4GDevice(mDeviceItem) || DeviceHelper.hasBirdFeederServer(mDeviceItem) || DeviceItemHelper.isTrailCam(mDeviceItem)) {
                                if (DeviceHelper.isCarPrimary(mDeviceItem)) {
                                    setCarPrimaryService();//buy cloud service展示

                                } else {
                                    resetRecordDayOf(PlayBackBaseFragment.this);
                                    getRecordList(mRecordDay);//调用获取录像列表接口，并隐藏buy cloud service
                                    playBackView.setBuyCloudServiceHidden(true);
                                }

                            } else {
                                cloudNoneService();
                            }

                        }

                    }
                }
            }
        });
    }

    public static void resetRecordDayOf(PlayBackBaseFragment playBackBaseFragment) {
        playBackBaseFragment.resetRecordDayFetch();
    }

    /**
     * Only the cloud subclass tracks a current getting-record day, which this clears; other
     * subclasses are left untouched.
     */
    public final void resetRecordDayFetch() {
        if (this instanceof CloudPlayBackFragment) {
            CloudPlayBackFragment fragment = (CloudPlayBackFragment) this;
            fragment.setCurrentGettingRecordDay("");
        }
    }

    /**
     * cloudNoneService notifies this while playback is running and the device has no service.
     */
    public static interface ErrorMessageListener {

        public void onNoServe();

    }

    /**
     * The event name depends on play type, storage and online state, but only the non-car path
     * passes it on; car devices open the car service page.
     */
    public void onServiceButtonClick(View v) {
        String eventName = "";
        boolean isOffline = mDeviceItem != null && !DeviceHelper.isOnline(mDeviceItem);
        if (getPlayType() == 2) {
            if (mDeviceItem != null && mDeviceItem.haveStorage) {
                eventName = "Live Page - Cloud Recording Playback - Upgrade";
            } else {
                eventName = isOffline ? "LivePage_CloudRecordingDeviceOffline_ExtendUsage" : "LivePage_CloudRecording_ExtendUsage";
            }
        } else {
            eventName = isOffline ? "LivePage_CardRecordingDeviceOffline_ExtendUsage" : "LivePage_CardRecording_ExtendUsage";
        }


        if (DeviceHelper.isCar(mDeviceItem)) {
            TGBusiness.getAppModule().openCarCloudServicePage(getActivity(), mDeviceItem);
        } else {
            TGBusiness.getAppModule().openAiCloudServicePage(getActivity(), mDeviceItem, "CLOUD_SERVICE_STORAGE", eventName);
        }
    }

    /**
     * ROLL is the horizontal wheel of 30 days; CALENDAR is the label with arrows and a pop-up
     * calendar.
     */
    public enum DateUiStyle {
        ROLL,
        CALENDAR
    }

    /**
     * Both copies get the same value; this class reads only mJumpEventTime.
     */
    public void setJumpEventTime(String mJumpEventTime) {
        this.mJumpEventTime = mJumpEventTime;
        this.mJumpEventTimeBak = mJumpEventTime;
    }

    /**
     * Every result, whatever its codes, clears the cached cloud record day and queries service
     * info again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resetRecordDayOf(this);
        TGLog.d(TAG, "onActivityResult");
        queryServiceInfo();

    }


    /**
     * True when the selected day is on or before the portrait dialog's last lock date; false if
     * either date is null. The landscape calendar gets the same lock date, so checking the
     * dialog's copy is enough.
     */
    public boolean isDayLockedByCurrent() {
        LocalDate preLockDate = calendarDialog.getLastLockDate();
        if (selectedDate != null && preLockDate != null) {
            return selectedDate.isBefore(preLockDate) || selectedDate.isEqual(preLockDate);
        }
        return false;
    }

    /**
     * 根据选中日期显示或隐藏云服务提示
     */
    public void updateCloudServiceWarning() {
        // Only the cloud subclass is affected: a locked day with a service reminder on the
        // playback view shows the upgrade panel, and every other case hides it.
        if (this instanceof CloudPlayBackFragment) {
            if (isDayLockedByCurrent() && playBackView.haveServiceReminder()) {
                showCloudUpgrade();

            } else {
                mServiceShowErrorView.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Shows the list icon in list mode and the combine icon otherwise; it runs after each click,
     * so the icon follows the toggle made in onDisplayModeClick.
     */
    private void updateDisplayModeIcon() {
        int icon = playBackView.isListMode()
                ? com.appbase.custom.R.drawable.ic_event_display_mode_menu_list
                : com.appbase.custom.R.drawable.ic_event_display_mode_menu_combine;
        mDisplayMode.setImageResource(icon);
    }


    /**
     * Each of the four speed handlers passes the label text to the activity, not a number.
     */
    private void onSpeed1Click(TextView tvSpeed, View view) {
        onSpeedSelected(tvSpeed.getText().toString());
    }

    private void onSpeed8Click(TextView tvSpeed, View view) {
        onSpeedSelected(tvSpeed.getText().toString());
    }

    private void onSpeed4Click(TextView tvSpeed, View view) {
        onSpeedSelected(tvSpeed.getText().toString());
    }

    /**
     * Dialog callback. The cast requires the host to be a CameraViewActivity, which is told first;
     * then the icon switches for 1, 2, 4 or 8, and other values leave it as it is. The saved index
     * is written by setSpeed, not here.
     */
    @Override
    public void speedChange(int speed) {
        ((CameraViewActivity) getActivity()).onSpeedClick(speed);
        if (speed == 1) {
            speedIcon.setImageResource(com.appbase.custom.R.drawable.speed1);
        }
        if (speed == 2) {
            speedIcon.setImageResource(com.appbase.custom.R.drawable.speed2);

        }
        if (speed == 4) {
            speedIcon.setImageResource(com.appbase.custom.R.drawable.speed4);

        }
        if (speed == 8) {
            speedIcon.setImageResource(com.appbase.custom.R.drawable.speed8);

        }

    }

    private void onSpeed2Click(TextView tvSpeed, View view) {
        onSpeedSelected(tvSpeed.getText().toString());
    }

    private void onSpeedSelected(String speed) {
        FragmentActivity activity = getActivity();
        if (activity instanceof CameraViewActivity) {
            ((CameraViewActivity) activity).onSelectSpeedClick(speed);
        }
    }

    /**
     * Runs only in landscape: vertical devices go by the viewIsLand flag passed in, others by the
     * context's orientation. The four labels come from the playback_speeds array, and each is
     * shown only when speedList contains its text. Click listeners are rebound on every call.
     */
    public void setSpeedInfo(List<String> speedList, boolean viewIsLand) {

        if (DeviceItemHelper.isVerticalDevice(mDeviceItem) ? viewIsLand : AppUtil.isLandscape(requireContext())) {

            TextView tvSpeed0 = mPlayerSpeedLayout.findViewById(R.id.camera_live_player_speed);
            TextView tvSpeed1 = mPlayerSpeedLayout.findViewById(R.id.camera_live_player_speed2);
            TextView tvSpeed2 = mPlayerSpeedLayout.findViewById(R.id.camera_live_player_speed4);
            TextView tvSpeed3 = mPlayerSpeedLayout.findViewById(R.id.camera_live_player_speed8);
            String[] speeds = getResources().getStringArray(com.appbase.custom.R.array.playback_speeds);


            tvSpeed0.setText(speeds[0]);
            tvSpeed1.setText(speeds[1]);
            tvSpeed2.setText(speeds[2]);
            tvSpeed3.setText(speeds[3]);

            tvSpeed0.setVisibility(speedList.contains(tvSpeed0.getText().toString()) ? View.VISIBLE : View.GONE);
            tvSpeed1.setVisibility(speedList.contains(tvSpeed1.getText().toString()) ? View.VISIBLE : View.GONE);
            tvSpeed2.setVisibility(speedList.contains(tvSpeed2.getText().toString()) ? View.VISIBLE : View.GONE);
            tvSpeed3.setVisibility(speedList.contains(tvSpeed3.getText().toString()) ? View.VISIBLE : View.GONE);

            updateSpeedColor(speedList, tvSpeed0);
            updateSpeedColor(speedList, tvSpeed1);
            updateSpeedColor(speedList, tvSpeed2);
            updateSpeedColor(speedList, tvSpeed3);

            tvSpeed0.setOnClickListener(view -> onSpeed1Click(tvSpeed0, view));
            tvSpeed1.setOnClickListener(view -> onSpeed2Click(tvSpeed1, view));
            tvSpeed2.setOnClickListener(view -> onSpeed4Click(tvSpeed2, view));
            tvSpeed3.setOnClickListener(view -> onSpeed8Click(tvSpeed3, view));
        }
    }

    /**
     * Treats speedList.get(0) as the current speed, so the list must not be empty. The matching
     * label gets the message body color; the others turn white.
     */
    private void updateSpeedColor(List<String> speedList, TextView tvSpeed0) {
        if ((speedList.get(0)).equals(tvSpeed0.getText().toString())) {
            tvSpeed0.setTextColor(getResources().getColor(com.appbase.custom.R.color.message_body_text_color));
        } else {
            tvSpeed0.setTextColor(getResources().getColor(com.appbase.custom.R.color.white));
        }
    }

    /**
     * Built once, seeded with the player's current speed and keyed by this class's name for the
     * saved index, then reused; cameraPlayerView must be set on the first call.
     */
    public void showSpeedDialog() {
        if (mSpeedDialog == null)
            synchronized (this) {
                mSpeedDialog = SpeedDialog.newInstance(this, cameraPlayerView.getSpeedNew(), this.getClass().getSimpleName());
            }

        mSpeedDialog.show(this);
    }

    /**
     * Passes the speed to the engine; when the icon exists, 1, 2, 4 and 8 map to indexes 0 to 3,
     * so speed 4 saves index 2 under this class's name. Any other speed still reaches the engine
     * but leaves the icon and saved index alone. Without an engine nothing happens.
     */
    public void setSpeed(int speed) {
        if (mTGPlayback != null) {
            mTGPlayback.setSpeed(speed);
            if (speedIcon != null) {
                int tag = -1;
                if (speed == 1) {
                    speedIcon.setImageResource(com.appbase.custom.R.drawable.speed1);
                    tag = 0;
                }
                if (speed == 2) {
                    speedIcon.setImageResource(com.appbase.custom.R.drawable.speed2);
                    tag = 1;
                }
                if (speed == 4) {
                    speedIcon.setImageResource(com.appbase.custom.R.drawable.speed4);
                    tag = 2;
                }
                if (speed == 8) {
                    speedIcon.setImageResource(com.appbase.custom.R.drawable.speed8);
                    tag = 3;
                }
                if (tag != -1) {
                    SpeedDialog.saveIndex(getActivity(), tag, this.getClass().getSimpleName());
                }
            }
        }

    }

    /**
     * Binds the calendar bar, including mDisplayMode and bottomLine that configurationView uses
     * later, and routes both calendars' day clicks to selectDate. Then it sets the lock dates and
     * styles the bar for the current orientation.
     */
    protected void initCalendarControl(View rootView) {
        calendarDialog.setOnCalendarDayClickListener(this::onCalendarDayClick);
        calendarLandscape.setOnCalendarDayClickListener(this::onLandscapeDayClick);
        calendarControl = rootView.findViewById(R.id.calendarControl);
        calendarControl.setVisibility(View.VISIBLE);
        recordDayText = calendarControl.findViewById(com.tg.message.R.id.recordDay);
        deviceNameArrow = calendarControl.findViewById(com.tg.message.R.id.tv_message_filter_device_name_arrow);
        dateBgView = calendarControl.findViewById(com.tg.message.R.id.dateBg);
        recordDayText.setOnClickListener(this::onDateLabelClick);
        lastDayArrow = calendarControl.findViewById(com.tg.message.R.id.lastDay);
        nextDayArrow = calendarControl.findViewById(com.tg.message.R.id.nextDay);
        lastDayArrow.setOnClickListener(this::onLastDayClick);
        nextDayArrow.setOnClickListener(this::onNextDayClick);
        mDisplayMode = calendarControl.findViewById(com.tg.message.R.id.displayMode);
        bottomLine = calendarControl.findViewById(com.tg.message.R.id.bottomLine);
        mDisplayMode.setOnClickListener(this::onDisplayModeIconClick);
        updateDisplayModeIcon();
        setCalendarDialogInfo();
        changeCalendarView(isLandscape?Configuration.ORIENTATION_LANDSCAPE:Configuration.ORIENTATION_PORTRAIT);
    }

    private void onDisplayModeIconClick(View v) {
        onDisplayModeClick();
        updateDisplayModeIcon();
    }

    /**
     * The arrows step one day through selectDate, which rejects future days and, for the cloud
     * subclass, days before the pre-lock date.
     */
    private void onNextDayClick(View v) {
        selectDate(CalendarExtKt.getNextDay(selectedDate));
    }

    private void onLastDayClick(View v) {
        selectDate(CalendarExtKt.getPreviousDay(selectedDate));
    }


    private void onDateLabelClick(View v) {
        if (isLandscape) {
            showCalendarDialogLanscape();
        } else {
            showCalendarDialog();
        }
    }

    private void updateTimeZone(DeviceItem deviceItem) {
        mTimeZone = DeviceHelper.getTimeZone(deviceItem);
    }

    /**
     * Cloud subclass only. The last lock date comes from the save days, and the pre-lock date from
     * MessageHelper.getPreviousDate(lockDays - 1), which is 29 by default and 6 for lamp devices.
     */
    public void setCalendarDialogInfo() {
        if (this instanceof CloudPlayBackFragment) {
            calendarDialog.setFromMessagePage(true);
            calendarLandscape.setFromMessagePage(true);
            int saveDays = getSaveDaysForCloud();
            int lockDays = DAY_OF_AGO;
            if (DeviceHelper.isLamp(mDeviceItem)) {
                lockDays = 7;
            }
            calendarDialog.setLastLockDate(MessageHelper.getPreviousDate(saveDays));
            calendarLandscape.setLastLockDate(MessageHelper.getPreviousDate(saveDays));
            calendarDialog.setPreLockDate(MessageHelper.getPreviousDate(lockDays - 1));
            calendarLandscape.setPreLockDate(MessageHelper.getPreviousDate(lockDays - 1));
        }
    }


    /**
     * Zero without service. Prestore counts as service and raises the days to the larger of plan
     * and preview days; for example, 3 plan days with 7 preview days give 7.
     */
    private int getSaveDaysForCloud() {
        int saveDays = 0;
        boolean hasServe = DeviceHelper.hasServe(mDeviceItem, getPlayType() == 1);
        int serverDays = DeviceHelper.getSaveDays(mDeviceItem);
        if (DeviceHelper.hasPrestore(mDeviceItem)) {
            hasServe = true;
            serverDays = Integer.max(serverDays, mDeviceItem.server_data.preview_days);
        }
        if (hasServe) {
            saveDays = serverDays;
        }
        return saveDays;
    }

    /**
     * Rejects null, future days and, for the cloud subclass, days before the pre-lock date. An
     * accepted day sets mRecordDay as yyyy-MM-dd and the label as MM-dd. The cloud subclass stops
     * there when the device has no storage. Otherwise the warning is refreshed, and
     * onCalendarDateChanged fires only for days that are not locked.
     */
    private void selectDate(@Nullable LocalDate day) {
        if (day == null) {
            return;
        }
        // Compared against the system date, not the device time zone.
        if (day.isAfter(LocalDate.now())) {
            return;
        }
        if (this instanceof CloudPlayBackFragment && day.isBefore(calendarDialog.getPreLockDate())) {//早于锁定日期不能点击
            return;
        }
        selectedDate = day;
        updateNextDayEnabled();
        hideStatus();
        mRecordDay = selectedDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
        recordDayText.setText(selectedDate.format(DateTimeFormatter.ofPattern("MM-dd")));
        if (this instanceof CloudPlayBackFragment && !mDeviceItem.haveStorage) {

            return;
        }
        updateCloudServiceWarning();

        if (!isDayLockedByCurrent()) {
            onCalendarDateChanged();
        }


    }

    /**
     * Disables the next-day arrow on the current day or later, so it cannot step past the system
     * date.
     */
    private void updateNextDayEnabled() {
        boolean isTodayOrFuture = selectedDate != null && (LocalDate.now().isEqual(selectedDate) || selectedDate.isAfter(LocalDate.now()));
        nextDayArrow.setEnabled(!isTodayOrFuture);

    }

    /**
     * Empty in this class; subclasses override it to react to an accepted, unlocked day.
     */
    public void onCalendarDateChanged() {
    }

    /**
     * Cancelling the previous job means only the newest query updates markDates. The host must be
     * a CameraBaseActivity for the local-connect flag.
     */
    private void querySdVideoMarkDates() {
        CameraBaseActivity activity = (CameraBaseActivity) getActivity();
        Log.i(TAG, "SDVideoMarkDates: getSDVideoRecorded start");
        if (markDatesJob != null) {
            markDatesJob.cancel(null);
        }
        markDatesJob = sdVideoRepositoryBridge.getSDVideoRecorded(mDeviceItem.uuid, activity.isLocalConnect(), this::onMarkDatesResult);

    }

    public int getNowTimeValue() {
        if (playBackView == null)
            return 0;
        return nowTimeValue;
    }

    /**
     * Walks from the end of the list toward the start, so with parts ordered by descending start
     * the walk sees them in ascending time. A time before the current part's start lies in a gap
     * and returns -1 at once. For example, with [200-300] at index 0 and [0-100] at index 1, time
     * 50 returns 1, 250 returns 0 and 150 returns -1. Null parts are skipped, and an empty list
     * gives -1.
     */
    protected int findTimePartIndex(int time) {
        for (int i = timeRuleList.size() - 1; i >= 0; i--) {
            TimeRuleView.TimePart timePart = timeRuleList.get(i);
            if (timePart != null) {
                if (time < timePart.startTime)
                    return -1;
                if (time <= timePart.endTime)
                    return i;
            }
        }
        return -1;
    }

    /**
     * False when either time is outside every part or both are in the same part. Indexes two or
     * more apart always count as a jump; adjacent parts count only when the earlier one ends
     * before the later one starts. With [200-300] at index 0 and [0-100] at index 1, moving from
     * 50 to 250 checks 100 < 200 and returns true.
     */
    public boolean isJump(int lastTime, int nowTime) {
        TGLog.d("startTime = " + lastTime + ", endTime = " + nowTime);
        int preIndex = findTimePartIndex(lastTime);
        if (preIndex == -1)
            return false;
        int nowIndex = findTimePartIndex(nowTime);
        if (nowIndex == -1)
            return false;
        if (preIndex == nowIndex)
            return false;
        if (Math.abs(preIndex - nowIndex) == 1) {
            TimeRuleView.TimePart preTimePart = timeRuleList.get(preIndex);
            TimeRuleView.TimePart nowTimePart = timeRuleList.get(nowIndex);
            if (preIndex > nowIndex) {
                return preTimePart.endTime < nowTimePart.startTime;
            }
            return nowTimePart.endTime < preTimePart.startTime;
        }
        return true;
    }


    private void onScreenshotClick(View view) {
        if (onBottomControlViewListener != null) {
            onBottomControlViewListener.onScreenshotClick();
        }
    }

    private void onScreencapClick(View view) {
        if (onBottomControlViewListener != null) {
            onBottomControlViewListener.onScreencapClick();
        }

    }

    public void onDownloadRecord() {

    }

    private void onDownloadClick(View view) {
        onDownloadRecord();
    }

    /**
     * A disabled speed group ignores the click.
     */
    private void onSpeedGroupClick(View view) {
        if (!speedGroup.isEnabled())
            return;
        showSpeedDialog();
    }

    /**
     * 是否海外时区设备
     */
    public boolean isOverseasDevice() {
        // Compares raw offsets only, so daylight saving is ignored: a UTC+8 zone returns false,
        // while a UTC+9 zone differs by 3600000 ms and returns true. mTimeZone must be set.
        TimeZone timeZoneCN = TimeZone.getTimeZone("Asia/Shanghai");
        int offset = mTimeZone.getRawOffset() - timeZoneCN.getRawOffset();
        return offset != 0;
    }

    /**
     * Clears the ruler, rebuilds the date list, puts the player into the device-off error and
     * pushes the emptied lists to the playback view.
     */
    public void setPlaybackOff() {
        timeRuleList.clear();
        initDateList();
        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
        eventList.clear();
        playBackView.setEventList(eventList);
        playBackView.setTimePartList(timeRuleList);
    }

    /**
     * A record day that fails to parse leaves selectedDate as it was and only prints the stack
     * trace.
     */
    private void setupCalendarData() {
        try {
            selectedDate = LocalDate.parse(mRecordDay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        recordDayText.setText(selectedDate.format(DateTimeFormatter.ofPattern("MM-dd")));
        updateNextDayEnabled();
        updateCloudServiceWarning();

    }

    /**
     * The calendar is dismissed after the click whether or not selectDate accepted the day.
     */
    private void onCalendarDayClick(CalendarDay day) {
        selectDate(day.getDate());
        calendarDialog.tryDismiss();
    }

    private void onLandscapeDayClick(CalendarDay day) {
        selectDate(day.getDate());
        calendarLandscape.tryDismiss();
    }

    /**
     * Only a success replaces markDates, converting the data through YearDayKt; a failure keeps
     * the previous dates.
     */
    private void onMarkDatesResult(Result result) {
        if (result instanceof Result.Success) {
            this.markDates = YearDayKt.toLocalDateList((List) ((Result.Success) result).getData());
            Log.i(TAG, "SDVideoMarkDates:" + markDates.size());
        }
    }

    /**
     * Rounded corners of 10 are applied through post: once for the layout's view and once for a
     * view built in code.
     */
    private void applyWebViewRadius() {
        if (webView != null)
            webView.setRadius(10);
    }

    private void applyWebViewRadiusOnShow() {
        if (webView != null)
            webView.setRadius(10);
    }

    /**
     * Reads the attached view's own params, so the change applies to whichever view is current,
     * and keeps them in webViewLayoutParams. A zero height leaves the view unchanged.
     */
    protected void applyWebViewHeight() {
        if (webViewHeight != 0 && webView != null) {
            webViewLayoutParams = ((RelativeLayout.LayoutParams) webView.getLayoutParams());
            webViewLayoutParams.height = webViewHeight;
            webView.setLayoutParams(webViewLayoutParams);
        }

    }

    /**
     * The layout must contain cloud_service_webview, since post is called on it without a null
     * check.
     */
    public void initWebView(View v) {
        rlWebView = v.findViewById(R.id.rl_webview);
        webView = v.findViewById(R.id.cloud_service_webview);
        webView.post(this::applyWebViewRadius);
    }

    /**
     * Routes through the UI thread so callers on any thread can hide the status group.
     */
    public void hideStatus() {
        TGThreadPool.executeOnUiThread(this::hideStatusView);
    }

    private void hideStatusView() {
        if (mStatusView != null) {
            mStatusLoading.setVisibility(View.GONE);
            mStatusView.setVisibility(View.GONE);
            rlStatusView.setVisibility(View.GONE);
        }

    }

    /**
     * Only the SD card subclass passes the device's new-app support; the others force false. The
     * cloud subclass also passes one false entry per save day as the events list, so seven save
     * days give seven entries.
     */
    public void showCalendarDialog() {
        boolean isNewApp = DeviceItemHelper.isSupportNewApp(mDeviceItem, true);
        if (this instanceof SdCardPlayBackFragment) {
            calendarDialog.setSupportNewApp(isNewApp);
        }else{
            calendarDialog.setSupportNewApp(false);
        }
        calendarDialog.setSelectedDate(selectedDate);
        calendarDialog.setMarkDates(markDates);

        if (this instanceof CloudPlayBackFragment) {

            int saveDaysForCloud = getSaveDaysForCloud();
            List<Boolean> list = new ArrayList<Boolean>();
            for (int i = 0; i < saveDaysForCloud; i++) {
                list.add(false);
            }
            calendarDialog.setEventsEntity(list);
        }
        calendarDialog.show(this);
    }

    public void showCalendarDialogLanscape() {
        boolean isNewApp = DeviceItemHelper.isSupportNewApp(mDeviceItem, true);
        if (this instanceof SdCardPlayBackFragment) {
            calendarLandscape.setSupportNewApp(isNewApp);
        }else{
            calendarLandscape.setSupportNewApp(false);
        }
        calendarLandscape.setSelectedDate(selectedDate);
        calendarLandscape.setMarkDates(markDates);

        if (this instanceof CloudPlayBackFragment) {

            int saveDaysForCloud = getSaveDaysForCloud();
            List<Boolean> list = new ArrayList<Boolean>();
            for (int i = 0; i < saveDaysForCloud; i++) {
                list.add(false);
            }
            calendarLandscape.setEventsEntity(list);
        }
        calendarLandscape.show(this);
    }

    /**
     * Sent only to connected battery devices and only once; the flag blocks repeats until
     * onDestroy.
     */
    @Override
    public void setEnterSetupCMD() {
        if (!enterSetupSent && mCamera != null && mCamera.isConnected() && DeviceTypeHelper.isBatteryDevice(mDeviceItem.device_type)) {
            mCamera.setEnterSetupCMD();
            enterSetupSent = true;
        }
    }

    /**
     * Portrait calls this with the speed layout hidden, which brings the calendar bar back.
     */
    public void setLayoutShow(boolean isPlayBackShow, boolean isShowSpeedView) {

        //速度布局与日历控件显示互斥
        playBackView.setVisibility(isPlayBackShow ? View.VISIBLE : View.GONE);
        mPlayerSpeedLayout.setVisibility(isShowSpeedView ? View.VISIBLE : View.GONE);
        calendarControl.setVisibility(isShowSpeedView ? View.GONE : View.VISIBLE);


    }

    /**
     * Shows the foreign ICCID notice status with the device's foreign_iccid_notice text and marks
     * the SD video as absent on the playback view.
     */
    public void setVideoNone() {
        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_FOREIGN_ICC_ID_NOTICE);
        cameraPlayerView.setErrorText(mDeviceItem.foreign_iccid_notice);
        playBackView.setSdCardVideoNone();
    }

    /**
     * Muting only switches the engine's audio off or on; without an engine nothing happens.
     */
    public void setMute(boolean isMute) {
        if (isMute) {
            if (mTGPlayback != null) {
                mTGPlayback.stopAudio();
            }
        } else {
            if (mTGPlayback != null) {
                mTGPlayback.startAudio();
            }
        }
    }


    /**
     * The runnable listener is registered before any early return, so the helper can always call
     * back. The camera is looked up by uuid; if the hub has none, it is requested again with a
     * basic device built from the item. Absent arguments keep the defaults: no start animation,
     * height 0 and size -999, while an absent URL leaves webUrl null.
     */
    protected void initArguments() {
        mPlaybackRunnableHelper.setRunnableListener(this);
        if (getArguments() == null) {
            return;
        }
        mDeviceItem = getArguments().getParcelable("ext_device_info");
        if (mDeviceItem == null) {
            return;
        }
        mCamera = CameraHub.getInstance().getCamera(mDeviceItem.uuid);
        if (mCamera == null) {
            TGLog.d(TAG, "camera == null, uuid = " + mDeviceItem.uuid);
            mCamera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(mDeviceItem));
        }
        setCameraListener();
        mIsAnimationsStart = getArguments().getBoolean(EXT_PLAYBACK_START, false);
        webUrl = getArguments().getString(EXT_WEBURL);
        webViewHeight = getArguments().getInt(EXT_WEBVIEW_HEIGHT, 0);
        mSdCardSize = getArguments().getInt(EXT_SDCARD_SIZE, -999);
        TGLog.d(TAG, "getArguments,mSdCardSize = " + mSdCardSize);

    }
}
