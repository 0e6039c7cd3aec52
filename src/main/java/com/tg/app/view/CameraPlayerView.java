package com.tg.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.zaldefen.view.PtzView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.ResolutionHelper;
import com.tg.app.listener.OnMulBtnListener;
import com.tg.app.listener.OnPlayerForeSightListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.widget.ForeSightView;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.AudioDecoder;
import com.tg.data.media.AvSyncController;
import com.tg.data.media.DefaultVideoDecoder;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.OnMediaFormatChangedListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnMediaPlayerResetListener;
import com.tg.data.media.OnScreencapListener;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoDecoderFactory;

/**
 * 播放器布局,封装基本的播放器功能
 * 支持分屏播放和pip
 */
public abstract class CameraPlayerView extends FrameLayout {

    public static final String TAG = "CameraPlayerView";

    /**
     * Possible values of from; it starts as PREVIEW_FROM and this class only stores and returns
     * it.
     */
    public static final String PREVIEW_FROM = "PREVIEW_FROM";
    public static final String VIDEO_FROM = "VIDEO_FROM";

    /**
     * Player indices for currentPlayer; isMainPlayer and isMinPlayer compare against the first
     * two, and onPlayerReset acts only for PLAYER_ID_MAIN.
     */
    public static final int PLAYER_ID_MAIN = 0;
    public static final int PLAYER_ID_MINI = 1;
    public static final int PLAYER_ID_THREE = 2;
    public static final int PLAYER_ID_FOUR = 3;

    protected Context mContext;
    protected DeviceItem mDevice;
    protected DeviceFeature mDeviceFeature;//设备功能集合
    // 媒体部分
    protected VideoDecoder mediaSync;
    public boolean isMediaSyncCreated = false;//媒体是否创建了
    protected AudioDecoder audioDecoder;

    protected boolean isRecording;//是否正在录制
    protected int nCodecId = 0;
    /**
     * Counts calls to textureUpdated since the last textureUpdatedReset; getTextureViewBmp returns
     * null until isSurfaceTextureUpdated is true.
     */
    protected int surfaceTextureUpdatedCount = 0;//TextureView loading 纹理更新次数
    protected boolean isSurfaceTextureUpdated = false;//TextureView loading 是否更新了纹理

    
    /**
     * Set once by initMediaSync; nothing in this class clears it, so the switch to MJPEG happens
     * at most once.
     */
    protected boolean isMjpegVideo = false;
    /**
     * Play type read by the predicates below: 1 is cloud, 2 is live and 3 is SD card.
     */
    protected int mediaType;
    /**
     * Copied onto every new decoder; any value other than 1 also mutes audio in setSpeed.
     */
    protected int speed = 1;
    /**
     * Starts as the screen width; for vertical devices updateCameraViewSize may overwrite it with
     * a fitted width.
     */
    protected int mWidth = 0;
    protected int mHeight = 0;
    protected int mCurPlayerHeight = 0;

    protected int mimicTerocular = -1; // 仿双目类型  -1 默认
    protected int currentPlayer;//当前从哪个播放器来的
    /**
     * While true, updateForeSight keeps the crosshair view hidden even if the feature is enabled.
     */
    protected boolean isPlaybackRunning = false;// 是否在回放模式中
    protected boolean isForeSightEnable = false;//是否支持准星功能
    protected boolean isPlayLive;
    protected String from = PREVIEW_FROM;
    protected OnMulBtnListener onMulBtnListener;
    protected OnPlayerForeSightListener foreSightListener;

    protected OnMediaPlayerResetListener resetListener;
    
    protected OnMediaPlayListener onMediaPlayListener;

    protected OnScreencapListener onScreencapListener;
    
    protected OnMediaFormatChangedListener formatChangedListener;
    protected PtzView.OnPtzControlTouchListener ptzControlTouchListener;

    protected OnZoomViewListener onZoomViewListener;
    /**
     * True only while onPlayerReset clears and hides the main player.
     */
    protected boolean isPlayerRest = false;//播放器是否正在重置
    /**
     * The mute choice, kept separately from the decoder state so setSpeed can restore it when the
     * speed returns to 1.
     */
    public boolean isMuted = false;//播放器是否静音
    protected boolean isUpdateViewSizeEnable;
    /**
     * One controller shared by audioDecoder and every video decoder assigned to mediaSync, which
     * keeps audio and video timing linked.
     */
    protected AvSyncController avSyncController = new AvSyncController();//音视频对应控制器

