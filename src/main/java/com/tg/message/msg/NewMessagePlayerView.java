/*
 * Shows one camera event message, either as a cover image or image banner or as a short
 * cloud-stored video, and handles its full-screen, orientation, mute, replay and save controls.
 * refresh() is the entry point. It stores the MessageDataHolder and picks image or video mode from
 * its display type. For video, initCloudPlayer builds a CloudMediaSource and MediaPlayCombination
 * once, then starts a chain of up to six 5000 ms segment requests, each advanced by a media-source
 * status callback. Entering full screen saves layout params into originalPlayerParams,
 * coverLayoutParams and originalBannerParams; onBackPressed, onBackToolbarClick or a return to
 * portrait puts them back. Image sets arrive one file at a time through OssImageMgr into
 * BannerHelper, and destroy() releases the player and the image manager.
 */
package com.tg.message.msg;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbase.custom.R;
import com.appbase.custom.oss.OnGetOssResultCallback;
import com.bumptech.glide.Glide;
import com.zaldefen.view.ScaleGestureImageView;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.data.structure.Ret;
import com.brirolin.core.media.source.impl.cloud.CloudStorageDownloader;
import com.brirolin.core.media.source.impl.cloud.CloudStorageMediaSource;
import com.brirolin.feature.media.play.combine.MediaPlayCombination;
import com.brirolin.feature.media.play.decoration.MediaCoverDisplay;
import com.brirolin.feature.media.play.decoration.MediaLocalFileParser;
import com.brirolin.feature.media.play.decoration.VideoRotation;
import com.brirolin.feature.media.play.render.MediaPlayRenderListener;
import com.brirolin.feature.media.source.impl.CloudMediaSource;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.xbanner.XBanner;
import com.tg.app.activity.device.ui.cameraview.ListStreams;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.transform.BlurTransformation;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.message.adapter.MessageAdapter;
import com.tg.oss.OssImageMgr;

