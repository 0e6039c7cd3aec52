/*
 * A single-stream camera player view that inflates its own layout, feeds incoming video frames to
 * mediaSync and sizes a zoomable texture view from stored resolution data or decoded frame
 * dimensions. The surface texture listener starts mediaSync and audio when the surface appears and
 * stops both when it is destroyed. Zoom requests that arrive before the first rendered frame are
 * saved and replayed on the first texture update. An over-zoom request instead sets a flag that a
 * later media scale-change callback consumes after a one-second delay. Size changes are stored in
 * playerWidth/playerHeight and applied on the UI thread through applySavedSize.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.R;
import com.tg.app.helper.ResolutionHelper;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnMediaScaleChangedListener;
import com.tg.icam.appcommon.android.AppUtil;

public class CameraPlayerSingleView extends CameraPlayerView {
    public static final String TAG6 = "CameraPlayerSingleView";
    /**
     * Key under which the application's global object store holds the current device uuid;
     * initResolution and the portrait branch of onConfigurationChanged read it.
     */
    public static final String CUR_DEVICE_UUID = "cur_device_uuid";
    public static final String CUR_DEVICE_IS_PORTRAIT = "isPortrait";
    public static final String CUR_DEVICE_FEATURE = "cur_device_feature";
    /**
     * Assigned in setListener and passed to mediaSync in updateListener, so setListener must run
     * first or mediaSync is given null.
     */
    private OnMediaScaleChangedListener mediaScaleListener;

    /**
     * Set by analogOverZoom and cleared only by applyPendingZoom. While true, codec-0 key frames
     * with timestamp 0 are still queued, and onSurfaceTextureUpdated leaves the saved zoom alone.
     */
    private boolean analogOverZoomed;
    /**
     * Zoom rate saved while the surface has not rendered yet; 0 means nothing is pending.
     * onSurfaceTextureUpdated consumes it, or applyPendingZoom uses it as the animation target
     * during over-zoom.
     */
    private float analogZoomScale;
    /**
     * Second rate passed to analogOverZoom; applyPendingZoom uses it as the starting scale.
     */
    private float overZoomScale;

    public CameraPlayerSingleView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerSingleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerSingleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // The base init runs first. The inflate below fills textureView, bgView, baseLayout and
        // foreSightView, which initResolution and setListener dereference, so this order must
        // stay.
        super.init(context);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.layout_camera_player_single, this);
        this.textureView = view.findViewById(R.id.camera_player_view);
        this.bgView = view.findViewById(R.id.camera_player_view_bg);
        this.baseLayout = view.findViewById(R.id.player_single_base_layout);
        this.foreSightView = view.findViewById(R.id.camera_player_fore_sight_view);
        coverView = view.findViewById(R.id.cover);
        
        // initResolution may call updatePlayerViewSize, and it reads the height of the texture
        // view's parent, so the layout must already be inflated.
        initResolution();
        setListener();
    }

    @Override
    public void receiveVideoMiniData(@NonNull AVFrames avFrames) {
        // 空的实现
    }


    @Override
    public void receiveVideoData(@NonNull AVFrames avFrames) {
        // Frames are dropped entirely while the player is in its reset state.
        if (isPlayerRest) {
            return;
        }

        int codecId = avFrames.getMediaCodec();
        // Runs for every frame, including the codec-0 frames that are filtered out just below.
        fixMediaSyncOnce(codecId);

        // Codec-0 frames never update nCodecId and never reveal the texture view; only flagged
        // timestamp-0 frames during over-zoom reach mediaSync.
        if (codecId == 0) {
            // 仅在超范围缩放时投递时间戳为0的关键帧
            if (avFrames.getFlags() == 1 && avFrames.getTimestamp() == 0 && analogOverZoomed) {
                mediaSync.addVideo(avFrames);
            }
            return;
        }

        // Codec变化时隐藏播放器
        if (nCodecId > 0 && nCodecId != codecId) {
            TGThreadPool.executeOnUiThread(this::playerHide);
        }

        this.nCodecId = codecId;
        mediaSync.addVideo(avFrames);

        // The check is made on the calling thread while the change happens on the UI thread, so
        // several frames can each post showTextureView before the visibility actually changes.
        if (textureView.getVisibility() != View.VISIBLE) {
            TGLog.d(TAG6, "textureView.getVisibility() " + textureView.getVisibility());
            TGThreadPool.executeOnUiThread(this::showTextureView);
        }
    }

    private void showTextureView() {
        textureView.setVisibility(VISIBLE);
        loadingHide();
    }

    @Override
    public void setListener() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(
                    SurfaceTexture surfaceTexture, int width, int height) {

                // mediaSync is initialised with whatever codec id the last frame set. It also
                // receives the play type before setVideoSize lays out the view.
                mediaSync.initMediaSync(textureView, nCodecId);
                mediaSync.setPlayType(getMediaType());
                setVideoSize(textureView, width, height);

                audioDecoderStart();
                textureUpdatedReset();
                loadingHide();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                int videoWidth = mediaSync.getAlignWidth();
                int videoHeight = mediaSync.getAlignHight();
                TGLog.d(TAG6, "onSurfaceTextureSizeChanged isUpdateViewSizeEnable:"+isUpdateViewSizeEnable+", width = " + width +  ", height = " + height +
                        ",videoWidth = " + videoWidth + ", videoHeight = " + videoHeight);
                // When size updates are disabled, a new surface size is only logged and the layout
                // is kept.
                if (!isUpdateViewSizeEnable) {
                    return;
                }
                setVideoSize(textureView, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                mediaSync.stop();
                audioDecoder.stop();
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                textureUpdated();
                // 画面更新后再应用之前保存的缩放
                if (analogZoomScale > 0 && !analogOverZoomed) {
                    TGLog.d(TAG6, "analogZoom onSurfaceTextureUpdated");
                    textureView.analogZoom(analogZoomScale, 0, false);
                    analogZoomScale = 0;
                }
            }
        });

        // The 1–4 zoom range is set only when fore-sight is disabled; otherwise the widget keeps
        // its own range.
        if (!isForeSightEnable) {
            textureView.setZoomRange(1f, 4f);
        }

		// This forwarding listener is replaced when updateListener sets onZoomViewListener on the
		// texture view directly.
		this.textureView.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scale);
                }
            }

            @Override
            public void onSingleClick(boolean isZoomed) {
                if (onZoomViewListener != null) {
                    onZoomViewListener.onSingleClick(isZoomed);
                }
            }

            @Override
            public boolean onDoubleClick(int value) {
				return true;
			}
		});

        mediaScaleListener= this::onMediaScaleChanged;
    }

    private void onMediaScaleChanged() {
        TGLog.d(TAG6, "analogZoom OnMedia");
        // The pending zoom is applied on the UI thread one second after mediaSync reports a scale
        // change.
        TGThreadPool.executeOnUiThreadDelayed(this::applyPendingZoom,1000);
    }

    public void showCover(String url) {
        if (null!= coverView){
            coverView.setVisibility(VISIBLE);
            // Glide ties the load to coverView, so a later load into the same view replaces the
            // earlier one.
            Glide.with(coverView).load(url).into(coverView);
        }
    }

    public void hideCover(){
        if (null!= coverView){
            coverView.setVisibility(GONE);
        }
    }

    /**
     * Stays null until init inflates the layout, which is why showCover and hideCover check it
     * first.
     */
    private ImageView coverView;

    @Override
    public void analogZoom(float rate, boolean animation, int duration,
                           int zoomRate, String from) {
        // The rate is saved when nothing has rendered yet, unless the request comes from
        // "zoom_init". For example, a rate of 2 arriving before the first frame is stored and
        // later replayed without animation; the duration and animation flag are dropped in that
        // case.
        if (!isSurfaceTextureUpdated && !StringUtils.equalsIgnoreCase(from,"zoom_init")) {
            // 保存数据 在surfaceUpdate里面再分发动作
            this.analogZoomScale = rate;
            TGLog.d("ZoomView", "analogZoom analogZoomScale " + rate);
        } else {
            TGLog.d("ZoomView", "analogZoom ==> " + rate);
            this.textureView.analogZoom(rate, duration, animation);
        }
    }

    @Override
    public void analogOverZoom(float rate1, float rate2, int duration, int zoomRate) {
        // Over-zoom is always recorded, even before rendering. The 2000 ms animated zoom to rate1
        // runs only once a frame has been drawn.
        this.analogOverZoomed = true;
        this.overZoomScale = rate2;

        if (isSurfaceTextureUpdated) {
            this.textureView.analogZoom(rate1, 2000, true);
        }
    }

    @Override
    public void setBackgroundClick() {
        super.setBackgroundClick();
        this.bgView.setOnClickListener(onClickListener);
    }

    @Override
    public void setDevice(DeviceItem deviceItem) {
        super.setDevice(deviceItem);
        TGLog.i(TAG6, "setDevice");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TGLog.d(TAG6, "analogZoom newConfig.orientation " + newConfig.orientation);
        String cur_device_uuid;
        // In portrait, the height comes from resolutionHelper.calHeight(mWidth). The player_height
        // dimension is used instead when that result is 0, or when there is no uuid or helper.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            cur_device_uuid = (String) TGApplicationBase.getInstance().getGlobalObject(CUR_DEVICE_UUID);
            // The device's own uuid is preferred, but it only gates the branch; the height still
            // comes from the helper built in initResolution.
            String uuid = null != mDevice ? mDevice.uuid : cur_device_uuid;
            if (!StringUtils.isEmpty(uuid) && null != resolutionHelper){
            int h = resolutionHelper.calHeight(mWidth);
            if (h == 0) {
                h = (int) getResources().getDimension(com.appbase.custom.R.dimen.player_height);
            }
            params.height = h;
            } else {
                params.height = (int) getResources().getDimension(com.appbase.custom.R.dimen.player_height);
            }
            textureView.setLayoutParams(params);
            // foreSightView is shown in portrait only when fore-sight is enabled, and is always
            // hidden in landscape.
            if (isForeSightEnable) {
                foreSightView.setVisibility(View.VISIBLE);
            }
        } else {
            //横屏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            textureView.setLayoutParams(params);
            foreSightView.setVisibility(View.GONE);
        }
    }

    private void applyPendingZoom() {
        // The view first jumps to overZoomScale over 1000 ms without animation, then animates from
        // overZoomScale to analogZoomScale over 1500 ms. Both pending values are then cleared so
        // the next scale callback does nothing.
        if (analogOverZoomed) {
            TGLog.d(TAG6, "analogZoom OnMedia2 " + overZoomScale + " analogZoomScale: " + analogZoomScale);
            this.textureView.analogZoom(overZoomScale, 1000, false);
            this.textureView.analogZoom(overZoomScale, analogZoomScale, 1500, true);
            analogZoomScale = 0;
            analogOverZoomed = false;
        }
    }

    @Override
    public float getAspectRatio() {
        int width = 0, height = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (null != resolutionHelper) {
                float aspectRatio = resolutionHelper.getAspectRatio();

                if (aspectRatio > 0) {
                    return aspectRatio;
                }
            }

            if (null != mediaSync) {
                if (mediaSync.getAlignWidth() != 0 && mediaSync.getAlignHight() != 0) {
                    width = mediaSync.getAlignWidth();
                    height = mediaSync.getAlignHight();

                    return (float) width / (float) height;
                }

                return super.getAspectRatio();
            }
        }
        else if (DeviceItemHelper.isVerticalDevice(mDevice)){
            if (null != mediaSync) {
                int w = mediaSync.getAlignWidth();
                int h = mediaSync.getAlignHight();
                if (h > w && h > 0) {
                    return (float) w / (float) h;
                }
            }
        }
        return super.getAspectRatio();
    }

    @Override
    public void updateView() {
    }

    @Override
    public int getVideoSizeHeight(int height) {
        int h = super.getVideoSizeHeight(height);
        TGLog.d(TAG6, "setLivePortraitLayout9 h = " + h +" height = "+height);
        int getAlignHandW = -1;
        boolean isGettedAlignWH = false;
        if (mediaSync.getAlignWidth() != 0 && mediaSync.getAlignHight() != 0) {
            isGettedAlignWH = true;
        }

        if (isGettedAlignWH) {
            int alignWidth = mediaSync.getAlignWidth();
            int alignHight = mediaSync.getAlignHight();
            TGLog.i(TAG6, "setLivePortraitLayout9 alignWidth = " + alignWidth + " alignHight = " + alignHight);
            // getAlignHandW becomes 1 only for decoded video taller than wide.
            if (alignHight > alignWidth) {
                //竖屏
                getAlignHandW = 1;
            }
        }

        if (null != resolutionHelper) {
            int calHeight = resolutionHelper.calHeight(mWidth);
            int height1 = ((View)textureView.getParent()).getHeight();
            TGLog.d(TAG6, "viewHeight == " + height1);
            // For portrait video, the stored resolution height replaces the computed one, and the
            // parent's height wins if it is larger.
            if (getAlignHandW == 1) {
                calHeight = resolutionHelper.getResolutionHeight();
                TGLog.i(TAG6, "resHeight == " + calHeight);
                if (height1 > calHeight) {
                    return height1;
                }
            }
            if (calHeight > 0) {
                // Vertical devices are capped at the screen height minus 50 dp; for example, 2000
                // px minus 150 px at density 3 gives 1850.
                if (DeviceItemHelper.isVerticalDevice(mDevice) && calHeight > (mHeight - DimenUtil.dp2px(mContext,50))){
                    return mHeight - DimenUtil.dp2px(mContext,50);
                }
                return calHeight;
            }
        }

        // With no decoded size yet, the base height is returned unchanged.
        if (!isGettedAlignWH) {
            TGLog.d(TAG6, "getAlignWidth == 0000");
            return h;
        }

        int alignWidth = mediaSync.getAlignWidth();
        int alignHight = mediaSync.getAlignHight();
        // For example, 1920x1080 gives 0.5625, so with mWidth 1080 the later h2 is 607.
        float scale_h2w = 1.0f * alignHight / alignWidth;
        if (getAlignHandW == 1) {
            // 竖屏视频按View高度计算宽度
            int vh = ((View)textureView.getParent()).getHeight();
            // This is reached for portrait video when the helper gave no positive height. With
            // parent height 1600 and 1080x1920 video, the ratio is about 1.78 and the width is
            // 900, which is registered with the helper.
            int w = (int) (vh /  scale_h2w);
            if (null != resolutionHelper) {
                resolutionHelper.addAndSwitchResolution(w, vh);
            }
            TGLog.d(TAG6, "setLivePortraitLayout9 viewHeight = " + vh + " height = " + height);
            if (vh > height) {
                return vh;
            }
            return height;
        }

        if (null != resolutionHelper) {
            resolutionHelper.addAndSwitchResolution(mediaSync.getAlignWidth(), mediaSync.getAlignHight());
        }
        int h2 = (int) (mWidth * scale_h2w);
        TGLog.d(TAG6, "setLivePortraitLayout9 h2 = " + h2+"height = " + (mHeight -DimenUtil.dp2px(mContext,50)));
        // The width-based height is used only if it fits above a 50 dp margin; otherwise the base
        // height is returned.
        if (h2 <= (mHeight - DimenUtil.dp2px(mContext,50))) {
            return h2;
        }
        TGLog.d(TAG6, "setLivePortraitLayout9 height = " + height);
        return h;
    }

    @Override
    public int updateCameraViewSize() {
        // In landscape the base height is passed as the width and mWidth as the height.
        int height = super.updateCameraViewSize();
        if (height > 0) {
            if (this.isLandscape()) {
                updatePlayerViewSize(this.textureView, height, mWidth);
            } else {
                updatePlayerViewSize(this.textureView, mWidth, height);
            }
        }
        return height;
    }

    @Override
    public void updateListener() {
        // Runs after setListener, and replaces the zoom listener set there with onZoomViewListener
        // itself.
        mediaSync.setOnScreencapListener(onScreencapListener);
        mediaSync.setPlayListener(onMediaPlayListener);

        mediaSync.setFormatChangedListener(this::handleFormatChanged);

        this.textureView.setOnZoomViewListener(onZoomViewListener);
        this.textureView.setOnPtzControlTouchListener(ptzControlTouchListener);

        mediaSync.setOnMediaScaleChangedListener(mediaScaleListener);

        mediaSync.setResetListener(resetListener);
    }

    /**
     * Written by updatePlayerViewSize and read on the UI thread by applySavedSize.
     */
    private int playerWidth, playerHeight;

    @Override
    public void updatePlayerViewSize(ZoomPanTextureView view, int width, int height) {
        TGLog.trace("MY-updatePlayerViewSize");
        RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        boolean update = false;
        // The method returns early only when the width equals mWidth and the height equals the
        // base height for 0. If only the height differs, playerParams.width is left as it was.
        if (mWidth != width) {
            update = true;
            playerParams.width = width;
        }
        if (height != super.getVideoSizeHeight(0)) {
            update = true;
            playerParams.height = height;
        } else if (!update) {
            return;
        }

        setCurPlayerHeight(height);
        playerWidth = width;
        playerHeight = height;

        // 横屏且来自录像时使用屏幕宽高
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (StringUtils.equalsIgnoreCase(from, "VIDEO_FROM")) {
                playerWidth = AppUtil.getScreenWidth(mContext);
                playerHeight = AppUtil.getScreenHeight(mContext);
            }
        }

        TGLog.d("CameraPlayerView", "updatePlayerViewSize layoutParams width: " + playerParams.width + " height: " + playerParams.height);

        // playerParams was changed in place, but the saved fields are applied later on the UI
        // thread by applySavedSize, which overwrites both dimensions.
        TGThreadPool.executeOnUiThread(this::refreshPlayerLayout);
        TGLog.d("CameraPlayerView", "updatePlayerViewSize Params width: " + width + " height: " + height);
    }


    private void applySavedSize() {
        // After setting layout and video size, this calls the base updatePlayerViewSize, not this
        // override, so there is no recursion.
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) this.textureView.getLayoutParams();
        videoParams.height = playerHeight;
        videoParams.width = playerWidth;
        this.textureView.setLayoutParams(videoParams);
        this.textureView.setVideoSize(playerWidth, playerHeight);

        super.updatePlayerViewSize(textureView, playerWidth, playerHeight);
        TGLog.d("CameraPlayerView", "updatePlayerViewSize layoutParams: " +
                "w :" + playerWidth + " height: " + playerHeight);
    }

    private void handleFormatChanged() {
        // The external listener is notified for every format change, before the orientation check.
        if (null != formatChangedListener) {
            formatChangedListener.onMediaFormatChanged();
        }

        int alignWidth = mediaSync.getAlignWidth();
        int alignHight = mediaSync.getAlignHight();
        // Only taller-than-wide frames resize the view: 1280x720 returns here, while 720x1280 sets
        // the video size to the decoded dimensions.
        if (alignHight <= alignWidth) {
            return;
        }
        TGLog.i(TAG6, "onMediaFormatChanged getAlignWidth: " + alignWidth + " getAlignHight: " + alignHight);
        //解码宽高 实时更新显示宽高
        setVideoSize(this.textureView, alignWidth, alignHight);
    }

    private void refreshPlayerLayout() {
        applySavedSize();
    }

    @Override
    public void hideZoomTextView(int showTime) {
    }

    @Override
    public void setZoomTextView(String zoom, int showTime) {
    }

    @Override
    public void setAnchorView(View anchorView) {
    }

    @Override
    public void setFloatView(View floatView) {
    }

    private void initResolution() {
        // With an empty uuid, no helper is created and resolutionHelper keeps its previous value.
        String uuid = (String) TGApplicationBase.getInstance().getGlobalObject(CUR_DEVICE_UUID);
        TGLog.d(TAG6, "分辨率3：uuid = " + uuid);
        TGLog.d(TAG6, "分辨率3：getHeight = " + ((View)textureView.getParent()).getHeight());
        if (!StringUtils.isEmpty(uuid)) {
            resolutionHelper = new ResolutionHelper(mContext, uuid);

            int resolutionWidth = resolutionHelper.getResolutionWidth();
            int resolutionHeight = resolutionHelper.getResolutionHeight();
            
            int w = 0;
            int h = 0;

            // For portrait resolutions, the stored height is kept and the width is derived from
            // it; the view is resized only when both are positive.
            if (resolutionHeight > resolutionWidth) {
                // 竖屏处理
                h = resolutionHeight;
                w = resolutionHelper.calWidth(h);
                TGLog.d(TAG6, "分辨率：h = " + h + ", w = " + w);

                if (w > 0 && h > 0) {
                    updatePlayerViewSize(this.textureView, w, h);
                }
            } else {
                // For landscape, the width is mWidth. The view is resized only when the computed
                // height is positive and differs from the default player_height, since a 0 height
                // or the default needs no change.
                h = resolutionHelper.calHeight(w = mWidth);
                int dimension = (int) getResources().getDimension(com.appbase.custom.R.dimen.player_height);
                TGLog.d(TAG6, "分辨率：h = " + h + ", height = " + dimension);
                if (h > 0 && h != dimension) {
                    updatePlayerViewSize(this.textureView, w, h);
                }
            }
        }
    }
}