    /**
     * Every constructor calls init, so the decoders exist before a subclass constructor body runs.
     */
    public CameraPlayerView(Context context) {
        super(context);
        init(context);
    }

    public CameraPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 模拟链路，数据处理
     *
     * @param easeIn
     */
    public abstract void analogOverZoom(float easeIn, float force, int navigationAlpha, int statusAlpha);

    /**
     * 模拟链路
     */
    public abstract void analogZoom(float easeIn, boolean b, int navigationAlpha, int statusAlpha, String disPlayTime);

    public void anchorViewShow() {

    }

    public void anchorViewHide() {

    }

    /**
     * The argument is ignored. Vertical devices get the screen width times 16/9 plus 50dp, e.g. a
     * 1080 px wide screen gives 1920 px plus 50dp; other devices get the player_height dimension.
     */
    public int getVideoSizeHeight(int mainVideoHeight) {
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            return AppUtil.getScreenWidth(mContext) * 16 / 9 + DimenUtil.dp2px(mContext, 50);
        } else {
            return (int) getResources().getDimension(R.dimen.player_height);
        }
    }

    /**
     * Width-to-height ratio used by the landscape branch of setVideoSize; subclasses may override
     * it.
     */
    public float getAspectRatio() {
        return 16f / 9f;
    }

    public int getCurPlayerHeight() {
        return mCurPlayerHeight;
    }

    public int getCurrentPlayer() {
        return currentPlayer;
    }

    public String getFrom() {
        return from;
    }

    public VideoDecoder getMediaSync() {
        return mediaSync;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * 隐藏Zoom倍数展示TextView
     */
    public abstract void hideZoomTextView(int zoomTextViewAlpha);

    /**
     * Creates the default decoders and links both to avSyncController before any frame can arrive.
     */
    public void init(Context context) {
        mContext = context;
        mediaSync = new DefaultVideoDecoder();
        audioDecoder = new AudioDecoder();
        audioDecoder.setAvSyncController(avSyncController);
        mediaSync.setAvSyncController(avSyncController);

        mWidth = AppUtil.getScreenWidth(mContext);
        // mDevice is assigned only in setDevice, so during construction it still holds its default
        // null here.
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            mHeight = mWidth * 9 / 16 + DimenUtil.dp2px(mContext, 50);
        }
    }

    public boolean isCloudPlayType() {
        return mediaType == 1;
    }

    public boolean isLivePlayType() {
        return mediaType == 2;
    }

    public boolean isMainPlayer() {
        return currentPlayer == PLAYER_ID_MAIN;
    }

    /**
     * True when the stored type equals the given index; with the default -1, isMimicTerocular(0)
     * is false.
     */
    public boolean isMimicTerocular(int idex) {
        return mimicTerocular == idex;
    }

    public boolean isMinPlayer() {
        return currentPlayer == PLAYER_ID_MINI;
    }

    public boolean isSdcardPlayType() {
        return mediaType == 3;
    }

    public void playbackResetMin() {
    }

    public abstract void receiveVideoData(@NonNull AVFrames avFrames);

    public abstract void receiveVideoMiniData(@NonNull AVFrames avFrames);

    public void resetPlayerLocation() {
    }

    public abstract void setAnchorView(View anchorView);

    public void setCameraPlayerStatusListener(CameraPlayerStatusListener listener) {
        this.cameraPlayerStatusListener = listener;
    }

    protected CameraPlayerStatusListener cameraPlayerStatusListener;

    public interface CameraPlayerStatusListener {
        // 播放器模式发生改变
        void onPlayerModeChange(int fromModel, int toModel);

        void changePlayerHeight();

        void uploadLoading(boolean isShow);
    }

    /**
     * Only tells the status listener to hide its loading indicator; it does nothing when no
     * listener is set.
     */
    public void loadingHide() {
        if (cameraPlayerStatusListener != null) {
            cameraPlayerStatusListener.uploadLoading(false);
        }
    }

    public void setCurPlayerHeight(int curPlayerHeight) {
        this.mCurPlayerHeight = curPlayerHeight;
    }

    public abstract void setFloatView(View floatView);

    public void setForeSightListener(OnPlayerForeSightListener foreSightListener) {
        this.foreSightListener = foreSightListener;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public abstract void setListener();

    public void setLiveViewShow(boolean isPlayLive) {
        this.isPlayLive = isPlayLive;
    }

    public void setMimicTerocular(int mimicTerocular) {
        this.mimicTerocular = mimicTerocular;
    }

    public void setOnMulBtnListener(OnMulBtnListener onZoomTextViewListener) {
        this.onMulBtnListener = onZoomTextViewListener;
    }

    public void setPipBtnVisibility(int visibility) {
    }

    public void setPlaybackRunning(boolean playbackRunning) {
        isPlaybackRunning = playbackRunning;
    }

    public void setUpdateViewSizeEnable(boolean updateViewSizeEnable) {
        isUpdateViewSizeEnable = updateViewSizeEnable;
    }

    /**
     * 显示Zoom倍数
     */
    public abstract void setZoomTextView(String zoomValue, int zoomTextViewAlpha);

    public void switchPlayer(int currentPlayer) {

    }

    public void switchPlayerHide() {

    }

    /**
     * 纹理更新完成
     */
    public void textureUpdated() {
        // The flag turns on only at the third call after a reset: the count goes 0 to 1, then 1 to
        // 2, and on the third call 2 > 1 holds, so frames from the first two texture updates never
        // count as ready.
        if (surfaceTextureUpdatedCount > 1) {
            isSurfaceTextureUpdated = true;
        }
        surfaceTextureUpdatedCount++;
    }

    /**
     * 重置纹理更新状态
     */
    public void textureUpdatedReset() {
        surfaceTextureUpdatedCount = 0;
        isSurfaceTextureUpdated = false;
    }

    /**
     * 同步各监听器
     */
    public abstract void updateListener();

    public abstract void updateView();

    protected ResolutionHelper resolutionHelper;

    /**
     * 按屏幕方向计算播放区域大小
     *
     * @param width
     * @param height
     */
    public void setVideoSize(ZoomPanTextureView textureView, int width, int height) {
        // Portrait replaces the height with getVideoSizeHeight and narrows the width for portrait
        // video, e.g. a 720x1280 stream and a 2000 px height give 720*2000/1280 = 1125. Landscape
        // fits a 16:9 box: for 2400x1080, width2 is 1920 and the width becomes 1920; for
        // 1600x1080, 1600 < 1920, so the height becomes 900.
        TGLog.d(TAG, "setLivePortraitLayout " + width + " height: " + height + "，orientation = " + getResources().getConfiguration().orientation);
        TGLog.d(TAG, "setVideoSize width = " + mWidth + ", height = " + mHeight + ", videoWidth = " + mediaSync.getAlignWidth() + ", videoHeight = " + mediaSync.getAlignHight());
        TGLog.d(TAG, "setVideoSize getAspectRatio = " + getAspectRatio() + ",isPortrait =" + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
        int videoWidth = width;
        int videoHeight = height;
        // 优化竖版视频展示
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int mainVideoHeight = getVideoSizeHeight(videoHeight);

            if (mediaSync.getAlignHight() > mediaSync.getAlignWidth()) {
                videoWidth = mediaSync.getAlignWidth() * mainVideoHeight / mediaSync.getAlignHight();
            }

            TGLog.d(TAG, "setLivePortraitLayout2 "
                    + videoWidth + " mainVideoHeight: " + mainVideoHeight);

            height = mainVideoHeight;
        } else {
            int width2 = (int) (height * getAspectRatio());
            if (videoWidth < width2) {
                height = (int) (videoWidth * 1.f / getAspectRatio());
            } else {
                videoWidth = width2;
            }
        }

        TGLog.d(TAG, "setLivePortraitLayout2 "
                + videoWidth + " mainVideoHeight: " + height);


        updatePlayerViewSize(textureView, videoWidth, height);
    }

    public void updatePlayerViewSize(ZoomPanTextureView textureView, int pWidth, int pHeight) {
        TGLog.d(TAG, "updatePlayerViewSize ZoomPanTextureView width:" + pWidth + " height:" + pHeight);
        // A zero size is ignored, so the cover keeps its last size until the real video size is
        // known.
        if (pWidth == 0 || pHeight == 0) {
            return;
        }
        try {
            // Only bgView is resized here; the layout params of textureView are left unchanged.
            ViewGroup.LayoutParams param = bgView.getLayoutParams();
            // Layout params are written only when the size changes, which avoids a relayout on
            // every call.
            if (param.width != pWidth || param.height != pHeight) {
                param.width = pWidth;
                param.height = pHeight;
                bgView.setLayoutParams(param);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The argument must be non-null, because currentPlayer is read from it straight away.
     */
    public void setDeviceFeature(DeviceFeature mDeviceFeature) {
        this.mDeviceFeature = mDeviceFeature;
        this.currentPlayer = mDeviceFeature.currentPlayer;
    }

    /**
     * Returns false when no feature set is known, so an unknown device is treated as having PTZ.
     */
    public boolean noPTZ() {
        return mDeviceFeature != null && !mDeviceFeature.supportPTZ && !mDeviceFeature.supportPTZ2;
    }

    /**
     * Passes the flag to the render view; textureView must already exist.
     */
    public void setSendPTZCmd(boolean sendPTZCmd) {
        textureView.setSendPTZCmd(sendPTZCmd);
    }

    /**
     * The view and the zoom range are updated at once, so this can be called after the views
     * exist.
     */
    public void setForeSightEnable(boolean foreSightEnable) {
        isForeSightEnable = foreSightEnable;
        updateForeSight();
    }

    /**
     * Like the other listener setters below, this one stores its listener and then calls
     * updateListener so the subclass passes the new value on.
     */
    public void setFormatChangedListener(OnMediaFormatChangedListener listener) {
        this.formatChangedListener = listener;
        updateListener();
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
        updateMediaType();
    }
    
    public void setOnMediaPlayListener(OnMediaPlayListener onMediaPlayListener) {
        this.onMediaPlayListener = onMediaPlayListener;
        updateListener();
    }

    public void setOnScreencapListener(OnScreencapListener screencapListener) {
        this.onScreencapListener = screencapListener;
        updateListener();
    }

    public void setOnZoomViewListener(OnZoomViewListener listener) {
        this.onZoomViewListener = listener;
        updateListener();
    }

    public void setPtzControlTouchListener(PtzView.OnPtzControlTouchListener ptzControlTouchListener) {
        this.ptzControlTouchListener = ptzControlTouchListener;
        updateListener();
    }

    /**
     * The decoder may report a reset from another thread, so the listener posts the reset to the
     * UI thread before it touches any views.
     */
    public void setResetListener() {
        resetListener = playerId -> {
            resetPlayerOnUiThread(playerId);
        };
        updateListener();
    }

    public boolean isVideoPause() {
        return mediaSync.isVideoPause();
    }

    /**
     * Runs only on the first switch to MJPEG; there is no path back to the default decoder. The
     * new decoder is not started here, so it begins decoding only once mediaSyncStart or another
     * caller starts it.
     */
    public void initMediaSync(boolean isMjpeg) {
        if (!isMjpegVideo && isMjpeg) {
            isMjpegVideo = isMjpeg;
            // The old decoder is cleared and stopped, and the TextureView is re-added before the
            // decoder is replaced.
            playerHide();
            mediaSync.stop();
            mediaSync = new MjpegVideoDecoder();
            // Every new decoder must share avSyncController with audioDecoder, or audio and video
            // timing are no longer linked. The current speed and play type are also copied to it.
            mediaSync.setAvSyncController(avSyncController);
            TGLog.d(TAG, "videoSyncThread mediaSync");
            mediaSync.setSpeed(speed);
            mediaSync.setPlayType(getMediaType());
            updateListener();
        }
    }

    /**
     * Clears buffered audio and video first, so no stale frame is drawn after the view returns.
     */
    public void playerHide() {
        mediaSyncClear();
        playerViewHide();
    }

    /**
     * textureView is removed and re-added as the last child of baseLayout with its old layout
     * params, so it ends above siblings added before it. It stays GONE, and this class never makes
     * it visible again.
     */
    public void playerViewHide() {
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        baseLayout.removeView(textureView);
        textureView.setVisibility(GONE);
        baseLayout.addView(textureView, lp);
    }

    public boolean isLandscape() {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return isLandscape;
    }

    /**
     * Any speed other than 1 forces mute; at speed 1 the stored isMuted choice is applied again.
     * For example, speed 2 mutes audio, and a later setSpeed(1) with isMuted false unmutes it.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        this.mediaSync.setSpeed(speed);
        if (speed != 1) {
            audioDecoder.setMuteOn(true);
        } else {
            audioDecoder.setMuteOn(isMuted);
        }
        audioDecoder.setPlaySpeed(speed);
    }

    /**
     * Double-checked creation under a lock on the class, so the lock is shared by every
     * CameraPlayerView instance. Only the first call builds a decoder for its codec; later calls
     * do nothing, even with a different nCodecId.
     */
    public void fixMediaSyncOnce(int nCodecId) {
        if (!isMediaSyncCreated) {
            synchronized (CameraPlayerView.class) {
                if (!isMediaSyncCreated) {
                    // 创建对应的视频解码器
                    TGLog.i(TAG, "[createMediaSyncOnce] nCodecId = %x", nCodecId);
                    mediaSync = VideoDecoderFactory.create(nCodecId, isMimicTerocular(0));
                    // The new decoder gets the shared controller, the current speed and the play
                    // type before updateListener wires its listeners and start runs, so it never
                    // decodes unconfigured.
                    mediaSync.setAvSyncController(avSyncController);
                    mediaSync.setSpeed(speed);
                    mediaSync.setPlayType(getMediaType());
                    int w = mediaSync.getAlignWidth(), h = mediaSync.getAlignHight();
                    TGLog.i(TAG, "setLivePortraitLayout11 [createMediaSyncOnce] w = %x， h = %x", w, h);
                    TGLog.i(TAG, "[createMediaSyncOnce] mediaSync = " + mediaSync);
                    updateListener();
                    mediaSync.start();
                    // Set only after start, so a second caller that enters the lock afterwards
                    // sees the flag and skips creation.
                    isMediaSyncCreated = true;
                }
            }
        }
    }

    /**
     * 播放器重置
     * 重置前清空视频数据
     *
     * @param playerId
     */
    public void onPlayerReset(int playerId) {
        // Only the main player is reset; it clears buffered video but not audio, then hides the
        // render view.
        if (playerId == PLAYER_ID_MAIN) {
            isPlayerRest = true;
            mediaSync.clear();
            playerViewHide();
            isPlayerRest = false;
        }
    }

    /**
     * Audio frames go straight to the audio decoder, which is timed by the shared controller.
     */
    public void receiveAudioData(@NonNull AVFrames avFrames) {
        audioDecoder.addAudio(avFrames);
    }

    /**
     * Recording state lives in the decoder, so recordEnd must reach the same mediaSync that
     * recordStart did; replacing the decoder between the two calls breaks that link.
     */
    public void recordEnd() {
        mediaSync.recordEnd(mContext);
        isRecording = false;
    }

    public void recordStart() {
        TGLog.i(TAG, "recordStart go");
        mediaSync.recordStart();
        isRecording = true;
    }

    /**
     * Display size is used only by the MJPEG decoder; for any other decoder this does nothing.
     */
    public void setDispInfo(int dispWidth, int height) {
        if (mediaSync instanceof MjpegVideoDecoder) {
            ((MjpegVideoDecoder) mediaSync).setDispWidth(dispWidth);
            ((MjpegVideoDecoder) mediaSync).setDispHeight(height);
        }
    }

    /**
     * mediaSyncClear, mediaSyncStart and mediaSyncStop each act on video and audio together, so
     * the two streams stay in the same state.
     */
    public void mediaSyncClear() {
        mediaSync.clear();
        audioDecoder.clear();
    }

    public void mediaSyncStart() {
        mediaSync.start();
        audioDecoderStart();
    }

    public void mediaSyncStop() {
        mediaSync.stop();
        audioDecoder.stop();
    }

    /**
     * Always reports player index 0 with the crosshair position.
     */
    private void notifyForeSightChanged(float x, float y) {
        if (foreSightListener != null) {
            foreSightListener.onForeSightChanged(0, x, y);
        }
    }

    /**
     * Audio is resumed before video, and pause follows the same order; mediaSync is checked for
     * null first.
     */
    public void resume() {
        audioResume();
        if (mediaSync != null) {
            mediaSync.resume();
        }
    }

    public void pause() {
        audioPause();
        if (mediaSync != null) {
            mediaSync.pause();
        }
    }

    /**
     * The crosshair shows only when the feature is enabled and playback is not running.
     */
    public void updateForeSight() {
        if (foreSightView != null) {
            foreSightView.setVisibility((!isPlaybackRunning && isForeSightEnable) ? View.VISIBLE : View.GONE);
        }

        if (isForeSightEnable && foreSightView != null) {
            // Zoom is fixed at 1x while the crosshair is active, since zoom would move the view
            // under the crosshair; updateMediaType restores 1x to 4x outside live play.
            textureView.setZoomRange(1f, 1f);//准星模式下禁用缩放
            // The crosshair's two values are passed on as x and y.
            foreSightView.setListener((province, city) -> {
                notifyForeSightChanged(province, city);
            });
        }
    }

    public void updateMediaType() {
        // Outside live play the crosshair is hidden and zoom goes back to 1x to 4x, even when the
        // feature stays enabled.
        if (!isLivePlayType() && isForeSightEnable) {
            if (foreSightView != null) {
                foreSightView.setVisibility(View.GONE);
            }
            textureView.setZoomRange(1f, 4f);
        }

        if (null != mediaSync) {
            mediaSync.setPlayType(getMediaType());
        }

        // Feed devices get rounded corners (20dp, on only if the device supports a round camera)
        // and no cover; all other devices get square corners and a visible cover.
        if (DeviceItemHelper.isFeedDevice(mDevice)) {
            if (textureView != null) {
                textureView.setCornerRadiusEnabled(DeviceItemHelper.isSupportRoundCam(mDevice));
                textureView.setCornerRadiusDp(20);
            }
            if (bgView != null) {
                bgView.setVisibility(GONE);
            }
        } else {
            if (textureView != null) {
                textureView.setCornerRadiusEnabled(false);
            }
            if (bgView != null) {
                bgView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Captures the current frame and saves it; nothing is saved when no frame is ready yet,
     * because the capture is then null.
     */
    public void screenSaveLocal(String fileName) {
        Bitmap bitmap = getTextureViewBmp(mediaSync, textureView);
        screenSaveLocal(bitmap, fileName);
    }

    public int getVideoBufferSize() {
        return mediaSync.getVideoBufferSize();
    }


    /**
     * ==========================================================================
     * 以下为封装保持一致内容
     * <p>
     * ==========================================================================
     */
    protected View bgView;//封面
    protected ZoomPanTextureView textureView;
    protected OnClickListener onClickListener;
    protected ForeSightView foreSightView;
    /**
     * Parent of textureView, used by playerViewHide to remove the view and add it again.
     */
    protected RelativeLayout baseLayout;

    /**
     * 设置封面点击事件
     */
    public void setBackgroundClick() {
        onClickListener = v -> {
            onZoomViewSingleClick(v);
        };
    }

    /**
     * 播放渲染区域点击
     *
     * @param v
     */
    public final void onZoomViewSingleClick(View v) {
        // Reports a single click to the zoom listener with the argument false.
        if (null != onZoomViewListener) {
            onZoomViewListener.onSingleClick(false);
        }
    }


    /**
     * 在UI线程中重置播放器
     *
     * @param mainPlayerId
     */
    public final void resetPlayerOnUiThread(int mainPlayerId) {
        // Reset listeners may fire off the UI thread, so the reset is posted there before any
        // views change.
        TGThreadPool.executeOnUiThread(() -> {
            runPlayerReset(mainPlayerId);
        });
    }

    /**
     * 播放器切换/重置
     *
     * @param playerId
     */
    public final void runPlayerReset(int playerId) {
        onPlayerReset(playerId);
    }

    public void prinfInfo() {
        TGLog.d(TAG, "prinfInfo width = " + mediaSync.getAlignWidth() + ", height = " + mediaSync.getAlignHight());
    }

    public void audioDecoderStart() {
        TGLog.trace("audioDecoderStart");

        // Started muted or not; setMuteOn mutes or unmutes the running decoder.
        TGLog.i(TAG, "[audioDecoderStart] start");
        audioDecoder.start();
    }

    public void audioSyncClear() {
        audioDecoder.clear();
    }

    public void audioPause() {
        if (audioDecoder != null) {
            audioDecoder.pause();
        }
    }


    public void audioResume() {
        if (audioDecoder != null) {
            audioDecoder.resume();
        }

    }

    public void audioReset() {
        if (audioDecoder != null) {
            audioDecoder.initAudioTrack();
        }
    }

    /**
     * Returns null until the decoder has a height and the texture has updated enough times.
     */
    public Bitmap getTextureViewBmp() {
        return getTextureViewBmp(mediaSync, textureView);
    }

    public Bitmap getTextureViewBmp(VideoDecoder videoSync, TextureView videoView) {
        if (videoSync.getAlignHight() > 0 && isSurfaceTextureUpdated) {
            // The bitmap is taken at the decoder's aligned size, not the on-screen size.
            return videoView.getBitmap(videoSync.getAlignWidth(), videoSync.getAlignHight());
        }
        return null;
    }


    /**
     * 设置封面
     */
    public void setBackground() {


        // The click handler is set before the activity checks, so it is assigned even when no
        // image can be loaded.
        setBackgroundClick();

        if (getContext() == null) return;
        if (getContext() instanceof Activity) {
            Activity currentActivity = (Activity) getContext();
            if (currentActivity.isFinishing() || currentActivity.isDestroyed()) {
                return;
            }
        }
        if (mDevice != null) {
            // The device counts as offline when it is not online or when is_open is not 1.
            setBackground(!DeviceHelper.isOnline(mDevice) || mDevice.is_open != 1);
        }
    }

    public void setBackground(boolean isOffline) {
        // The local thumbnail is used only when it is newer than the device's start_time and its
        // bitmap is usable; otherwise the device's image_path is loaded. mDevice must be non-null.
        LocalThumbnail localThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid);
        if (localThumbnail == null || localThumbnail.updatedAt <= mDevice.start_time
                || localThumbnail.bitmap == null
                || localThumbnail.bitmap.isRecycled()) {
            setBackground(bgView, null, mDevice.image_path, isOffline);
        } else {
            setBackground(bgView, localThumbnail.bitmap, null, isOffline);
        }
    }

    @SuppressLint("CheckResult")
    public void setBackground(View backgroundView, Bitmap bitmap, String image_path, boolean isOffline) {
        // mContext must be an Activity, or this cast throws.
        if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
            return;
        }
        // Exactly one source is loaded; when both or neither are given, nothing is loaded.
        if (TextUtils.isEmpty(image_path) && bitmap != null && !bitmap.isRecycled()) {
            ImageUtils.loadImage(mContext, backgroundView, bitmap, true, 0, isOffline, false, null);
        } else if (!TextUtils.isEmpty(image_path) && bitmap == null) {
            ImageUtils.loadImage(mContext, backgroundView, image_path, isOffline);
        }
    }

    /**
     * A non-feed device does not reset the corners or the cover here; updateMediaType handles both
     * cases.
     */
    public void setDevice(DeviceItem device) {
        mDevice = device;
        setBackground();
        if (device != null) {
            if (DeviceItemHelper.isFeedDevice(device)) {
                // textureView must exist when a feed device is set.
                textureView.setCornerRadiusEnabled(DeviceItemHelper.isSupportRoundCam(device));
                textureView.setCornerRadiusDp(20);
                if (bgView != null) bgView.setVisibility(GONE);
            }
        }
    }

    /**
     * Passes the audio routing mode to the decoder; with no decoder the change is only logged.
     */
    public void setCommunicationMode(boolean enable) {
        if (audioDecoder != null) {
            audioDecoder.setAudioPlayInCommunicationMode(enable);
            TGLog.i(TAG, "[createDefaultAudio] setCommunicationMode  enable = " + enable);
        } else {
            TGLog.i(TAG, "[createDefaultAudio] audioDecoder is null");
        }
    }

    public void screenSaveLocal(Bitmap bitmap, String fileName) {
        if (StringUtils.isEmpty(fileName)
                || bitmap == null) {
            return;
        }
        // The bitmap must be at least 21x21, or getPixel throws; a 0 value is fully transparent
        // black in ARGB.
        int p1 = bitmap.getPixel(0, 0);
        int p2 = bitmap.getPixel(20, 20);
        // 两点像素均为0视为空白画面，不保存

        if (p1 == p2 && p1 == 0) {
            return;
        }

        // The file name is the key under which the thumbnail is saved.
        LocalThumbnailUtils.getInstance().saveLocalThumbnail(bitmap, fileName);

    }


    /**
     * Vertical devices take the given height as it is; other devices keep the larger value, so
     * their height never shrinks here.
     */
    public void setCameraViewSize(int height) {
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            mHeight = height;
        } else {
            mHeight = Math.max(mHeight, height);
        }

        TGLog.d(TAG, "setLivePortraitLayout8 setCameraViewSize width = " + mWidth + ", height = " + mHeight + ", w = " + AppUtil.getScreenWidth(mContext) + ", h = " + AppUtil.getScreenHeight(mContext));
    }

    /**
     * Muting applies at once, while unmuting waits 300 ms on the UI thread. The task reads isMuted
     * when it runs, so a mute that arrives during the wait also wins the delayed task.
     */
    public void setMuteOn(boolean muteOn) {
        isMuted = muteOn;
        TGThreadPool.executeOnUiThreadDelayed(() -> {
            audioDecoder.setMuteOn(isMuted);
        }, muteOn ? 0 : 300);
    }

    /**
     * Unlike setMuteOn(boolean), this and setMuteOn() also start or stop the audio decoder and
     * leave isMuted unchanged.
     */
    public void setMuteOff() {
        audioDecoder.setMuteOn(false);
        audioDecoder.start();
    }

    public void setMuteOn() {
        audioDecoder.setMuteOn(true);
        audioDecoder.stop();
    }

    /**
     * Gives the audio decoder the current video timestamp.
     */
    public void setVideoSyncPts(long pts) {
        audioDecoder.setVideoSyncPts(pts);
    }

    /**
     * Returns 0 until the decoder knows its size, and in portrait when the fitted height exceeds
     * mHeight minus 50dp. Landscape returns mWidth*surW/surH, e.g. 1080*1920/1080 = 1920.
     */
    public int updateCameraViewSize() {
        int surW = mediaSync.getAlignWidth(), surH = mediaSync.getAlignHight();
        if (surH > 0 && surW > 0) {
            if (resolutionHelper != null) {
                resolutionHelper.addAndSwitchResolution(surW, surH);
            }
            if (isLandscape()) {
                return mWidth * surW / surH;
            } else {
                // For example, mWidth 1080 and a 1920x1080 stream give 607, which is returned if
                // it fits under mHeight minus 50dp.
                int height = mWidth * surH / surW;
                TGLog.i(TAG, "setLivePortraitLayout19 width = " + mWidth + ", height = " + mHeight + ", w = " + surW + ", height = " + surH + ", h = " + height);
                if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                    // Vertical devices fit into mHeight minus 50dp and change mWidth. With mHeight
                    // 2000 and 50dp as 150 px, h is 1850; a 1080x1920 stream gives mWidth 1040,
                    // while a 1920x1080 stream gives 3288, which is clamped to a 1080 px screen
                    // with h = 607.
                    int h = mHeight - DimenUtil.dp2px(mContext, 50);
                    mWidth = h * surW / surH;
                    if (mWidth > AppUtil.getScreenWidth(mContext)) {
                        mWidth = AppUtil.getScreenWidth(mContext);
                        h = mWidth * surH / surW;
                    }
                    TGLog.i(TAG, "setLivePortraitLayout20 width = " + mWidth + ", height = " + mHeight + ", w = " + surW + ", height = " + surH + ", h = " + h);
                    return h;
                } else if (height <= mHeight - DimenUtil.dp2px(mContext, 50)) {
                    return height;
                }
            }

        }

        return 0;
    }

}