import java.io.File;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class NewMessagePlayerView extends FrameLayout {

    public static final String TAG = "NewMessagePlayerView";

    /**
     * Appended to the device uuid to form the preference key, so each device keeps its own mute
     * setting.
     */
    public static final String MUTE_KEY = "key_mute_on";
    /**
     * Length of each cloud segment requested and also the span of one progress window. With six
     * segments the chain covers 6 * 5000 = 30000 ms from eventTimeMs.
     */
    public static final int SEGMENT_DURATION_MS = 5000;
    /**
     * Cap on segments submitted per refresh; requestNextCloudFile switches to its finishing branch
     * once downloadCount reaches it.
     */
    public static final int MAX_DOWNLOAD_COUNT = 6;
    /**
     * Folder used by saveCover and saveVideo; each saved file is named by the current time in
     * milliseconds.
     */
    public final String dcimPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;

    public XBanner banner;
    public MediaPlayCombination playCombination;
    public MediaLocalFileParser localFileParser;
    public CloudMediaSource cloudSource;

    public View playLayout;
    public ImageView coverImage;
    public TextView downloadTextView;
    public ImageView watchIconView;
    public ImageView loadingView;
    public View replayBgView;
    public View replayButton;
    public ImageButton backToolBar;
    public ImageButton cameraScreenButton;
    public ImageButton muteButton;
    public MessagePlayerProgressView progressView;

    /**
     * Backups taken when full screen is entered and restored on exit. They stay null until the
     * first entry, which is why every restore step checks them.
     */
    public RelativeLayout.LayoutParams originalBannerParams, originalPlayerParams;
    /**
     * Backup of the cover's params, taken in enterFullScreen and restored only for image display.
     */
    public ViewGroup.LayoutParams coverLayoutParams;

    public OnVideoReadyListener videoReadyListener;

    /**
     * Updated only in onConfigurationChanged and read later by posted resizes, hideLoadingView and
     * onBackPressed.
     */
    public boolean isLandscape = false;
    /**
     * In preview mode the cover is blurred, no cloud player is created and the banner stays
     * hidden.
     */
    public boolean isPreviewMode = false;
    public final BannerHelper bannerHelper = new BannerHelper();
    /**
     * Set when status 2002 arrives. When the last segment finishes, onMediaSourceStatus copies it
     * into videoMode.
     */
    public boolean isStreamReady;
    public boolean isFrameRendered = false;
    /**
     * Base time of the segment chain. Zero means no chain was started, and requestNextCloudFile
     * then does nothing.
     */
    public long eventTimeMs = 0;
    /**
     * Number of segments submitted so far; it is reset to zero each time initCloudPlayer starts a
     * chain.
     */
    public int downloadCount = 0;
    public boolean paused;
    /**
     * Set after the cover bitmap has sized the view, so onVideoSizeChanged skips its own resize.
     */
    public boolean isResizePending = false;
    public MediaCoverDisplay coverDisplay;
    public Activity activity;
    FullScreenListener fullScreenListener;
    /**
     * Three states: null before any toggle, then true or false. Every check treats null the same
     * as false.
     */
    public Boolean isFullScreen = null;

    /**
     * Decoded video size from onVideoSizeChanged; both stay zero until the first size report.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    public MessageDataHolder dataHolder;

    /**
     * Loaded per device in initData and flipped in onMuteClick.
     */
    protected boolean isMuteOn = false;

    /**
     * First pts of the current progress window. Zero means the window has not started.
     */
    public long lastTimestamp = 0;
    public OssImageMgr imageMgr;
    public FrameLayout playerContainer;
    public boolean isAiSentry = false;
    /**
     * True for non-image display types. onMediaSourceStatus may later clear it when the stream
     * never became ready.
     */
    public boolean videoMode = false;

    public NewMessagePlayerView(@NonNull Context context) {
        this(context, null);
    }

    public NewMessagePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and views are bound before any other
     * method runs.
     */
    public NewMessagePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Prefers the message's device_id string and falls back to the device item's id, or "0" when
     * there is no item. A non-numeric value fails to parse and yields 0; for example "abc" gives
     * 0. Requires dataHolder and its eventMessage to be non-null.
     */
    private long getDeviceId() {
        String eventMsgId = dataHolder.eventMessage.getDevice_id();

        if (StringUtils.isEmpty(eventMsgId)) {
            DeviceItem deviceItem = dataHolder.mDeviceItem;
            if (deviceItem == null) {
                eventMsgId = "0";
            } else {
                eventMsgId = String.valueOf(deviceItem.id);
            }
        }

        long deviceId = 0;

        try {
            deviceId = Long.parseLong(eventMsgId);
        } catch (NumberFormatException e) {
            // Ignore
        }

        return deviceId;
    }

    /**
     * Parses ext_attrs as JSON and reads the "mimic_terocular" key inside its "udf" object.
     * Returns true only when that value equals "0" ignoring case. For example
     * {"udf":{"mimic_terocular":"0"}} gives true and "1" gives false. Missing attrs, a missing udf
     * object or a missing key all give false. initCloudPlayer uses the result to pick the sub
     * video over the main one.
     */
    public static boolean isMimicTerocular(DeviceItem deviceItem) {
        if (deviceItem != null && !TextUtils.isEmpty(deviceItem.ext_attrs)) {
            JSONObject jsonObject = JSON.parseObject(deviceItem.ext_attrs);
            TGLog.d(TAG, "jsonObject = " + jsonObject);
            if (jsonObject != null && jsonObject.containsKey("udf") && jsonObject.getJSONObject("udf") != null) {
                if (jsonObject.getJSONObject("udf").containsKey("mimic_terocular")) {
                    String terocular = jsonObject.getJSONObject("udf").getString("mimic_terocular");
                    TGLog.d(TAG, "mimic_terocular = " + terocular);
                    return StringUtils.equalsIgnoreCase(terocular, "0");
                }
            }
        }

        return false;
    }


    /**
     * Nulling imageMgr after cancelling makes later callbacks that check it, such as
     * onOssInitSuccess, skip their work.
     */
    public void destroy() {
        TGLog.i(TAG, "[destroy]");

        if (playCombination != null) {
            playCombination.destroy();
        }

        if (imageMgr != null) {
            imageMgr.onCancelTask();
            imageMgr.onDestroy();
            imageMgr = null;
        }
    }

    /**
     * Converts start_time to epoch milliseconds and creates an OssImageMgr for the image list.
     * After init succeeds the banner is cleared and file 0 is requested. Each success saves its
     * bytes as a banner entry and moves on through loadNextImage. Both failure callbacks also call
     * loadNextImage, so one failed image does not stop the rest of the set.
     */
    public void downloadImage(List<String> strings, MessageDataBean.ItemsBean item) {
        TGLog.d(TAG, "downloadImage list " + joinStrings(strings) + ",start_ts = " + item.getStartTs() + ",getStart_time =" + item.getStart_time() + ", " +
                "getOssidImage = " + item.getOssIdImage() + ", deviceId = " + dataHolder.getDeviceItem().id + ", getOssid = " + item.getOssId() + " useOssImage = " + ((item.getOssIdImage() != null && !item.getOssIdImage().isEmpty()) ? item.getOssIdImage() : item.getOssId()));

        TimeZone timeZone = TimeZone.getDefault();

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // start_time must match "yyyy-MM-dd HH:mm:ss"; any other shape throws
        // DateTimeParseException from LocalDateTime.parse.
        LocalDateTime localDateTime = LocalDateTime.parse(item.getStart_time(), formatter);
        // The wall time is read in the phone's default zone, so the same string gives different
        // epoch values on phones set to different zones.
        Instant instant = localDateTime.atZone(timeZone.toZoneId()).toInstant();
        long deviceTimestamp = instant.toEpochMilli();

        TGLog.d(TAG, "Local Date: " + localDateTime + ", Device Timestamp: " + deviceTimestamp + ",deviceTimeZone = " + timeZone.getDisplayName());

        imageMgr = new OssImageMgr(getContext(), deviceTimestamp, strings, String.valueOf(dataHolder.getDeviceItem().id), item.getOssIdImage(), new OnGetOssResultCallback() {
            @Override
            public void onOssFailed(String ossId, int errorType) {
                TGLog.d(TAG, "onOssFailed = " + ossId + errorType);

                loadNextImage();
            }

            @Override
            public void onOssInitSuccess() {
                TGLog.d(TAG, "onOssInitSuccess");
                bannerHelper.clear();

                if (imageMgr != null) {
                    imageMgr.getFile(0L);
                }
            }

            @Override
            public void onOssOtherError(String reason) {
                TGLog.d(TAG, "onOssOtherError = " + reason);
                loadNextImage();
            }

            @Override
            public void onOssSuccess(byte[] bytes, long length) {
                // The value passed as length is used here as the image index, and that index names
                // the saved file.
                int index = (int) length;
                String filePath = imageMgr.getSaveImageFile(getContext(), index, bytes);
                TGLog.d(TAG, "onOssSuccess path = " + filePath);

                BannerHelper.EntryBean entryBean = new BannerHelper.EntryBean();
                entryBean.setUrl(filePath);
                // Banner entries are appended in the order results arrive, not in list order.
                bannerHelper.addData(entryBean);

                loadNextImage();
            }
        });
    }

    /**
     * The delayed form waits 2000 ms and is used when the segment chain ends; otherwise the view
     * is hidden on the next message-loop pass.
     */
    public void hideLoading(boolean isDelay) {
        TGLog.i(TAG, "hideLoading isShowFullScreen =" + isShowFullScreen2());
        loadingView.postDelayed(this::hideLoadingView, isDelay ? 2000 : 0);
    }

    /**
     * Cancels any earlier manager and empties the banner first, so images from a previous message
     * cannot mix into the new set.
     */
    public void imageResult(List<String> strings, MessageDataBean.ItemsBean item) {
        clearImageData();
        downloadImage(strings, item);
    }

    /**
     * Needs dataHolder with a device item, so refresh must run first. The stored flag defaults to
     * false when the key is absent.
     */
    public void initData() {
        isMuteOn = PreferenceUtil.getBoolean(getContext(), dataHolder.getDeviceItem().uuid + MUTE_KEY);
        progressView.setPlayerSound(isMuteOn);
    }

    /**
     * True when any non-null service status has type "CLOUD_SERVICE_STORAGE", compared ignoring
     * case. A null or empty list gives false.
     */
    public boolean isHasCloudSentryServerFlag() {

        if (dataHolder.getDeviceItem().serviceStatusBeans != null && dataHolder.getDeviceItem().serviceStatusBeans.size() > 0) {
            for (ServiceStatusBean statusBean : dataHolder.getDeviceItem().serviceStatusBeans) {
                if (statusBean == null) {
                    continue;
                }

                if (StringUtils.equalsIgnoreCase("CLOUD_SERVICE_STORAGE", statusBean.getType())) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isPause() {
        return paused;
    }

    public boolean isVideo() {
        return videoMode;
    }

    /**
     * Order matters. Vertical devices never rotate, so they drop full screen and re-size to the
     * video, or finish the activity when not full screen. A full-screen state is undone by
     * restoring saved params. Otherwise a landscape view goes back to portrait, and only a
     * portrait view finishes the activity.
     */
    public void onBackPressed() {
        if (dataHolder != null && dataHolder.getDeviceItem() != null && DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
            TGLog.i(TAG, "onBackPressed isMustImageCrop");
            backToolBar.setVisibility(GONE);
            cameraScreenButton.setVisibility(VISIBLE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Vertical devices never change orientation here. Leaving full screen only notifies
            // the listener, and when not in full screen the activity finishes with no resize.
            if (isFullScreen != null && isFullScreen) {
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreenOff();
                }
                isFullScreen = false;
            } else {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                return;
            }

            // Re-sizes to the last decoded video size. If no size has arrived yet (0x0),
            // resizeRootView in portrait treats it as vertical and makes a square.
            postResizeRootView(videoWidth, videoHeight);
            return;
        }

        if (isFullScreen != null && isFullScreen) {
            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenOff();
            }
            isFullScreen = false;
            // The zoom on the cover is reset before the layout shrinks back.
            if (coverImage instanceof ScaleGestureImageView) {
                ((ScaleGestureImageView) coverImage).setCanScale(false);
                ((ScaleGestureImageView) coverImage).recovery();
            }

            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (originalPlayerParams != null) {
                playLayout.setLayoutParams(originalPlayerParams);
            }
            // Cover params are restored only for image display, matching enterFullScreen, which is
            // reached only outside video mode.
            if (dataHolder != null && dataHolder.getDisplayType() == MessageDataHolder.DISPLAY_IMAGE) {
                if (coverLayoutParams != null) {
                    coverImage.setLayoutParams(coverLayoutParams);
                }
                TGLog.i(TAG, "fullScreen onBackPressed MSG_EVENT_TYPE_IMAGE");
            }
            if (originalBannerParams != null && banner != null) {
                banner.setLayoutParams(originalBannerParams);
            }
            if (originalBannerParams != null && banner != null) {
                banner.setLayoutParams(originalBannerParams);
            }
            backToolBar.setVisibility(GONE);
            cameraScreenButton.setVisibility(VISIBLE);
        } else {
            // In landscape this only requests portrait; the layout restore then happens in
            // onConfigurationChanged.
            if (isLandscape) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Must be set before any postResizeRootView call, because resizeRootView reads it when the
        // posted task runs.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        Activity activity = (Activity) getContext();

        if (videoMode) {
            if (isLandscape) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
                // The backup is copied before the live params are mutated below; otherwise the
                // restore would bring back the full-screen size.
                originalPlayerParams = new RelativeLayout.LayoutParams(layoutParams);
                copyRelativeLayoutParams(layoutParams, originalPlayerParams);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                int screenW = UIUtil.getScreenWidth(getContext());
                int screenH = UIUtil.getScreenHeight(getContext());
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.MATCH_PARENT;
                playLayout.setLayoutParams(layoutParams);

                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // In landscape resizeRootView keeps h and scales the width by the decoded aspect.
                // A 1080 px screen height with 1920x1080 video gives a 1920x1080 player.
                postResizeRootView(screenW, screenH);
            } else {
                // Back to portrait: the status bar returns and the saved params are reapplied
                // before re-sizing to the video.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (originalPlayerParams != null) {
                    playLayout.setLayoutParams(originalPlayerParams);
                }
                postResizeRootView(videoWidth, videoHeight);
            }

            // Runs after both branches, so the top margin matches the new orientation.
            updateStatusBarMargin();
        } else {
            // For image mode only the return to portrait is handled here; landscape sizing is
            // already done by enterFullScreen or enterBannerFullScreen before they request the
            // rotation.
            if (!isLandscape) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (originalPlayerParams != null) {
                    playLayout.setLayoutParams(originalPlayerParams);
                }
                if (dataHolder != null && dataHolder.getDisplayType() == MessageDataHolder.DISPLAY_IMAGE) {
                    if (coverLayoutParams != null) {
                        coverImage.setLayoutParams(coverLayoutParams);
                    }
                }
                if (originalBannerParams != null && banner != null) {
                    banner.setLayoutParams(originalBannerParams);
                }

                if (isFullScreen != null && isFullScreen) {
                    if (fullScreenListener != null) {
                        fullScreenListener.onFullScreenOff();
                    }
                    isFullScreen = false;
                }

                backToolBar.setVisibility(GONE);
                cameraScreenButton.setVisibility(VISIBLE);
            }
        }
    }

    public void pause() {
        TGLog.i(TAG, "[pause]");

        if (playCombination != null) {
            playCombination.pause();
        }
    }

    public void refresh(MessageDataHolder messageDataHolder) {
        refresh(messageDataHolder, false);
    }

    /**
     * When segments are already cached, the replay overlay is shown so playback can restart from
     * the cache.
     */
    public void resume() {
        TGLog.i(TAG, "resume: ");
        if (playCombination != null) {
            playCombination.resume();
        }

        if (cloudSource != null && cloudSource.hasCache()) {
            showReplay();
        }
    }

    /**
     * Works only after the cover has downloaded. The export result is returned, and false is
     * returned when there is nothing to export.
     */
    public boolean saveCover() {
        if (coverDisplay != null && coverDisplay.downloaded()) {
            File file = new File(dcimPath, System.currentTimeMillis() + ".jpg");
            return coverDisplay.export(file.getAbsolutePath());
        }

        return false;
    }

    /**
     * Downloads a 30 s window of the event's cloud recording to DCIM as an mp4. For example
     * startTs 1000 gives the range 1000000 to 1030000 ms. Returns without doing anything when the
     * device item or event message is missing.
     */
    public void saveVideo(DownloadFinishListener finishListener) {
        if (dataHolder == null || dataHolder.mDeviceItem == null) {
            return;
        }
        if (dataHolder == null || dataHolder.eventMessage == null) {
            return;
        }
        CloudStorageDownloader cloudStorageDownloader = new CloudStorageDownloader(getContext(), dataHolder.mDeviceItem.uuid);
        // startTs is in seconds, so it is scaled to milliseconds to match the data source range.
        long startTimestampMs = dataHolder.eventMessage.getStartTs() * 1000L;

        CloudStorageMediaSource.DataSource dataSource = new CloudStorageMediaSource.DataSource(startTimestampMs, startTimestampMs + 30000L, dataHolder.eventMessage.getOssId());
        cloudStorageDownloader.setDataSource(dataSource);
        cloudStorageDownloader.setDownloaderStatusObserver(new CloudStorageDownloader.DownloaderStatusObserver() {
            @Override
            public void onComplete(int total, boolean canceled, @NonNull String error) {
                TGLog.i("云存下载", "onComplete1");
            }

            @Override
            public void onComplete(@NonNull List<CloudStorageDownloader.DownloadResult> resultList) {
                // The download counts as successful if at least one result succeeded.
                boolean result = ListStreams.stream(resultList).anyMatch(CloudStorageDownloader.DownloadResult::getSuccess);
                TGLog.i("云存下载", "onComplete2 下载结果：" + result);
                Toast.makeText(getContext(), getContext().getString(result ? R.string.download_record_succeed : R.string.download_record_failed), Toast.LENGTH_SHORT).show();
                if (finishListener != null) {
                    finishListener.onDownloadFinish(result);
                }
            }

            @Override
            public void onError(int code, @NonNull String message) {
                TGLog.i("云存下载", "onError code: " + code + " msg: " + message);
                Toast.makeText(getContext(), getContext().getString(R.string.download_record_failed), Toast.LENGTH_SHORT).show();
                if (finishListener != null) {
                    finishListener.onFailed();
                }
            }

            @Override
            public void onStart() {
                if (finishListener != null) {
                    finishListener.startDownload();
                }
                TGLog.i("云存下载", "onStart");
            }
        });

        // The file name uses the current time. The second argument logs the Ret returned for the
        // download call itself, separate from the observer callbacks.
        cloudStorageDownloader.download(new File(dcimPath, System.currentTimeMillis() + ".mp4").getAbsolutePath(), NewMessagePlayerView::logDownloadResult);
    }

    public static void logDownloadResult(Ret result) {
        String msg = "结果" + result.getMessage();
        TGLog.i("云存下载", msg);
    }

    /**
     * The full-screen, back, setting and image-mode refresh paths all use this activity, so it
     * must be set before them.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setIsAiSentry(boolean aiSentry) {
        isAiSentry = aiSentry;
    }

    public void setOnVideoReadyListener(OnVideoReadyListener listener) {
        videoReadyListener = listener;
    }

    /**
     * Only stores the flag; the player is not paused by this.
     */
    public void setPause(boolean isPause) {
        paused = isPause;
    }

    /**
     * The loading view's drawable must be an AnimationDrawable, or the cast throws.
     */
    public void showLoading() {
        TGLog.i(TAG, "showLoading  isShowFullScreen =" + isShowFullScreen2());
        loadingView.setVisibility(VISIBLE);
        ((AnimationDrawable) loadingView.getDrawable()).start();
    }

    /**
     * Inflates the layout into this view, binds child views and wires click handlers.
     */
    public final void initView(Context context) {
        TGLog.i(TAG, "[initView] start: ");

        View root = LayoutInflater.from(context).inflate(com.tg.message.R.layout.layout_new_message_player, this);

        playLayout = root.findViewById(com.tg.message.R.id.message_play_layout_inside);
        // Clips children to this view's outline.
        this.setClipToOutline(true);

        downloadTextView = root.findViewById(com.tg.message.R.id.btnDownloadText);
        downloadTextView.setOnClickListener(this::onDownloadClick);
        backToolBar = root.findViewById(com.tg.message.R.id.backToolBar);
        banner = root.findViewById(com.tg.message.R.id.banner);
        bannerHelper.setBanner(banner);
        coverImage = root.findViewById(com.tg.message.R.id.cover);
        watchIconView = root.findViewById(com.tg.message.R.id.watchIcon);
        playerContainer = root.findViewById(com.tg.message.R.id.player_container);
        loadingView = root.findViewById(com.tg.message.R.id.loading);
        replayBgView = root.findViewById(com.tg.message.R.id.replay_bg);
        replayButton = root.findViewById(com.tg.message.R.id.replay);
        replayButton.setOnClickListener(this::onReplayClick);
        muteButton = root.findViewById(com.tg.message.R.id.btnMute);
        muteButton.setOnClickListener(this::onMuteClick);
        progressView = root.findViewById(com.tg.message.R.id.player_progress);
        cameraScreenButton = root.findViewById(com.tg.message.R.id.btn_camera_player_screen);
        cameraScreenButton.setOnClickListener(v -> onCameraScreenClick(context, v));

        setPause(paused);
        // Gives a 16:9 starting size before any media size is known. On a 1080 px wide screen
        // where 20 dp is 60 px, the width is 1020 and the height is 1020 * 9 / 16 = 573.
        postResizeRootView(16, 9);

        TGLog.i(TAG, "[initView] done: ");

        // The setting text inside the progress view opens the service page or shows the
        // unsupported toast.
        progressView.getmSettingItemTextView().setOnClickListener(this::onSettingClick);
        backToolBar.setOnClickListener(this::onBackToolbarClick);
    }

    /**
     * Stores the holder and chooses the display path. Image mode shows the cover and may load a
     * banner set. Video mode creates or reuses the cloud player, unless in preview, and shows the
     * cover under it.
     */
    public void refresh(MessageDataHolder dataHolder, boolean isPreview) {
        TGLog.i(TAG, "[refresh] ... ");

        this.dataHolder = dataHolder;
        isPreviewMode = isPreview;

        if (dataHolder.getDisplayType() == MessageDataHolder.DISPLAY_IMAGE) {
            videoMode = false;
            // Only the "IMAGE_5" recording mode treats image_path as a possible multi-image set
            // that splitImageUrls expands.
            if (dataHolder.getDeviceItem() != null
                    && dataHolder.getDeviceItem().server_data != null
                    && dataHolder.getDeviceItem().server_data.recording_mode != null
                    && dataHolder.getDeviceItem().server_data.recording_mode.equals("IMAGE_5")) {

                String imagePath = dataHolder.eventMessage.getImage_path();
                List<String> images = imagePath == null ? new ArrayList<>() : splitImageUrls(imagePath);

                // More than one name triggers a banner download. A single non-empty path shows
                // only the cover, and an empty path shows nothing.
                if (images.size() > 1) {
                    showCover();
                    imageResult(images, dataHolder.getEventMessage());
                } else if (!StringUtils.isEmpty(imagePath)) {
                    showCover();
                }
            } else {
                showCover();

                DeviceItem deviceItem = dataHolder.mDeviceItem;
                if (deviceItem != null) {
                    boolean haveStorage = deviceItem.haveStorage;
                    boolean hasCloudStorage = DeviceItemHelper.hasCloudStorage(deviceItem, dataHolder.getEventMessage().getStart_time());
                    // The progress view is shown, with the update_cloud_storage_new text, only
                    // when no cloud storage covers the event's start time and the device still has
                    // a cloud storage service entry.
                    progressView.setVisibility((!hasCloudStorage && isHasCloudSentryServerFlag()) ? VISIBLE : GONE);
                    progressView.showCloudStorage(!hasCloudStorage && isHasCloudSentryServerFlag(), activity.getString(R.string.update_cloud_storage_new));
                }
            }
        } else {
            videoMode = true;
            // Preview skips player creation, so only the blurred cover from showCover appears.
            if (!isPreview) {
                initCloudPlayer();
            }
            showCover();
        }

        // The view lookups below need both the device and the message. picOpenView stays hidden
        // because shouldShowPicOpenView returns false.
        if (dataHolder.getDeviceItem() == null || dataHolder.getEventMessage() == null) {
            return;
        }
        View picOpenView = findViewById(com.tg.message.R.id.picOpenView);
        picOpenView.setVisibility(shouldShowPicOpenView() ? VISIBLE : GONE);
        View openBtn = findViewById(com.tg.message.R.id.openBtn);
        openBtn.setOnClickListener(v -> onSubscribeClick(dataHolder, v));
    }

    /**
     * Preview hides the banner. Otherwise the banner is set up and shown with the download button.
     * When it has images, the cover is hidden after 500 ms and the full-screen button appears.
     */
    public final void showBannerView() {
        if (isPreviewMode) {
            bannerHelper.showBanner(false);
        } else {
            bannerHelper.initBanner(getContext());
            bannerHelper.showBanner(true);
            downloadTextView.setVisibility(VISIBLE);

            if (bannerHelper.getRealCount() > 0) {
                TGThreadPool.executeOnUiThreadDelayed(this::hideCoverView, 500);
                cameraScreenButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Copies only width, height and the start, top and bottom margins; the end margin is not
     * touched here.
     */
    public final void copyRelativeLayoutParams(RelativeLayout.LayoutParams resource, RelativeLayout.LayoutParams target) {
        target.width = resource.width;
        target.height = resource.height;
        target.setMarginStart(resource.getMarginStart());
        target.topMargin = resource.topMargin;
        target.bottomMargin = resource.bottomMargin;
    }

    /**
     * Copies size, all four margins and gravity.
     */
    public final void copyFrameLayoutParams(FrameLayout.LayoutParams resource, FrameLayout.LayoutParams target) {
        target.width = resource.width;
        target.height = resource.height;
        target.leftMargin = resource.leftMargin;
        target.topMargin = resource.topMargin;
        target.rightMargin = resource.rightMargin;
        target.bottomMargin = resource.bottomMargin;
        target.gravity = resource.gravity;
    }

    /**
     * Makes the player and cover fill the screen for image mode, then requests landscape. Screen
     * height is used as the width because the rotation follows; a 1080x2400 portrait screen gives
     * 2400x1080 params.
     */
    public final void enterFullScreen(Activity activity) {
        if (coverImage instanceof ScaleGestureImageView) {
            ((ScaleGestureImageView) coverImage).setCanScale(true);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
        originalPlayerParams = new RelativeLayout.LayoutParams(layoutParams);
        copyRelativeLayoutParams(layoutParams, originalPlayerParams);

        int screenW = UIUtil.getScreenHeight(activity);
        int screenH = UIUtil.getScreenWidth(activity);
        layoutParams.width = screenW;
        layoutParams.height = screenH;
        playLayout.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
        // Each branch stores a backup in coverLayoutParams before the live params are changed, so
        // leaving full screen can restore them.
        if (coverParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) coverParams;
            coverLayoutParams = new FrameLayout.LayoutParams(frameLayoutParams);
            coverParams = coverLayoutParams;
            copyFrameLayoutParams(frameLayoutParams, (FrameLayout.LayoutParams) coverParams);

            frameLayoutParams.width = screenW;
            frameLayoutParams.height = screenH;
            frameLayoutParams.gravity = Gravity.CENTER;
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            coverImage.setLayoutParams(frameLayoutParams);
        } else if (coverParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) coverParams;
            coverLayoutParams = new RelativeLayout.LayoutParams(relativeLayoutParams);
            coverParams = coverLayoutParams;
            copyRelativeLayoutParams(relativeLayoutParams, (RelativeLayout.LayoutParams) coverParams);

            relativeLayoutParams.width = screenW;
            relativeLayoutParams.height = screenH;
            relativeLayoutParams.addRule(RelativeLayout.END_OF);
            relativeLayoutParams.setLayoutDirection(Gravity.CENTER);
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            coverImage.setLayoutParams(relativeLayoutParams);
        } else {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(screenW, screenH);
            frameLayoutParams.gravity = Gravity.CENTER;

            coverLayoutParams = new FrameLayout.LayoutParams(frameLayoutParams);
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            coverImage.setLayoutParams(frameLayoutParams);
        }

        cameraScreenButton.setVisibility(GONE);
        backToolBar.setVisibility(VISIBLE);

        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenOn();
        }
        // Requested after sizing; the configuration change that follows sets isLandscape and hides
        // status bar content.
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        StatusBarUtil.setLightStatusBar(activity, false);

        this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Does nothing when the banner has no images. Otherwise it saves and enlarges both the player
     * and the banner with swapped screen dimensions, then goes landscape.
     */
    public final void enterBannerFullScreen(Activity activity) {
        if (banner == null || bannerHelper.getRealCount() == 0) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
        originalPlayerParams = new RelativeLayout.LayoutParams(layoutParams);
        copyRelativeLayoutParams(layoutParams, originalPlayerParams);
        layoutParams.width = UIUtil.getScreenHeight(activity);
        layoutParams.height = UIUtil.getScreenWidth(activity);
        playLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        originalBannerParams = new RelativeLayout.LayoutParams(bannerLayoutParams);
        copyRelativeLayoutParams(bannerLayoutParams, originalBannerParams);
        bannerLayoutParams.width = UIUtil.getScreenHeight(activity);
        bannerLayoutParams.height = UIUtil.getScreenWidth(activity);
        bannerLayoutParams.addRule(RelativeLayout.END_OF);
        bannerLayoutParams.setLayoutDirection(Gravity.CENTER);
        banner.setLayoutParams(bannerLayoutParams);

        cameraScreenButton.setVisibility(View.GONE);
        backToolBar.setVisibility(View.VISIBLE);

        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenOn();
        }
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        StatusBarUtil.setLightStatusBar(activity, false);

        this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Like onBackPressed, but it never finishes the activity or requests portrait. Vertical
     * devices only drop full screen and re-size to the video; others undo zoom and reapply the
     * saved params.
     */
    public final void onBackToolbarClick(View v) {
        backToolBar.setVisibility(View.GONE);
        cameraScreenButton.setVisibility(View.VISIBLE);

        if (DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
            TGLog.i(TAG, "backToolBar onBackPressed isMustImageCrop");
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (isFullScreen != null && isFullScreen) {
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreenOff();
                }
                isFullScreen = false;
            }

            postResizeRootView(videoWidth, videoHeight);
            return;
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (coverImage instanceof ScaleGestureImageView) {
            ((ScaleGestureImageView) coverImage).setCanScale(false);
            ((ScaleGestureImageView) coverImage).recovery();
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenOff();
        }
        isFullScreen = false;
        if (originalPlayerParams != null) {
            playLayout.setLayoutParams(originalPlayerParams);
        }
        if (dataHolder != null && dataHolder.getDisplayType() == MessageDataHolder.DISPLAY_IMAGE) {
            if (coverLayoutParams != null) {
                coverImage.setLayoutParams(coverLayoutParams);
            }
        }
        if (originalBannerParams != null && banner != null) {
            banner.setLayoutParams(originalBannerParams);
        }
    }

    /**
     * Marks full screen before branching. In video mode a non-vertical device rotates to landscape
     * and onConfigurationChanged does the sizing. A vertical device stays portrait, fills its
     * parent and is sized by resizeLongView. Image mode enters banner or cover full screen.
     */
    public final void onCameraScreenClick(Context context, View v) {
        isFullScreen = true;

        if (videoMode) {
            Activity activity = (Activity) getContext();
            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenOn();

                // The cover is hidden here only when a listener is set; coverImage itself is
                // hidden just below in every case.
                if (coverDisplay != null) {
                    coverDisplay.hideCover();
                }
            }

            backToolBar.setVisibility(VISIBLE);
            cameraScreenButton.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);

            if (!DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
                originalPlayerParams = new RelativeLayout.LayoutParams(layoutParams);
                copyRelativeLayoutParams(layoutParams, originalPlayerParams);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                int screenW = UIUtil.getScreenWidth(getContext());
                int screenH = UIUtil.getScreenHeight(getContext());
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.MATCH_PARENT;
                playLayout.setLayoutParams(layoutParams);

                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                postResizeLongView(screenW, screenH);
            }
            return;
        }

        if (bannerHelper.getRealCount() > 0) {
            enterBannerFullScreen((Activity) context);
        } else {
            enterFullScreen((Activity) context);
        }
    }

    /**
     * Saves the banner item currently on screen.
     */
    public final void onDownloadClick(View v) {
        MessageDataBean.ItemsBean item = dataHolder.eventMessage;

        if (item != null) {
            saveImageWithPermission(getContext(), bannerHelper.getBannerCurrentItem(), item);
        }
    }

    /**
     * Asks for READ_MEDIA_IMAGES first and saves only once it is granted.
     */
    public final void saveImageWithPermission(final Context context, int currentItem, MessageDataBean.ItemsBean item) {
        PermissionUtil permissionUtil = new PermissionUtil(getContext());
        String msg = ResourcesUtil.getString(R.string.no_permission_to_work_with_image);
        String settingMsg = ResourcesUtil.getString(R.string.enable_permission_storage);
        String permission = Manifest.permission.READ_MEDIA_IMAGES;

        permissionUtil.checkPermissionFirst(permission, () -> saveImageAfterPermission(context, currentItem, item), msg, settingMsg);
    }

    public final void saveImageAfterPermission(Context context, int currentItem, MessageDataBean.ItemsBean item) {
        saveImage(context, currentItem, item);
    }

    /**
     * Starts from the app's own dimension, then uses the system value when that resource exists.
     * In landscape the top margin is half the height, so 96 px becomes 48; in portrait it is 0.
     */
    public final void updateStatusBarMargin() {
        // 按名称查找系统状态栏高度资源id
        int statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        // 根据资源ID获取响应的尺寸值
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // 根据横竖屏更新顶部边距
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
        if (isLandscape) {
            layoutParams.topMargin = statusBarHeight / 2;
        } else {
            layoutParams.topMargin = 0;
        }

        playLayout.setLayoutParams(layoutParams);
    }

    /**
     * Refreshes and shows the banner only when the manager's getIndex() returns -1. It runs after
     * every image result, so a partial set does not trigger it.
     */
    public final void refreshBannerIfLoaded() {
        if (imageMgr != null && imageMgr.getIndex() == -1) {
            bannerHelper.refresh();
            showBannerView();
        }
    }

    /**
     * In landscape the height is h and the width is h times the decoded aspect from the fields. In
     * portrait the width is the screen minus 20 dp. A vertical or square source (w <= h) gets a
     * square; otherwise the w:h ratio is kept. With 1020 px available, 1920x1080 gives 1020x573
     * and 1080x1920 gives 1020x1020.
     */
    public final void resizeRootView(int w, int h) {
        boolean isVertical = w <= h;
        // These locals shadow the fields; this.videoWidth and this.videoHeight still mean the
        // decoded size.
        int videoWidth = w;
        int videoHeight = h;

        int width = 0;
        int height = 0;

        if (isLandscape) {
            width = (int) (1.0 * videoHeight * this.videoWidth / this.videoHeight);
            height = videoHeight;
        } else {
            width = UIUtil.getScreenWidth(getContext()) - DimenUtil.dp2px(getContext(), 20);

            if (isVertical) {
                height = width;
            } else {
                height = (int) (1.0 * width * videoHeight / videoWidth);
            }
        }
        TGLog.i(TAG, "[resizeRootView] final width = " + width);
        TGLog.i(TAG, "[resizeRootView] final height = " + height);
        TGLog.i(TAG, "[resizeRootView] final width2 = " + AppUtil.getScreenWidth(getContext()));

        ViewGroup.LayoutParams layoutParams = playLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        playLayout.setLayoutParams(layoutParams);

        if (coverDisplay != null) {
            coverDisplay.resize();
        }

        // For vertical devices the container height is the screen width minus 20 dp, and its width
        // keeps w:h. With h=1920, w=1080 and 1020 px, the width is 1020 * 1080 / 1920 = 573. A
        // zero h skips this.
        if (dataHolder != null && dataHolder.getDeviceItem() != null && DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
            ViewGroup.LayoutParams playerViewContainerLayoutParams = playerContainer.getLayoutParams();
            if (playerViewContainerLayoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) playerViewContainerLayoutParams;
                int containerHeight = UIUtil.getScreenWidth(getContext()) - DimenUtil.dp2px(getContext(), 20);
                if (videoHeight != 0) {
                    int containerWidth = containerHeight * videoWidth / videoHeight;
                    relativeLayoutParams.width = containerWidth;
                    relativeLayoutParams.height = containerHeight;
                    playerContainer.setLayoutParams(relativeLayoutParams);
                }
                TGLog.i(TAG, "fullScreen resizeRootView playerViewContainer width = " + relativeLayoutParams.width + ",height=" + relativeLayoutParams.height);
            }
        }

        // The video texture is re-fitted after its parents change size.
        if (playCombination != null) {
            playCombination.resizeVideoTextureView();
        }
    }

    /**
     * Posted to playLayout so it runs after pending layout passes; isLandscape is read when the
     * task runs, not when it is posted.
     */
    public final void postResizeRootView(int w, int h) {
        TGLog.i(TAG, "[resizeRootView] isLand = " + isLandscape);
        playLayout.post(() -> resizeRootView(w, h));
    }

    /**
     * For a vertical doorbell, the height is h and the width is h times the decoded aspect, and
     * the container gets the same size. Other devices give playLayout that width with height h,
     * while the container takes the screen width and screen width divided by the device aspect
     * ratio; a ratio of 2.0 on a 1080 px screen gives 540.
     */
    public final void resizeLongView(int w, int h) {
        if (DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem()) && DeviceItemHelper.isDoorBell(dataHolder.getDeviceItem())) {
            int width = (int) (1.0 * h * this.videoWidth / this.videoHeight);
            int height = h;
            TGLog.i(TAG, "[resizeLongView] final width = " + width);
            TGLog.i(TAG, "[resizeLongView] final height = " + height);
            TGLog.i(TAG, "[resizeLongView] final width2 = " + AppUtil.getScreenWidth(getContext()));

            ViewGroup.LayoutParams layoutParams = playLayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            playLayout.setLayoutParams(layoutParams);

            if (coverDisplay != null) {
                coverDisplay.resize();
            }

            if (dataHolder != null && dataHolder.getDeviceItem() != null && DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
                ViewGroup.LayoutParams playerViewContainerLayoutParams = playerContainer.getLayoutParams();
                if (playerViewContainerLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) playerViewContainerLayoutParams;
                    relativeLayoutParams.width = width;
                    relativeLayoutParams.height = height;
                    playerContainer.setLayoutParams(relativeLayoutParams);
                    TGLog.i(TAG, "fullScreen resizeLongView playerViewContainer width = " + relativeLayoutParams.width + ",height=" + relativeLayoutParams.height);
                }
            }

            if (playCombination != null) {
                playCombination.resizeVideoTextureView();
            }
        } else {
            int width = (int) (1.0 * h * this.videoWidth / this.videoHeight);
            int height = (int) (UIUtil.getScreenWidth(getContext()) / DeviceItemHelper.getDeviceAspectRatio(dataHolder.getDeviceItem()));
            int screenWidth = UIUtil.getScreenWidth(getContext());
            // The logged width is the container's screen width, not the playLayout width set
            // below.
            TGLog.i(TAG, "[resizeLongView] final width = " + screenWidth);
            TGLog.i(TAG, "[resizeLongView] final height = " + height);
            TGLog.i(TAG, "[resizeLongView] final width2 = " + AppUtil.getScreenWidth(getContext()));

            ViewGroup.LayoutParams layoutParams = playLayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = h;
            playLayout.setLayoutParams(layoutParams);

            if (coverDisplay != null) {
                coverDisplay.resize();
            }

            if (dataHolder != null && dataHolder.getDeviceItem() != null && DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
                ViewGroup.LayoutParams playerViewContainerLayoutParams = playerContainer.getLayoutParams();
                if (playerViewContainerLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) playerViewContainerLayoutParams;
                    relativeLayoutParams.width = screenWidth;
                    relativeLayoutParams.height = height;
                    playerContainer.setLayoutParams(relativeLayoutParams);
                    TGLog.i(TAG, "fullScreen resizeLongView playerViewContainer width = " + relativeLayoutParams.width + ",height=" + relativeLayoutParams.height);
                }
            }

            if (playCombination != null) {
                playCombination.resizeVideoTextureView();
            }
        }

    }

    public final void postResizeLongView(int w, int h) {
        TGLog.i(TAG, "[resizeLongView] isLand = " + isLandscape);
        playLayout.post(() -> resizeLongView(w, h));
    }

    public final void onReplayClick(View v) {
        replayVideo();
    }

    /**
     * Flips mute, stores it under the device key and swaps the icon. Requires playCombination,
     * which only initCloudPlayer creates.
     */
    public final void onMuteClick(View v) {
        isMuteOn = !isMuteOn;
        PreferenceUtil.setBoolean(getContext(), dataHolder.getDeviceItem().uuid + MUTE_KEY, isMuteOn);

        playCombination.setPlayerSound(isMuteOn);
        muteButton.setImageResource(isMuteOn ? R.drawable.ic_brirolin_global_icon_mute_on_white : R.drawable.ic_brirolin_global_icon_mute_off_white);
    }

    /**
     * 4G devices without cloud availability get the unsupported toast. All other devices open the
     * service page with the event uuid and the device id from getDeviceId.
     */
    public final void onSettingClick(View v) {
        if (dataHolder != null) {
            if (DeviceItemHelper.is4GDevice(dataHolder.getDeviceItem()) && !isCloudServiceAvailable()) {
                //提示当前设备不支持云服务功能
                Toast.makeText(getContext(), activity.getString(R.string.device_not_support_cloud_service), Toast.LENGTH_SHORT).show();
            } else {
                TGBusiness.getAppModule().goToSentryServicePageNew(activity, dataHolder.eventMessage.getUuid(), getDeviceId(), 2, "MessageDetails_VideoPlay_Subscribe", this.dataHolder.getDeviceItem());
            }
        }
    }

    /**
     * Opens the same service page without the 4G check.
     */
    public final void onSubscribeClick(MessageDataHolder dataHolder, View v) {
        TGBusiness.getAppModule().goToSentryServicePageNew(activity, dataHolder.eventMessage.getUuid(), getDeviceId(), 2, "MessageDetails_VideoPlay_Subscribe", dataHolder.getDeviceItem());
    }

    public final void updateCameraButton() {
        if (isShowFullScreen2()) {
            cameraScreenButton.setVisibility(VISIBLE);
        } else {
            cameraScreenButton.setVisibility(GONE);
        }
    }

    /**
     * The source and player are created only once per view. Later refreshes reuse them, built from
     * the first holder's key and ids, and only restart the segment chain.
     */
    public final void initCloudPlayer() {
        if (cloudSource == null) {
            cloudSource = new CloudMediaSource(getContext(), dataHolder.getDesKey(), dataHolder.getDeviceItem().id, dataHolder.getEventMessage().getOssId());
            cloudSource.setFirstFrameListener(this::onFirstFrameReceived);
            cloudSource.enableCache(true);
            cloudSource.setMediaSourceStateListener(this::onMediaSourceStatus);
            localFileParser = new MediaLocalFileParser(getContext(), dataHolder.getDesKey());
            playCombination = new MediaPlayCombination(getContext(), DeviceItem.createBasicDevice(dataHolder.getDeviceItem()), cloudSource);
            // Scale type 2 is set only when the device's video is not rotated by 90 or 270.
            if (!isRotated90or270(dataHolder.getDeviceItem())) {
                playCombination.setScaleType(2);
            }
            playCombination.setMediaPlayTimestampListener(this::onPlayTimestamp);
            playCombination.setMediaPlayRenderListener(renderListener);

            // Devices marked by isMimicTerocular show the sub video stream; all others show the
            // main one.
            if (isMimicTerocular(dataHolder.getDeviceItem())) {
                playCombination.attachSubVideoToView(playerContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            } else {
                playCombination.attachMainVideoToView(playerContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
            playCombination.create();
        }

        if (dataHolder.shouldDownloadVideo()) {
            // Playback starts 3000 ms before the event's start_time, which is read as "yyyy-MM-dd
            // HH:mm:ss". The download counter and the cache are reset so a refresh restarts the
            // segment chain from the first segment, and caches only the segments it fetches.
            eventTimeMs = DateUtil.string2Millis(dataHolder.getEventMessage().getStart_time(), "yyyy-MM-dd HH:mm:ss") - 3000;
            downloadCount = 0;
            cloudSource.clearCache();
            showLoading();
            // Only the first segment is submitted here; status callbacks in onMediaSourceStatus
            // request the rest.
            requestNextCloudFile();
        } else {
            // With no download the chain never starts, eventTimeMs keeps its value and the
            // progress view is hidden.
            progressView.setVisibility(GONE);
        }
    }

    /**
     * A null device counts as not rotated.
     */
    public final boolean isRotated90or270(DeviceItem device) {
        if (device == null) return false;

        int rotate = VideoRotation.getRotation(device.abilities);
        return rotate == 90 || rotate == 270;
    }

    /**
     * Submits eventTimeMs + n * 5000 for n = 0 to 5, so six requests from E to E + 25000. Once the
     * cap is reached, loading hides after 2 s; when a cache exists and a listener is set, the
     * cache is parsed and the listener notified.
     */
    public final void requestNextCloudFile() {
        if (eventTimeMs == 0) {
            return;
        }
        if (downloadCount < MAX_DOWNLOAD_COUNT) {
            // The multiply stays small (at most 5 * 5000), so the int product cannot overflow
            // before it widens to long.
            long next = eventTimeMs + downloadCount * SEGMENT_DURATION_MS;
            TGLog.i(TAG, "[requestNextCloudFile] next = " + next);
            cloudSource.submit(next);
            downloadCount++;
        } else {
            TGLog.i(TAG, "[requestNextCloudFile] reach max count.");

            hideLoading(true);

            if (cloudSource.hasCache() && videoReadyListener != null) {
                localFileParser.setCallback(this::notifyVideoReady);
                localFileParser.submit(cloudSource.cache());
            }
        }
    }

    /**
     * Only reached through the parser callback, which is set only when a listener was present.
     */
    public final void notifyVideoReady() {
        videoReadyListener.onVideoReady();
    }

    /**
     * The first received frame hides replay at once and stops loading without delay.
     */
    public final void onFirstFrameReceived() {
        TGLog.i(TAG, "[onFirstFrame-Receive] " +
                "create -> receive total time = " + (System.currentTimeMillis() - MessagePlayActivity.pageStart) + " ms");

        hideReplay();
        hideLoading(false);
    }

    /**
     * Bridges player render events into view updates. The first render hides the cover after 100
     * ms, a stop shows replay, and size reports drive resizing.
     */
    public final MediaPlayRenderListener renderListener = new MediaPlayRenderListener() {
        @Override
        public void onVideoFirstFrameRendered() {
            TGLog.i(TAG, "[onFirstFrame-Render] " +
                    "create -> render total time = " + (System.currentTimeMillis() - MessagePlayActivity.pageStart) + " ms");

            isFrameRendered = true;
            hideCoverDelayed();
            TGThreadPool.executeOnUiThread(this::updateAfterFirstFrame);
        }

        // The progress view is hidden only when the device has local storage; the camera and mute
        // buttons are updated either way.
        public final void updateAfterFirstFrame() {
            if (progressView != null && progressView.getVisibility() == VISIBLE
                    && dataHolder != null && dataHolder.mDeviceItem != null && dataHolder.mDeviceItem.haveStorage) {
                progressView.setVisibility(GONE);
            }

            updateCameraButton();

            muteButton.setVisibility(View.VISIBLE);
        }

        // Same steps as after the first frame, run each time playback starts again.
        public final void updateAfterPlayStart() {
            if (progressView != null && progressView.getVisibility() == VISIBLE
                    && dataHolder != null && dataHolder.mDeviceItem != null && dataHolder.mDeviceItem.haveStorage) {
                progressView.setVisibility(GONE);
            }

            updateCameraButton();

            muteButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onVideoPlayStateChanged(boolean isPlay) {
            TGLog.i(TAG, "[onVideoPlayStateChanged] isStart = " + isPlay);
            // A stop clears the rendered flag and shows the replay overlay; a start reverses both.
            if (!isPlay) {
                isFrameRendered = false;
                showReplay();
            } else {
                isFrameRendered = true;
                hideReplay();
                TGThreadPool.executeOnUiThread(this::updateAfterPlayStart);
            }
        }

        // Records the decoded size for the parser's screen record and for later resizes. A resize
        // already done from the cover bitmap suppresses this one; rotated video swaps width and
        // height.
        @Override
        public void onVideoSizeChanged(int w, int h, boolean isRotated) {
            localFileParser.screenRecord().setWidth(w);
            localFileParser.screenRecord().setHeight(h);
            NewMessagePlayerView.this.videoWidth = w;
            NewMessagePlayerView.this.videoHeight = h;

            TGLog.i(TAG, "[onVideoSizeDecoded] " + w + "x" + h + " , reverse = " + isRotated);

            if (isResizePending) {
                TGLog.i(TAG, "[onVideoSizeChanged] resize before, ignore");
                return;
            }

            if (isRotated) {
                postResizeRootView(h, w);
            } else {
                postResizeRootView(w, h);
            }
        }
    };

    /**
     * Tracks one 5000 ms progress window. While progress is hidden it only latches the first pts.
     * The first visible pts sets the range to [ts, ts + 5000]. Once a pts is 5000 past the start,
     * for example start 10000 and ts 15000, playback pauses and replay shows. The bar still moves
     * to that pts.
     */
    public final void onPlayTimestamp(long ts) {
        TGLog.i(TAG, "[onTimestampUpdated] pts = " + ts + " , diff = " + (ts - lastTimestamp));
        currentPts = ts;
        if (dataHolder == null || progressView.getVisibility() != VISIBLE) {
            if (lastTimestamp == 0) {
                lastTimestamp = ts;
            }
            return;
        }

        if (lastTimestamp == 0) {
            lastTimestamp = ts;
            progressView.setRange(ts, ts + SEGMENT_DURATION_MS);
            return;
        }

        if (ts - progressView.getStartTs() >= SEGMENT_DURATION_MS) {
            playCombination.pause();
            lastTimestamp = 0;
            showReplay();
        }

        progressView.setProgress(ts);
    }

    /**
     * Latest pts, used only in the status log.
     */
    public long currentPts = 0;


    /**
     * Only statuses 2002 and 2004 act; all others are ignored. Each one requests the next segment,
     * except a 2004 arriving after the sixth submit. That 2004 ends the chain and sets videoMode
     * from isStreamReady: the non-video UI if no 2002 was seen, the mute button otherwise.
     */
    public final void onMediaSourceStatus(int status) {
        TGLog.i(TAG, "[onStatus] status = " + status + ",downloadCount = " + downloadCount + ", eventTime = " + eventTimeMs + ", currentTime = " + currentPts);
        if (status == 2002 || status == 2004) {
            if (status == 2002) {
                isStreamReady = true;
            }

            if (downloadCount == MAX_DOWNLOAD_COUNT && status == 2004) {
                videoMode = isStreamReady;
                if (!videoMode) {
                    TGThreadPool.executeOnUiThread(this::onPlayStarted);
                } else {
                    TGThreadPool.executeOnUiThread(this::showMuteButtonWithLog);
                }
            } else {
                requestNextCloudFile();
            }
        }
    }

    /**
     * Needs an image path. Preview loads a blurred copy with Glide and shows the watch icon.
     * Otherwise MediaCoverDisplay loads it: success sizes the view to the bitmap, swapped when
     * rotated, and failure hides the cover and the full-screen button.
     */
    public final void showCover() {
        TGLog.i(TAG, "[showCover]");
        if (dataHolder == null || dataHolder.getEventMessage() == null || dataHolder.getEventMessage().getImage_path() == null) {
            TGLog.i(TAG, "[showCover] empty cover!");
            return;
        }

        TGLog.i(TAG, "[showCover] show cover: " + dataHolder.getEventMessage().getImage_path());

        if (isPreviewMode) {
            Glide.with(getContext()).load(dataHolder.getEventMessage().getImage_path()).transform(new BlurTransformation()).into(coverImage);

            if (watchIconView != null) {
                watchIconView.setVisibility(View.VISIBLE);
            }
        } else {

            if (watchIconView != null) {
                watchIconView.setVisibility(View.GONE);
            }

            coverDisplay = new MediaCoverDisplay(((Activity) getContext()), coverImage, DeviceItem.createBasicDevice(dataHolder.getDeviceItem()), dataHolder.getEventMessage().getImage_path());
            coverDisplay.setCallback(new MediaCoverDisplay.Callback() {
                @Override
                public void onFailed() {
                    TGLog.i(TAG, "[showCover][Fail] ");
                    coverImage.setVisibility(View.GONE);
                    cameraScreenButton.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Bitmap bitmap, boolean isRotated) {
                    TGLog.i(TAG, "[showCover][onSuccess] " + bitmap.getWidth() + "x" + bitmap.getHeight() + " , reverse = " + isRotated);

                    if (isRotated) {
                        postResizeRootView(bitmap.getHeight(), bitmap.getWidth());
                    } else {
                        postResizeRootView(bitmap.getWidth(), bitmap.getHeight());
                    }

                    // Set after the resize is posted, so later decoded-size reports leave the
                    // cover-based size in place.
                    isResizePending = true;

                    if (!videoMode) {
                        TGLog.i(TAG, "[isShowFullScreen()] = " + isShowFullScreen2());
                        updateCameraButton();
                    }
                }
            });
            coverDisplay.load();
        }

        // Both branches end with a visible, stretched cover; enterFullScreen switches it to
        // FIT_CENTER.
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * The 100 ms delay is scheduled only when the cover is visible.
     */
    public final void hideCoverDelayed() {
        if (coverImage.getVisibility() == VISIBLE) {
            coverImage.postDelayed(this::hideCoverNow, 100);
        }
    }

    public final void hideCoverNow() {
        coverImage.setVisibility(GONE);
    }

    public final void hideCoverView() {
        coverImage.setVisibility(GONE);
    }

    /**
     * Clears the rendered flag and the progress window at once; the view changes run in a posted
     * task.
     */
    public final void showReplay() {
        TGLog.i(TAG, "[showReplay] ");
        isFrameRendered = false;
        lastTimestamp = 0;
        replayBgView.postDelayed(this::setupReplayView, 0);
    }

    /**
     * Shows the overlay and resets the progress bar. It then chooses the cloud storage prompt or
     * hides progress, and refreshes buttons when there is no cloud service flag. paused is cleared
     * only when the holder and device item exist.
     */
    public final void setupReplayView() {
        replayBgView.setVisibility(VISIBLE);
        progressView.init();

        if (dataHolder == null) {
            return;
        }

        DeviceItem mDeviceItem = dataHolder.mDeviceItem;
        if (mDeviceItem == null) {
            return;
        }

        boolean hasCloudStorage = DeviceItemHelper.hasCloudStorage(mDeviceItem, dataHolder.getEventMessage().getStart_time());
        if (!hasCloudStorage && isHasCloudSentryServerFlag()) {
            progressView.showCloudStorage(true, activity.getString(R.string.update_cloud_storage_new));
        } else {
            progressView.setVisibility(GONE);
        }

        if (!isHasCloudSentryServerFlag()) {
            updateCameraButton();
            updateMuteButtonVisibility();
        }

        paused = false;
    }

    /**
     * Posts the hide only when the overlay is visible.
     */
    public final void hideReplay() {
        TGLog.i(TAG, "[hideReplay] ");
        if (replayBgView.getVisibility() == VISIBLE) {
            replayBgView.post(this::hideReplayBg);
        }
    }

    /**
     * Joins with a space after each item, including the last; used only for logging.
     */
    public final String joinStrings(List<String> strings) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String string : strings) {
            stringBuilder.append(string).append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * Always returns the bare file name first; when the name fails any check only that name is
     * returned. For "a/abc_3-1.jpg?x" the name is "abc_3-1.jpg", the numbers are 3 and 1, and the
     * loop adds "abc_3-2.jpg" and "abc_3-3.jpg". The first number is the upper bound and the
     * second the start.
     */
    public final List<String> splitImageUrls(String originalPath) {
        List<String> result = new ArrayList<>();

        int index = originalPath.indexOf("?");
        String tempOriginalUrl = originalPath;
        if (index != -1) {
            tempOriginalUrl = originalPath.substring(0, index); // 去掉"?"后面的部分
        }
        String[] pathSegments = tempOriginalUrl.split("\\/");
        String imageName = pathSegments[pathSegments.length - 1];
        result.add(imageName);

        if (StringUtils.isEmpty(imageName) || !imageName.contains("_")) {
            return result;
        }
        String[] nameParts = imageName.split("\\.");
        if (nameParts.length != 2) {
            return result;
        }

        String firstPart = nameParts[0];
        String[] firstPartParts = firstPart.split("_");
        if (firstPartParts.length != 2) {
            return result;
        }

        String secondPart = firstPartParts[1];
        if (!secondPart.contains("-")) {
            return result;
        }

        String[] secondPartNumbers = secondPart.split("-");
        if (secondPartNumbers.length != 2 || !StringUtils.isNumeric(secondPartNumbers[0]) || !StringUtils.isNumeric(secondPartNumbers[1])) {
            return result;
        }

        String startNumber = secondPartNumbers[1];
        String endNumber = secondPartNumbers[0];

        // When the second number is greater than or equal to the first, the loop adds nothing.
        for (int i = Integer.parseInt(startNumber) + 1; i <= Integer.parseInt(endNumber); i++) {
            result.add(String.format("%s_%s-%s.%s", firstPartParts[0], endNumber, i, nameParts[1]));
        }

        return result;
    }

    /**
     * Replays from cached segments by resuming the player and decoding the cache; requires
     * cloudSource and playCombination from initCloudPlayer.
     */
    public final void replayVideo() {
        hideCoverDelayed();
        hideLoading(false);
        hideReplay();
        progressView.setVisibility(View.GONE);
        progressView.init();
        playCombination.resume();
        cloudSource.decodeCache();
        updateCameraButton();
        updateMuteButtonVisibility();
    }

    /**
     * Used when the chain ended without a ready stream: loading hides and the mute button is
     * removed.
     */
    public final void onPlayStarted() {
        hideLoading(false);
        updateCameraButton();
        TGLog.i(TAG, "isVideo =" + videoMode + "  setMediaSourceStateListener [isPay()] = " + isPaid() + " ," + "isShowFullScreen =" + isShowFullScreen2() + ",playerProgressView.getVisibility() = " + (progressView.getVisibility() == VISIBLE));
        muteButton.setVisibility(View.GONE);
    }

    public final void showMuteButtonWithLog() {
        TGLog.i(TAG, "isVideo =" + videoMode + "  setMediaSourceStateListener [isPay()] = " + isPaid() + " ," + "isShowFullScreen =" + isShowFullScreen2() + ",playerProgressView.getVisibility() = " + (progressView.getVisibility() == VISIBLE));
        muteButton.setVisibility(View.VISIBLE);
    }

    public final boolean shouldShowPicOpenView() {
        return false;
    }

    /**
     * A non-free message shows the button whenever it is not in full screen. Otherwise the result
     * is isPaid; so a free message depends only on payment, and a non-free one in full screen does
     * too.
     */
    public final boolean isShowFullScreen2() {
        if (!MessageAdapter.isFreeMsg(dataHolder.eventMessage.getTag())) {
            if (isFullScreen == null || !isFullScreen) {
                //未全屏需要显示
                return true;
            }
        }
        return isPaid();
    }

    public final boolean isPaid() {
        return dataHolder.isPay();
    }

    public final void hideReplayBg() {
        replayBgView.setVisibility(GONE);
    }

    /**
     * In portrait, unless it is an image for AI sentry, the full-screen button appears when
     * allowed and mute is updated. In landscape the button is always hidden and mute is updated
     * only outside that same case.
     */
    public final void hideLoadingView() {
        loadingView.setVisibility(GONE);
        ((AnimationDrawable) loadingView.getDrawable()).stop();

        // 非横屏
        if (!isLandscape) {
            if (dataHolder.getDisplayType() == MessageDataHolder.DISPLAY_IMAGE && isAiSentry) {
                //图片不显示全屏按钮
            } else {
                if (isShowFullScreen2()) {
                    cameraScreenButton.setVisibility(VISIBLE);
                }

                updateMuteButtonVisibility();
            }
        } else {
            //横屏
            if (dataHolder.getDisplayType() == MessageDataHolder.DISPLAY_IMAGE && isAiSentry) {
                //什么都不干
            } else {
                updateMuteButtonVisibility();
            }
            cameraScreenButton.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the current banner item through ImageUtils, then broadcasts a media scan on the DCIM
     * folder and shows the success toast.
     */
    public final void saveImage(final Context context, int currentItem, MessageDataBean.ItemsBean item) {
        String savePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
        ImageUtils.saveImage(context, bannerHelper.getImagePath(currentItem));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(savePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
        TGToast.showToast(R.string.txt_image_download_succuss);
    }

    /**
     * A next index of -1 means there is nothing left to request.
     */
    public final void requestNextImage() {
        if (imageMgr != null) {
            int index = imageMgr.getNextIndex();
            if (index != -1) {
                imageMgr.getFile(index);
            }
        }
    }


    /**
     * The mute button is visible only for a paid message and hidden otherwise.
     */
    public final void updateMuteButtonVisibility() {
        TGLog.i(TAG, "[changeMuteBtnShow]  = isPay() = " + isPaid());

        if (isPaid()) { //如果有云服务
            muteButton.setVisibility(View.VISIBLE);
        } else {//如果没有云服务则隐藏静音按钮
            muteButton.setVisibility(GONE);
        }
    }

    /**
     * Requests the next file, then runs the banner refresh check on the UI thread.
     */
    public final void loadNextImage() {
        requestNextImage();
        TGThreadPool.executeOnUiThread(this::refreshBannerIfLoaded);
    }

    /**
     * Cancels and drops the current manager, then empties and hides the banner.
     */
    public final void clearImageData() {
        if (imageMgr != null) {
            imageMgr.onCancelTask();
            imageMgr.onDestroy();
            imageMgr = null;
        }

        bannerHelper.clear();
        bannerHelper.showBanner(false);
    }

    /**
     * True if any service entry is purchased. Each element is cast to IconEntranceBean, so another
     * type throws.
     */
    public final boolean hasPurchasedService(DeviceItem deviceItem) {
        for (int i = 0; i < deviceItem.getServices().size(); i++) {
            IconEntranceBean entranceBean = (IconEntranceBean) deviceItem.getServices().get(i);
            if (entranceBean != null && entranceBean.getPurchased()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Local AP or LAN devices, and 4G devices that are not cars, follow show_cloud_video; every
     * other device reports true.
     */
    public final boolean isCloudServiceAvailable() {
        if (CameraHub.getInstance().isEnableLocalApConnect() || DeviceItemHelper.isLanDevice(dataHolder.getDeviceItem())) {
            //局域网直连
            return dataHolder.getDeviceItem().show_cloud_video;
        }

        if (DeviceItemHelper.is4GDevice(dataHolder.getDeviceItem()) && !DeviceItemHelper.isCar(dataHolder.getDeviceItem())) {
            return dataHolder.getDeviceItem().show_cloud_video;
        }

        return true;
    }

    /**
     * True only when the device has a "CLOUD_SERVICE_AI_SUMMARY" service and is a 4G device.
     */
    public final boolean hasAiSummary() {
        return !(dataHolder.mDeviceItem.findService("CLOUD_SERVICE_AI_SUMMARY") == null) && DeviceItemHelper.is4GDevice(dataHolder.mDeviceItem);
    }

    /**
     * onFullScreenOn is called when either full-screen entry runs or the camera button is pressed
     * in video mode with a listener set; onFullScreenOff is called on the exit paths that find
     * isFullScreen true.
     */
    public interface FullScreenListener {
        void onFullScreenOff();

        void onFullScreenOn();
    }

    /**
     * startDownload comes from the downloader's start, onDownloadFinish carries whether any part
     * succeeded, and onFailed follows an error.
     */
    public interface DownloadFinishListener {
        void startDownload();

        void onDownloadFinish(boolean result);

        void onFailed();
    }

    /**
     * Called once the cached segments have been parsed at the end of the download chain.
     */
    public interface OnVideoReadyListener {
        void onVideoReady();
    }
}
