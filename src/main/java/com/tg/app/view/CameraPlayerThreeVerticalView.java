/*
 * Shows three camera lenses at once and decides where each picture sits: in portrait they are
 * stacked (display mode 0) or arranged as one on top with two side by side below (any other mode),
 * and in landscape one picture fills the screen with the other two as small windows at the bottom
 * right. Main frames arrive through receiveVideoData and mini frames through receiveVideoMiniData,
 * where subType 2 goes to the third decoder and any other value to the second. Each path creates
 * its decoder on first use and posts the texture's reveal to the UI thread. The references bgView,
 * mSecondLandLayout and mThreeLandLayout point at the three containers; swapZoomLayouts exchanges
 * them and resetLandLayouts restores them. The selected index currentPlayer and mPlayerDisplayMode
 * together drive borders, zoom limits, touch listeners, recording and snapshots.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.R;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoDecoderFactory;

import java.util.Locale;

public class CameraPlayerThreeVerticalView extends CameraPlayerThreeView {
    /**
     * Aspect ratio for the half-width mini windows in the side-by-side portrait mode;
     * normalAspectRatio sizes full-width pictures, so a 1080 px width gives (int)(1080 / 1.7778) =
     * 607 px of height.
     */
    public static float minorAspectRatio = 1.4545455F;
    public static float normalAspectRatio = 16f / 9;
    public RelativeLayout singleBaseLayout;
    public static final String TAG = "CameraPlayerThreeView";

    /**
     * Set in initDimens before the parent init runs; read by getLandscapeWidth and setVideoSize.
     */
    protected DisplayMetrics displayMetrics;

    @Override
    public int getLayoutID() {
        return R.layout.layout_camera_player_three_way;
    }

    @Override
    public int getPiPType() {
        return 1;
    }

    /**
     * Portrait height is three full-width 16:9 rows plus 2 dp, or one such row plus a half-width
     * row plus 1 dp, and is capped at the app height minus 130 dp. For example, at width 1080 the
     * stacked mode gives 607 * 3 + dp2px(2) and the other mode gives 607 + (int)(540 / 1.4545455)
     * = 607 + 371 plus dp2px(1). In landscape the cap is always below the full height, so the
     * result is the app height minus 130 dp.
     */
    private int getPlayerTotalHeight() {
        int playerTotalHeight;
        if (isLandscape()) {
            playerTotalHeight = ScreenUtils.getAppScreenHeight();
        } else {
            if (mPlayerDisplayMode == PLAYER_MODE_VERTICAL) {
                playerTotalHeight = ((int) (ScreenUtils.getAppScreenWidth() / normalAspectRatio)) * 3 + SizeUtils.dp2px(2);
            } else {
                playerTotalHeight = ((int) (ScreenUtils.getAppScreenWidth() / normalAspectRatio)) + ((int) (ScreenUtils.getAppScreenWidth() / 2 / minorAspectRatio)) + SizeUtils.dp2px(1);
            }
        }
        playerTotalHeight = Math.min(playerTotalHeight, ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(130));
        return playerTotalHeight;
    }

    /**
     * Scales the display width by the inherited aspect ratio and clamps the result so it never
     * exceeds heightPixels.
     */
    private int getLandscapeWidth() {
        int width = (int) (displayMetrics.widthPixels * getAspectRatio());
        width = width >= displayMetrics.heightPixels ? displayMetrics.heightPixels : width;
        return width;
    }

    /**
     * Lens indices used for currentPlayer, for zoomFeature.index and for every per-lens switch in
     * this class.
     */
    public static final int PLAYER_MAIN = 0;
    public static final int PLAYER_SECOND = 1;
    public static final int PLAYER_THIRD = 2;

    /**
     * Mode 0 stacks three full-width pictures; mPlayerDisplayMode starts at 1, the
     * one-above-two-below layout.
     */
    private static final int PLAYER_MODE_VERTICAL = 0;
    /**
     * How long showMarks leaves the lens marks visible before its posted hide runs.
     */
    public static final long MARK_HIDE_DELAY_MS = 3200;

    public int mPlayerDisplayMode = 1;
    /**
     * Padding that frames the selected container in portrait; set to 2 dp in initDimens.
     */
    public int pipBorderWidth;
    /**
     * Chooses which small landscape slot switchPlayer() pulls into the big slot next; each
     * successful switch flips it, and resetLandLayouts sets it back to true.
     */
    public boolean switchPlayerFlag = true;


    public CameraPlayerThreeVerticalView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerThreeVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerThreeVerticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives the new portrait mode from toggleDisplayMode after the mode has been stored and
     * applied.
     */
    public interface OnPortraitModeChangedListener {
        void onModeChanged(int mode);
    }

    public OnPortraitModeChangedListener portraitModeChangedListener;

    public void setOnPortraitModeChangedListener(OnPortraitModeChangedListener l) {
        portraitModeChangedListener = l;
    }

    /**
     * Mode switch button; setDisplayModeSwitchVisibility shows it only when live, in portrait and
     * with the toolbar showing.
     */
    public ImageView displayModeSwitchView;
    // 直播切到回放前选中的播放器索引，切回直播时恢复
    public int  livePlayerBeforePlayback = -1;
    /**
     * Set by setMediaType when a live session changes to a different media type. While it is true,
     * layoutListener stays registered; updateView and setLiveViewShow clear it.
     */
    public boolean isLive2Playback = false;

    /**
     * Static accessor the anonymous layoutListener uses to read the flag of its enclosing view.
     */
    public static boolean getLive2Playback(CameraPlayerThreeVerticalView playerThreeVerticalView){
        return playerThreeVerticalView.isLive2Playback;
    }
    @Override
    public void init(Context context) {
        // initDimens runs first so displayMetrics and pipBorderWidth are already set when
        // super.init proceeds.
        initDimens();
        super.init(context);
    }

    private void initDimens() {
        pipBorderWidth = DimenUtil.dp2px(getContext(), 2);
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    public void initView(View view) {
        // The three containers are looked up once. bgView starts as the main container and the
        // landscape slots start as the second and third containers. createPlayerView then puts one
        // zoom-pan view at child 0 of each container, which later code finds with getChildAt(0).
        mMainLayout = view.findViewById(R.id.player_first_layout);
        mSecondLayout = view.findViewById(R.id.player_second_layout);
        mThreeLayout = view.findViewById(R.id.player_third_layout);
        singleBaseLayout = view.findViewById(R.id.player_single_base_layout);
        foreSightViewSub = view.findViewById(R.id.player_sight_sub_view);
        displayModeSwitchView = view.findViewById(R.id.portraitPlayerDisplayModeSwitch);
        mainMarkView = view.findViewById(R.id.iv_first_layout_mark);
        secondMarkView = view.findViewById(R.id.iv_second_layout_mark);
        thirdMarkView = view.findViewById(R.id.iv_third_layout_mark);

        bgView = mMainLayout;
        mSecondLandLayout = mSecondLayout;
        mThreeLandLayout = mThreeLayout;
        displayModeSwitchView.setOnClickListener(this::onDisplayModeClick);
        createPlayerView();
    }

    public ImageView mainMarkView;
    public ImageView secondMarkView;
    public ImageView thirdMarkView;

    /**
     * With a feature present, the feature's own index, not the argument, picks the container and
     * sets its show flag, and that lens's zoom view is configured. With a null feature, the
     * argument index clears the matching flag. updateZoomViewVisibility and updateMiniLayoutParams
     * read these flags later. An index outside 0 to 2 changes nothing.
     */
    public void initZoom(DeviceFeature.ZoomFeature zoomFeature, int index) {
        TGLog.d("ZoomView", "mShowZoom1 = " + showZoomFirst + ", mShowZoom2 = " + showZoomSecond + ", mShowZoom3 = " + showZoomThird+ ", index = " + index+ ", zoomFeature = " + zoomFeature);
        if (zoomFeature != null) {
            View view = null;
            int index1 = zoomFeature.index;
            switch (index1) {
                case PLAYER_MAIN: {
                    showZoomFirst = true;
                    view = mMainLayout.getChildAt(0);
                    break;
                }
                case PLAYER_SECOND: {
                    showZoomSecond = true;
                    view = mSecondLayout.getChildAt(0);
                    break;
                }
                case PLAYER_THIRD: {
                    showZoomThird = true;
                    view = mThreeLayout.getChildAt(0);
                    break;
                }
                default:
                    break;
            }
            if (view instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) view).initZoom(zoomFeature);
            }
        } else {
            switch (index) {
                case PLAYER_MAIN: {
                    showZoomFirst = false;
                    break;
                }
                case PLAYER_SECOND: {
                    showZoomSecond = false;
                    break;
                }
                case PLAYER_THIRD: {
                    showZoomThird = false;
                    break;
                }
                default:
                    break;
            }
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetLandLayouts();
        updateOrientationLayout(newConfig.orientation);
    }


    /**
     * Puts bgView and the two landscape slot references back on their initial containers, undoing
     * any swapZoomLayouts exchanges, and restarts the switch cycle at the second slot.
     */
    public final void resetLandLayouts() {
        switchPlayerFlag = true;
        bgView = mMainLayout;
        mSecondLandLayout = mSecondLayout;
        mThreeLandLayout = mThreeLayout;
    }


    /**
     * The switch button's params are fetched first, their left margin is changed per orientation
     * (15 dp in portrait, 30 dp in landscape), and they are applied only at the end, after the
     * relayout. Portrait re-attaches the layout listener and updates the foresight unless playback
     * is running. Landscape clears the borders, shows the pip button, resets the translations and
     * hides the sub foresight.
     */
    private void updateOrientationLayout(int orientation) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mSwitchVideoBtn.getLayoutParams();
        refreshLayouts();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.leftMargin = DimenUtil.dp2px(mContext, 15);
            updateGlobalLayoutListener();

            if (isVertical()) {
                setPipBtnVisibilityAnimation(View.GONE);
            }
            if (!isPlaybackRunning) {
                updateForeSight();
            }
        } else {
            selectedLayout();
            setPipBtnVisibilityAnimation(View.VISIBLE);
            params.leftMargin = DimenUtil.dp2px(mContext, 30);
            setPlaybackLayout(false);
            foreSightViewSub.setVisibility(View.GONE);
        }

        setTextureViewDragAndZoom();

        mSwitchVideoBtn.setLayoutParams(params);
    }

    public boolean toolBarShowing = false;

    /**
     * In portrait, this registers layoutListener and, when back on live with a saved index,
     * restores that lens as selected without resetting surface size. Outside portrait, it only
     * acts when overlap is open: it removes the listener and resets the playback layout.
     */
    private void updateGlobalLayoutListener() {
        if (isVertical()) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            if (isVertical()) {
                if (isPlayLive && livePlayerBeforePlayback != -1) {
                    currentPlayer = livePlayerBeforePlayback;
                }
                updateSelectViewBg(false);
            }
        } else {
            TGLog.d(TAG, "setLiveViewShow onGlobalLayout2 " + JSON.toJSONString(isOpenOverlap));
            if (isOpenOverlap) {
                if (layoutListener != null) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
                setPlaybackLayout(false);

            }
        }
    }


    /**
     * Removes itself after the first layout pass unless a live-to-playback switch is pending, in
     * which case it stays registered for later passes.
     */
    public  final  ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            TGLog.d(TAG, "onGlobalLayout live2Playback");
            if (isVertical()) {
                isLandscape();
            }
            if (!getLive2Playback(CameraPlayerThreeVerticalView.this)){
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * Clears the base layout's vertical margins, then moves or resets translations and reapplies
     * the zoom limits; passing true carries the selected view's offset over to the other view.
     */
    private void setPlaybackLayout(boolean isSwitchPlayer) {
        setLayoutMargin();
        setTextureViewTranslationX(isSwitchPlayer);
        setTextureViewDragAndZoom();
    }
    /**
     * Both the wrapper and its inner texture must be visible; the frame path checks this so a
     * reveal is posted only while the picture is still hidden.
     */
    private boolean isSecondTextureShown() {
        return textureViewSecond.getVisibility() == View.VISIBLE && textureViewSecond.mTextureView.getVisibility() == View.VISIBLE;
    }

    private boolean isThirdTextureShown() {
        return textureViewThree.getVisibility() == View.VISIBLE && textureViewThree.mTextureView.getVisibility() == View.VISIBLE;
    }

    /**
     * Main-looper handler that runs the delayed mark hide.
     */
    public  final  Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Pending hide task; hideMarks sets it back to null, so null means no hide is scheduled.
     */
    public  Runnable hideMarksRunnable;

    public  boolean marksVisible = false;

    /**
     * With isSwitchPlayer false, all four values stay 0, so the main and second views both return
     * to the origin. With true, the selected view's offset moves to the other view and the
     * selected one goes to 0. For example, main selected at (40, 10) leaves main at (0, 0) and
     * second at (40, 10). The third view is not moved.
     */
    private void setTextureViewTranslationX(boolean isSwitchPlayer) {
        float xTranslation = 0;
        float yTranslation = 0;
        float secondXTranslation = 0;
        float secondYTranslation = 0;
        if (isSwitchPlayer) {
            if (isMainPlayer()) {
                xTranslation = textureView.getTranslationX();
                yTranslation = textureView.getTranslationY();
            } else {
                secondXTranslation = textureViewSecond.getTranslationX();
                secondYTranslation = textureViewSecond.getTranslationY();
            }
        }
        textureView.setTranslationX(secondXTranslation);
        textureView.setTranslationY(secondYTranslation);

        textureViewSecond.setTranslationX(xTranslation);
        textureViewSecond.setTranslationY(yTranslation);
    }

    /**
     * Each lens gets its own zoom-pan view inflated from the same layout and inserted at index 0,
     * so getChildAt(0) finds it and later children such as the marks draw above it. textureView is
     * then pointed at the main wrapper's inner texture.
     */
    public void createPlayerView() {
        zoomTextureView = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        textureViewSecond = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        textureViewThree = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        zoomTextureView.showSingleFullScreen(false);
        textureViewSecond.showSingleFullScreen(false);
        textureViewThree.showSingleFullScreen(false);
        mMainLayout.addView(zoomTextureView, 0);
        mSecondLayout.addView(textureViewSecond, 0);
        mThreeLayout.addView(textureViewThree, 0);

        textureView = zoomTextureView.mTextureView;
    }

    @Override
    public void setAnchorView(View view) {
        // The switch button click is bound after the parent call, so this class's handler is the
        // last one set.
        super.setAnchorView(view);
        mSwitchVideoBtn.setOnClickListener(this::onSwitchButtonClick);
    }

    @Override
    public void anchorViewShow() {
        // Every anchor show also shows the lens marks and restarts their hide timer.
        super.anchorViewShow();
        showMarks();
    }

    /**
     * Static entry used by the per-lens tap listeners to reach swapZoomLayouts.
     */
    public static void swapZoomView(CameraPlayerThreeVerticalView playerView, TGZoomPanTextureView zoomTextureView) {
        playerView.swapZoomLayouts(zoomTextureView);
    }

    /**
     * 把包含指定画面的横屏小窗布局与当前大画面布局互换
     */
    private void swapZoomLayouts(TGZoomPanTextureView zoomTextureView) {
        // The old big container is held in temp and takes the slot the chosen view came from. For
        // example, if the view sits in the third slot, bgView becomes that container and
        // mThreeLandLayout becomes the old big one. A view found in neither slot makes bgView
        // mMainLayout and gives mMainLayout the old big container.
        RelativeLayout temp = (RelativeLayout) bgView;
        if (mSecondLandLayout.getChildAt(0) == zoomTextureView) {
            bgView = mSecondLandLayout;
            mSecondLandLayout = temp;
        } else if (mThreeLandLayout.getChildAt(0) == zoomTextureView) {
            bgView = mThreeLandLayout;
            mThreeLandLayout = temp;
        } else {
            bgView = mMainLayout;
            mMainLayout = temp;
        }
        // After the exchange, the big and small params are recomputed, zoom is enabled only on the
        // new big view, touch listeners are refreshed and scale labels are hidden.
        refreshPlayerSize();
        setTextureViewDragAndZoom();
        updateListener();
        setZoomHidden();
    }


    @Override
    public void playerViewHide() {
        // After the main wrapper is reset, textureView is re-pointed at its inner texture.
        zoomTextureView.resetTextureViewView();
        textureView = zoomTextureView.mTextureView;
    }

    @Override
    public void playerHide() {
        // The main decoder sync is cleared before the three wrappers are reset.
        mediaSyncClear();
        playerViewHide();
        resetSecondTextureView();
        resetThirdTextureView();
    }

    public final void resetThirdTextureView() {
        textureViewThree.resetTextureViewView();
    }

    public final void resetSecondTextureView() {
        textureViewSecond.resetTextureViewView();
    }

    protected volatile boolean mediaSyncSecondReDefined = false;
    protected volatile boolean mediaSyncThreeReDefined = false;

    /**
     * Checked once without the lock and again under a class-wide lock, so concurrent first frames
     * create one decoder per stream. subType 2 builds the third decoder and any other value builds
     * the second. The new decoder gets the shared avSyncController, listeners are refreshed and
     * the decoder is started before the flag is set. Once a flag is set, later calls return early
     * whatever codecId they carry, and nothing here resets the flags.
     */
    public void fixMediaSyncMiniOnce(int subType, int codecId) {
        if (subType == 2) {
            if (mediaSyncThreeReDefined) {
                return;
            }
        } else {
            if (mediaSyncSecondReDefined) {
                return;
            }
        }
        if (subType == 2) {
            synchronized (CameraPlayerThreeVerticalView.class) {
                if (mediaSyncThreeReDefined) {
                    return;
                }
                // Logs the codec id in hexadecimal.
                TGLog.i(TAG, "[createMediaSyncMiniOnce] nCodecId = %x", codecId);

                mediaSyncThree = VideoDecoderFactory.create(codecId, isMimicTerocular(1));
                mediaSyncThree.setAvSyncController(avSyncController);
                updateListener();
                mediaSyncThree.start();
                mediaSyncThreeReDefined = true;
            }
        } else {
            synchronized (CameraPlayerThreeVerticalView.class) {
                if (mediaSyncSecondReDefined) {
                    return;
                }
                TGLog.i(TAG, "[createMediaSyncMiniOnce] nCodecId = %x", codecId);

                mediaSyncSecond = VideoDecoderFactory.create(codecId, isMimicTerocular(1));
                mediaSyncSecond.setAvSyncController(avSyncController);
                updateListener();
                mediaSyncSecond.start();
                mediaSyncSecondReDefined = true;
            }
        }
    }


    @Override
    public void receiveVideoData(@NonNull AVFrames avFrames) {
        int codecId = avFrames.getMediaCodec();
        if (codecId != 0) {
            fixMediaSyncOnce(codecId);
            nCodecId = codecId;
            mediaSync.addVideo(avFrames);
            if (textureView.getVisibility() != VISIBLE) {
                TGThreadPool.executeOnUiThread(this::showMainTextureView);

            }
        }
    }

    /**
     * Per-device preference key built from the device uuid; for a uuid "abc" it yields
     * "abc_sdcard_pip".
     */
    private String getSdcardPipKey() {
        return String.format("%s_sdcard_pip", mDevice.uuid);
    }

    private String getCloudPipKey() {
        return String.format("%s_cloud_pip", mDevice.uuid);
    }


    /**
     * Runs on the UI thread from the frame path; it reveals the main texture and drops the loading
     * indicator.
     */
    private void showMainTextureView() {
        textureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    @Override
    public void receiveVideoMiniData(@NonNull AVFrames avFrames) {
        int codecId = avFrames.getMediaCodec();
        int subType = avFrames.getSubType();
        if (codecId != 0) {
            fixMediaSyncMiniOnce(subType, codecId);
            if (subType == 2) {
                nThreeCodecId = codecId;
            } else {
                nSecondCodecId = codecId;
            }
            if (avFrames.isPlayback()) {
                if (isSdcardPipPending()) {
                    isSdCardPipVideo = true;
                    if (mDevice != null) {
                        PreferenceUtil.setBoolean(mContext,getSdcardPipKey(), isSdCardPipVideo);
                    }
                    setPlaybackPip(subType);
                } else if (isCloudPipPending()) {
                    isCloudPipVideo = true;
                    if (mDevice != null) {
                        PreferenceUtil.setBoolean(mContext, getCloudPipKey(), isCloudPipVideo);
                    }
                    setPlaybackPip(subType);
                }
            }

            if (subType == 2) {
                mediaSyncThree.addVideo(avFrames);
                if (!isThirdTextureShown()) {
                    TGThreadPool.executeOnUiThread(() -> showThirdTexture());
                }
            } else {
                mediaSyncSecond.addVideo(avFrames);
                if (!isSecondTextureShown()) {
                    TGThreadPool.executeOnUiThread(this::showSecondTexture);
                }
            }
        }
    }

    /**
     * Shows the pip button when the float view is visible. In portrait outside live play, it
     * unhides the container of the lens whose stream arrived: the third for subType 2, otherwise
     * the second.
     */
    private void setPlaybackPip(int subType) {
        if (mFloatView != null && mFloatView.getVisibility() == VISIBLE) {
            setPipBtnVisibilityAnimation(View.VISIBLE);
        }
        if (isVertical() && !isLivePlayType()) {
            if(subType == 2){
                mThreeLayout.setVisibility(View.VISIBLE);
            }else{
                mSecondLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Container, wrapper and inner texture must all be visible for the picture to appear; the
     * loading indicator is then hidden.
     */
    public final void showSecondTexture() {
        mSecondLayout.setVisibility(VISIBLE);
        textureViewSecond.setVisibility(View.VISIBLE);
        textureViewSecond.mTextureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    private void showThirdTexture() {
        mThreeLayout.setVisibility(VISIBLE);
        textureViewThree.setVisibility(View.VISIBLE);
        textureViewThree.mTextureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    /**
     * The showing and pending checks split each playback type by its saved pip flag; setDevice
     * loads the flags and receiveVideoMiniData sets them.
     */
    private boolean isSdcardPipShowing() {
        return isSdcardPlayType() && isSdCardPipVideo;
    }

    private boolean isSdcardPipPending() {
        return isSdcardPlayType() && !isSdCardPipVideo;
    }

    private boolean isCloudPipShowing() {
        return isCloudPlayType() && isCloudPipVideo;
    }

    private boolean isCloudPipPending() {
        return isCloudPlayType() && !isCloudPipVideo;
    }


    @Override
    public int getCurPlayerHeight() {
        TGLog.d(TAG, "getCurPlayerHeight " + mCurPlayerHeight);
        if (mCurPlayerHeight == 0) {
            mCurPlayerHeight = getPlayerTotalHeight();
        }
        return super.getCurPlayerHeight();
    }

    @Override
    public void setDevice(@NonNull DeviceItem device) {
        // The flags are read after the parent call; both keys are built from mDevice.uuid.
        super.setDevice(device);
        isCloudPipVideo = PreferenceUtil.getBoolean(mContext,getCloudPipKey());
        isSdCardPipVideo = PreferenceUtil.getBoolean(mContext,getSdcardPipKey());

    }

    @Override
    public void setMediaType(int mediaType) {
        // While live, the selected lens is saved before the type changes, and the pending
        // live-to-playback flag is set only if the new type differs from the current one. In
        // portrait, both mini containers are then unhidden after the parent has applied the type.
        TGLog.i(TAG, "setMediaType " + mediaType);
        if (isLivePlayType()) {
            livePlayerBeforePlayback = currentPlayer;
            if(mediaType != this.mediaType) {
                isLive2Playback = true;
                TGLog.d(TAG, "live2Playback");
            }else{
                isLive2Playback = false;
            }
        }
        super.setMediaType(mediaType);
        if (isVertical()) {
            if (mSecondLayout.getVisibility() == GONE) {
                mSecondLayout.setVisibility(View.VISIBLE);
            }
            if (mThreeLayout.getVisibility() == GONE) {
                mThreeLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void updateView() {
        // Clears the pending live-to-playback flag and reruns the layout for the current
        // orientation.
        TGLog.d(TAG, "updateView live2Playback  " + (isPlayLive ? " true" : " false"));
        isLive2Playback = false;
        updateOrientationLayout(getResources().getConfiguration().orientation);
    }

    @Override
    public void setLiveViewShow(boolean isShow) {
        // A call that matches the current live state clears the pending flag. In landscape only
        // the field is updated; portrait goes through the parent and re-attaches the layout
        // listener. The switch button and display mode are then refreshed, with live restoring the
        // saved mode.
        TGLog.i(TAG, "setLiveViewShow " + (isShow ? "true" : "false"));
        if (isShow == isPlayLive) {
            isLive2Playback = false;
        }
        if (isLandscape()) {
            this.isPlayLive = isShow;
        } else {
            super.setLiveViewShow(isShow);
            updateGlobalLayoutListener();
        }
        setDisplayModeSwitchVisibility(isShow, !isLandscape(), toolBarShowing);
        restoreDisplayMode(isShow);
    }

    @Override
    public void setVideoSize(ZoomPanTextureView textureView, int width, int height) {
        if (!isLandscape()) {
            if (textureView == zoomTextureView.mTextureView) {
                height = (int) (displayMetrics.widthPixels / getAspectRatio());
            }
            super.setVideoSize(textureView, displayMetrics.widthPixels, height);
        }
    }

    @Override
    public void updatePlayerViewSize(ZoomPanTextureView textureView, int width, int height) {
        if (!isLandscape()) {
            TGLog.d(TAG, "isUpdateViewSizeEnable " + JSON.toJSONString(isUpdateViewSizeEnable));
            if (!isUpdateViewSizeEnable) {
                return;
            }
            if (this.textureView == textureView) {
                int mainLayoutWidth = mMainLayout.getMeasuredWidth();
                int mainLayoutHeight = mMainLayout.getMeasuredHeight();
                TGLog.d(TAG, "updatePlayerViewSize textureView: " + width + " height: " + height);
                this.textureView.setVideoSize(mainLayoutWidth, mainLayoutHeight);
            } else if (textureViewSecond.mTextureView == textureView) {
                int mainLayoutWidth = mSecondLayout.getMeasuredWidth();
                int mainLayoutHeight = mSecondLayout.getMeasuredHeight();
                TGLog.d(TAG, "updatePlayerViewSize textureViewSecond: " + mainLayoutWidth + " height: " + mainLayoutHeight);
                textureViewSecond.mTextureView.setVideoSize(mainLayoutWidth, mainLayoutHeight);
            } else if (textureViewThree.mTextureView == textureView) {
                int mainLayoutWidth = mThreeLandLayout.getMeasuredWidth();
                int mainLayoutHeight = mThreeLandLayout.getMeasuredHeight();
                TGLog.d(TAG, "updatePlayerViewSize textureViewThree: " + mainLayoutWidth + " height: " + mainLayoutHeight);
                textureViewThree.mTextureView.setVideoSize(mainLayoutWidth, mainLayoutHeight);
            }

        }
    }

    @Override
    public void setBackground(boolean isSdcardPipTipShow) {
        LocalThumbnail localThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid);
        if (localThumbnail != null && localThumbnail.updatedAt > mDevice.start_time && localThumbnail.bitmap != null && !localThumbnail.bitmap.isRecycled()) {
            setBackground(zoomTextureView.mImageView, localThumbnail.bitmap, null, isSdcardPipTipShow);
        } else {
            setBackground(zoomTextureView.mImageView, null, mDevice.image_path, isSdcardPipTipShow);
        }
        LocalThumbnail localMiniThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid + "_CH1");
        if (localMiniThumbnail != null && localMiniThumbnail.updatedAt > mDevice.start_time && localMiniThumbnail.bitmap != null && !localMiniThumbnail.bitmap.isRecycled()) {
            setBackground(textureViewSecond.mImageView, localMiniThumbnail.bitmap, null, isSdcardPipTipShow);
        } else {
            setBackground(textureViewSecond.mImageView, null, mDevice.image_path, isSdcardPipTipShow);
        }
        LocalThumbnail localThird = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid + "_CH2");
        if (localThird != null && localThird.updatedAt > mDevice.start_time && localThird.bitmap != null && !localThird.bitmap.isRecycled()) {
            setBackground(textureViewThree.mImageView, localThird.bitmap, null, isSdcardPipTipShow);
        } else {
            setBackground(textureViewThree.mImageView, null, mDevice.image_path, isSdcardPipTipShow);
        }
    }

    @Override
    public void setBackgroundClick() {
        super.setBackgroundClick();
        this.zoomTextureView.mImageView.setOnClickListener(onClickListener);
        this.textureViewSecond.mImageView.setOnClickListener(onClickListener);
        this.textureViewThree.mImageView.setOnClickListener(onClickListener);
    }

    @Override
    public void setListener() {
        super.setListener();
        textureView.setDrag(false);
        textureView.setZoomRange(1.0f, 1.0f);
        textureViewSecond.mTextureView.setDrag(false);
        textureViewSecond.mTextureView.setZoomRange(1.0f, 1.0f);
        textureViewThree.mTextureView.setDrag(false);
        textureViewThree.mTextureView.setZoomRange(1.0f, 1.0f);
        zoomTextureView.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                // Shows the scale to one decimal place, so 2.345 becomes "2.3X"; the separator
                // follows the default locale.
                zoomTextureView.setScaleZoomText(String.format(Locale.getDefault(), "%.1f", scale) + "X");
                zoomTextureView.showScaleZoomText(true);
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scale);
                }
            }

            @Override
            public void onSingleClick(boolean isShowBar) {
                // While recording, tapping a lens other than the selected one shows a toast and
                // does nothing else, so the recording lens cannot change.
                if (isRecording && currentPlayer != PLAYER_MAIN) {
                    MsgCenterToast.show(getContext(), com.appbase.custom.R.string.camera_player_screencap);
                    return;
                }
                // In landscape, a tap on a lens that is not already selected swaps it into the big
                // slot. In portrait, a tap selects it and notifies with a surface reset.
                if (isLandscape()) {
                    if (currentPlayer != PLAYER_MAIN) {
                        currentPlayer = PLAYER_MAIN;
                        swapZoomView(CameraPlayerThreeVerticalView.this, zoomTextureView);
                    }
                } else {
                    currentPlayer = PLAYER_MAIN;
                    updateSelectViewBg(true);
                }
                toggleMarkVisibility();
                if (onZoomViewListener == null) {
                    return;
                }
                // The outer listener always receives true, whatever isShowBar was.
                onZoomViewListener.onSingleClick(true);
            }

            @Override
            public boolean onDoubleClick(int index) {
                return true;
            }
        });
        // Same handling as the main lens, applied to the second lens and its slot.
        textureViewSecond.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                textureViewSecond.setScaleZoomText(String.format(Locale.getDefault(), "%.1f", scale) + "X");
                textureViewSecond.showScaleZoomText(true);
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scale);
                }
            }

            @Override
            public void onSingleClick(boolean isShowBar) {
                if (isRecording && currentPlayer != PLAYER_SECOND) {
                    MsgCenterToast.show(getContext(), com.appbase.custom.R.string.camera_player_screencap);
                    return;
                }
                if (isLandscape()) {
                    if (currentPlayer != PLAYER_SECOND) {
                        currentPlayer = PLAYER_SECOND;
                        swapZoomView(CameraPlayerThreeVerticalView.this, textureViewSecond);
                    }
                } else {
                    currentPlayer = PLAYER_SECOND;
                    updateSelectViewBg(true);
                }
                toggleMarkVisibility();
                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(true);
            }

            @Override
            public boolean onDoubleClick(int index) {
                return true;
            }
        });

        // Same handling as the main lens, applied to the third lens and its slot.
        textureViewThree.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                textureViewThree.setScaleZoomText(String.format(Locale.getDefault(), "%.1f", scale) + "X");
                textureViewThree.showScaleZoomText(true);
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scale);
                }
            }

            @Override
            public void onSingleClick(boolean isShowBar) {
                if (isRecording && currentPlayer != PLAYER_THIRD) {
                    MsgCenterToast.show(getContext(), com.appbase.custom.R.string.camera_player_screencap);
                    return;
                }

                if (isLandscape()) {
                    if (currentPlayer != PLAYER_THIRD) {
                        currentPlayer = PLAYER_THIRD;
                        swapZoomView(CameraPlayerThreeVerticalView.this, textureViewThree);
                    }
                } else {
                    currentPlayer = PLAYER_THIRD;
                    updateSelectViewBg(true);
                }
                toggleMarkVisibility();
                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(true);
            }

            @Override
            public boolean onDoubleClick(int index) {
                return true;
            }
        });
    }

    @Override
    public void setOpenOverlap(boolean open) {
        super.setOpenOverlap(open);
    }

    /**
     * In portrait, the selected container is padded by pipBorderWidth and drawn with the selected
     * frame; in landscape it has no border. The other two containers are cleared. Any index that
     * is neither main nor 1 is treated as the third.
     */
    public void selectedLayout() {
        TGLog.d(TAG, "selectedLayout: " + currentPlayer);
        if (isMainPlayer()) {
            if (isLandscape()) {
                mMainLayout.setPadding(0, 0, 0, 0);
                mMainLayout.setBackgroundColor(0);
            } else {
                mMainLayout.setPadding(pipBorderWidth, pipBorderWidth, pipBorderWidth, pipBorderWidth);
                mMainLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
            }
            mSecondLayout.setBackgroundColor(0);
            mSecondLayout.setPadding(0, 0, 0, 0);
            mThreeLayout.setBackgroundColor(0);
            mThreeLayout.setPadding(0, 0, 0, 0);
        } else if (currentPlayer == PLAYER_SECOND) {
            if (isLandscape()) {
                mSecondLayout.setPadding(0, 0, 0, 0);
                mSecondLayout.setBackgroundColor(0);
            } else {
                mSecondLayout.setPadding(pipBorderWidth, pipBorderWidth, pipBorderWidth, pipBorderWidth);
                mSecondLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
            }
            mMainLayout.setBackgroundColor(0);
            mMainLayout.setPadding(0, 0, 0, 0);
            mThreeLayout.setBackgroundColor(0);
            mThreeLayout.setPadding(0, 0, 0, 0);
        } else {
            if (isLandscape()) {
                mThreeLayout.setPadding(0, 0, 0, 0);
                mThreeLayout.setBackgroundColor(0);
            } else {
                mThreeLayout.setPadding(pipBorderWidth, pipBorderWidth, pipBorderWidth, pipBorderWidth);
                mThreeLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
            }
            mMainLayout.setBackgroundColor(0);
            mMainLayout.setPadding(0, 0, 0, 0);
            mSecondLayout.setBackgroundColor(0);
            mSecondLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void updateListener() {
        super.updateListener();
        if (!isLandscape() && mPlayerDisplayMode == PLAYER_MODE_VERTICAL) {
            textureView.setOnPtzControlTouchListener(null);
            textureViewSecond.mTextureView.setOnPtzControlTouchListener(null);
            textureViewThree.mTextureView.setOnPtzControlTouchListener(null);
        }
    }

    /**
     * Dragging is turned off on all three textures. In landscape, only the view inside bgView may
     * scale, from 1x to 4x, and the other two stay at 1x. In portrait, the stacked mode lets all
     * three scale to 4x, and the other mode locks them at 1x.
     */
    public void setTextureViewDragAndZoom() {
        textureView.setDrag(false);
        textureViewSecond.mTextureView.setDrag(false);
        textureViewThree.mTextureView.setDrag(false);
        if (isLandscape()) {
            textureView.setScaleEnable(false);
            textureViewSecond.mTextureView.setScaleEnable(false);
            textureViewThree.mTextureView.setScaleEnable(false);

            textureView.setZoomRange(1f, 1.00f);
            textureViewSecond.mTextureView.setZoomRange(1f, 1.00f);
            textureViewThree.mTextureView.setZoomRange(1f, 1.00f);
            if (bgView instanceof RelativeLayout) {
                View childAt = ((RelativeLayout) bgView).getChildAt(0);
                if (childAt instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt).mTextureView.setScaleEnable(true);
                    ((TGZoomPanTextureView) childAt).mTextureView.setZoomRange(1f, 4.00f);
                }
            }
        } else {
            textureView.setScaleEnable(mPlayerDisplayMode == PLAYER_MODE_VERTICAL);
            textureViewSecond.mTextureView.setScaleEnable(mPlayerDisplayMode == PLAYER_MODE_VERTICAL);
            textureViewThree.mTextureView.setScaleEnable(mPlayerDisplayMode == PLAYER_MODE_VERTICAL);

            textureView.setZoomRange(1f, mPlayerDisplayMode == PLAYER_MODE_VERTICAL ? 4.00f : 1f);
            textureViewSecond.mTextureView.setZoomRange(1f, mPlayerDisplayMode == PLAYER_MODE_VERTICAL ? 4.00f : 1f);
            textureViewThree.mTextureView.setZoomRange(1f, mPlayerDisplayMode == PLAYER_MODE_VERTICAL ? 4.00f : 1f);
        }
    }

    /**
     * The listener hears the new selection first, then touch listeners, borders and zoom limits
     * are refreshed for it.
     */
    public void updateSelectViewBg(boolean isResetSurfaceSize) {
        notifySwitchPlayer(isResetSurfaceSize);

        updateListener();

        selectedLayout();
        setTextureViewDragAndZoom();
    }

    /**
     * Set by initZoom per lens; they decide whether that lens's zoom control may be shown.
     */
    public  boolean showZoomFirst = false;
    public  boolean showZoomSecond = false;
    public  boolean showZoomThird = false;

    /**
     * Ignored until the lens's own surface has drawn. Always uses an animated 2000 ms zoom.
     */
    @Override
    public void analogOverZoom(float scale, float lastScale, int zoomStep, int index) {
        if (!lensDrawn(index)) {
            return;
        }
        // The index addresses the lens's own container field, not the swapped landscape slot
        // references.
        switch (index) {
            case PLAYER_MAIN: {
                View view = mMainLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).analogZoom(scale, 2000, true);
                }
                break;
            }
            case PLAYER_SECOND: {
                View view = mSecondLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).analogZoom(scale, 2000, true);
                }
                break;
            }
            case PLAYER_THIRD: {
                View view = mThreeLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).analogZoom(scale, 2000, true);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void analogZoom(float scale, boolean animate, int duration, int index, String from) {
        // 画面未就绪时只在初始化缩放时生效
        if (!lensDrawn(index) && !StringUtils.equalsIgnoreCase(from, "zoom_init")) {
            TGLog.d(TAG, "analogZoom analogZoomScale " + scale);
            return;
        }
        TGLog.d(TAG, "analogZoom ==> " + scale);
        // Dispatches to child 0 of the lens's container; indices outside 0 to 2 are ignored.
        switch (index) {
            case PLAYER_MAIN: {
                View view = mMainLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).analogZoom(scale, duration, animate);
                }
                break;
            }
            case PLAYER_SECOND: {
                View view = mSecondLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).analogZoom(scale, duration, animate);
                }
                break;
            }
            case PLAYER_THIRD: {
                View view = mThreeLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).analogZoom(scale, duration, animate);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hides the zoom text of the given lens; other indices do nothing.
     */
    public void hideZoomTextView(int index) {
        switch (index) {
            case PLAYER_MAIN: {
                View view = mMainLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).hideZoomTextView();
                }
                break;
            }
            case PLAYER_SECOND: {
                View view = mSecondLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).hideZoomTextView();
                }
                break;
            }
            case PLAYER_THIRD: {
                View view = mThreeLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).hideZoomTextView();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passes the factor to the given lens's zoom view; other indices are only logged.
     */
    public void setZoomFactor(float zoomFactor, int index) {
        TGLog.d("ZoomView", "CameraPlayerPiPVerticalView = " + zoomFactor + ", channel = " + index);
        switch (index) {
            case PLAYER_MAIN: {
                View view = mMainLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).setZoomFactor(zoomFactor);
                }
                break;
            }
            case PLAYER_SECOND: {
                View view = mSecondLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).setZoomFactor(zoomFactor);
                }
                break;
            }
            case PLAYER_THIRD: {
                View view = mThreeLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).setZoomFactor(zoomFactor);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Attaches the camera zoom listener to one lens's zoom view, chosen by index.
     */
    public void setOnCameraZoomListener(OnCameraZoomListener onCameraZoomListener, int index) {
        switch (index) {
            case PLAYER_MAIN: {
                View view = mMainLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).setOnCameraZoomListener(onCameraZoomListener);
                }
                break;
            }
            case PLAYER_SECOND: {
                View view = mSecondLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).setOnCameraZoomListener(onCameraZoomListener);
                }
                break;
            }
            case PLAYER_THIRD: {
                View view = mThreeLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).setOnCameraZoomListener(onCameraZoomListener);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets the zoom text of one lens, chosen by index.
     */
    public void setZoomTextView(String zoomText, int index) {
        switch (index) {
            case PLAYER_MAIN: {
                View view = mMainLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).setZoomTextView(zoomText);
                }
                break;
            }
            case PLAYER_SECOND: {
                View view = mSecondLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).setZoomTextView(zoomText);
                }
                break;
            }
            case PLAYER_THIRD: {
                View view = mThreeLayout.getChildAt(0);
                if (view instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) view).setZoomTextView(zoomText);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hides the scale labels that onScale shows on each wrapper.
     */
    public void setZoomHidden() {
        zoomTextureView.showScaleZoomText(false);
        textureViewSecond.showScaleZoomText(false);
        textureViewThree.showScaleZoomText(false);
    }

    /**
     * Zeroes only the top and bottom margins; the cast requires singleBaseLayout to sit in a
     * FrameLayout.
     */
    public void setLayoutMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) singleBaseLayout.getLayoutParams();
        params.topMargin = 0;
        params.bottomMargin = 0;
        singleBaseLayout.setLayoutParams(params);
    }


    /**
     * Stores the toolbar state and recomputes the mode switch's visibility from it.
     */
    public void setToolBarShowing(boolean toolBarShowing) {
        this.toolBarShowing = toolBarShowing;
        setDisplayModeSwitchVisibility(isPlayLive, !isLandscape(), toolBarShowing);
    }


    @Override
    public void setPlaybackRunning(boolean playbackRunning) {
        super.setPlaybackRunning(playbackRunning);
        if (playbackRunning) {
            foreSightViewSub.setVisibility(View.GONE);
        } else {
            updateForeSight();
        }
    }

    /**
     * Guidelines on the main foresight view are turned off before the sub overlay is recomputed.
     */
    public void setForeSightSubEnable(boolean foreSightSubEnable) {
        isForeSightSubEnable = foreSightSubEnable;
        if (foreSightView != null) {
            foreSightView.setShowGuidelines(false);
        }
        updateForeSight();
    }

    @Override
    public void updateForeSight() {
        super.updateForeSight();
        if (isForeSightSubEnable && mPlayerDisplayMode == 1) {
            foreSightViewSub.setShowGuidelines(false);
            foreSightViewSub.setVisibility(View.VISIBLE);
            foreSightViewSub.bringToFront();
            textureViewSecond.mTextureView.setZoomRange(1f, 1.00f);
            textureViewThree.mTextureView.setZoomRange(1f, 1.00f);
            foreSightViewSub.setListener((x, y) -> onForeSightMoved(x, y));
        } else {
            foreSightViewSub.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards a move to the foresight listener, if one is set, with 0 as its first argument.
     */
    private void onForeSightMoved(float x, float y) {
        if (foreSightListener != null) {
            foreSightListener.onForeSightChanged(0, x, y);
        }
    }

    @Override
    public void recordStart() {
        if (isMainPlayer()) {
            super.recordStart();
        } else if (currentPlayer == PLAYER_SECOND) {
            mediaSyncSecond.recordStart();
            isRecording = true;
        } else {
            mediaSyncThree.recordStart();
            isRecording = true;
        }
    }

    @Override
    public void recordEnd() {
        if (isMainPlayer()) {
            super.recordEnd();
        } else if (currentPlayer == PLAYER_SECOND) {
            mediaSyncSecond.recordEnd(mContext);
            isRecording = false;
        } else {
            mediaSyncThree.recordEnd(mContext);
            isRecording = false;
        }

    }

    @Override
    public Bitmap getTextureViewBmp() {
        if (isMainPlayer()) {
            return super.getTextureViewBmp();
        } else if (currentPlayer == PLAYER_SECOND) {
            return getTextureViewBmp(mediaSyncSecond, textureViewSecond.mTextureView, PLAYER_SECOND);
        } else {
            return getTextureViewBmp(mediaSyncThree, textureViewThree.mTextureView, PLAYER_THIRD);
        }
    }

    /**
     * Returns null until the decoder reports a positive aligned height and the surface for the
     * index has drawn; a lens whose stream never came (the third on a first visit) has no
     * decoder, and so no picture. The bitmap uses the decoder's aligned size. An index outside
     * 0–2 counts as not drawn.
     */
    public Bitmap getTextureViewBmp(VideoDecoder videoDecoder, TextureView view, int index) {
        boolean surfaceUpdated;
        switch (index) {
            case PLAYER_MAIN:
                surfaceUpdated = isSurfaceTextureUpdated;
                break;
            case PLAYER_SECOND:
                surfaceUpdated = isSurfaceTextureUpdated1;
                break;
            case PLAYER_THIRD:
                surfaceUpdated = isSurfaceTextureUpdated2;
                break;
            default:
                surfaceUpdated = false;
                break;
        }
        // The bitmap is taken at the decoder's aligned size, for example 1920 x 1088 when the
        // decoder reports those values.
        if (videoDecoder != null && videoDecoder.getAlignHight() > 0 && surfaceUpdated) {
            return view.getBitmap(videoDecoder.getAlignWidth(), videoDecoder.getAlignHight());
        }
        return null;
    }


    @Override
    public void screenSaveLocal(String date) {
        super.screenSaveLocal(date);
        screenSaveLocal(getTextureViewBmp(mediaSyncSecond, textureViewSecond.mTextureView, PLAYER_SECOND), date + "_CH1");
        screenSaveLocal(getTextureViewBmp(mediaSyncThree, textureViewThree.mTextureView, PLAYER_THIRD), date + "_CH2");
        screenSaveLocal(getTextureViewBmp(mediaSync, textureView, PLAYER_MAIN), date + "_CH3");
    }

    /**
     * Each mini decoder that exists is paused and resumed with the main one.
     */
    @Override
    public void pause() {
        super.pause();
        if (mediaSyncSecond != null) {
            mediaSyncSecond.pause();
        }
        if (mediaSyncThree != null) {
            mediaSyncThree.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (mediaSyncSecond != null) {
            mediaSyncSecond.resume();
        }
        if (mediaSyncThree != null) {
            mediaSyncThree.resume();
        }
    }

    /**
     * While recording, a press only shows a toast. Otherwise the big picture rotates to the next
     * lens and the multi-button listener is told.
     */
    private void onSwitchButtonClick(View v) {
        if (isRecording) {
            MsgCenterToast.show(getContext(), com.appbase.custom.R.string.camera_player_screencap);
            return;
        }
        switchPlayer();
        if (onMulBtnListener != null) {
            onMulBtnListener.onClick(mSwitchVideoBtn);
        }
    }

    public final void onDisplayModeClick(View v) {
        toggleDisplayMode();
    }



    @Override
    public void switchPlayerHide() {
        super.switchPlayerHide();
        if (isSdcardPipShowing()) {
            return;
        } else if (isCloudPipShowing()) {
            return;
        }
        setPipBtnVisibility(View.GONE);
        TGLog.d(TAG, "textureViewMini.setVisibility 00 >> " + currentPlayer);
        TGLog.d(TAG, "viewWidth " + getWidth() + " videoWidth: " + textureView.getWidth());
        if (!isMainPlayer() && !isVertical()) {
            switchPlayer(PLAYER_MAIN);
        }
    }

    @Override
    public int getVideoSizeHeight(int height) {
        return height;
    }

    /**
     * Takes the view from the slot the flag names, works out its lens from the container that
     * holds it, and swaps it into the big slot. From the reset state, three presses bring the
     * second lens, then the third, then the main lens to the big slot, because each swap leaves
     * the old big container in the vacated slot.
     */
    public void switchPlayer() {
        TGLog.d(TAG, "switchPlayer mSwitchPlayer " + switchPlayerFlag);
        View childView = null;
        if (switchPlayerFlag) {
            childView = mSecondLandLayout.getChildAt(0);
        } else {
            childView = mThreeLandLayout.getChildAt(0);
        }
        if (childView instanceof TGZoomPanTextureView) {
            if (mMainLayout.getChildAt(0) == childView) {
                currentPlayer = PLAYER_MAIN;
            } else if (mSecondLayout.getChildAt(0) == childView) {
                currentPlayer = PLAYER_SECOND;
            } else {
                currentPlayer = PLAYER_THIRD;
            }
            swapZoomLayouts((TGZoomPanTextureView) childView);
            switchPlayerFlag = !switchPlayerFlag;
        }
    }

    @Override
    public void switchPlayer(int index) {
        if (currentPlayer == index) {
            return;
        }

        isUpdateViewSizeEnable = true;
        TGLog.d(TAG, "switchPlayer currentPlayer2 : " + currentPlayer + " viewId: " + index);
        if (isOverlapLive() && !isLandscape()) {
            resetPlaybackLayout();
        } else {
            setPlaybackLayout(true);
        }
        notifySwitchPlayer(true);

        updateListener();
    }

    /**
     * Same steps as setPlaybackLayout(false): margins cleared, translations zeroed, zoom limits
     * reapplied.
     */
    private void resetPlaybackLayout() {
        setLayoutMargin();
        setTextureViewTranslationX(false);
        setTextureViewDragAndZoom();
    }
    /**
     * Resizes the big and small containers without touching the switch button or listeners;
     * refreshLayouts below does both.
     */
    private void refreshPlayerSize() {
        updatePlayerTotalHeight();
        updateBgLayoutParams();
    }
    private void refreshLayouts() {
        setDisplayModeSwitchVisibility(isPlayLive, !isLandscape(), toolBarShowing);
        updatePlayerTotalHeight();
        updateBgLayoutParams();
        updateListener();
    }
    /**
     * Acts only when the computed height differs from the stored one and a status listener is set.
     * The listener is told, and in portrait both mini containers are unhidden.
     */
    private void updatePlayerTotalHeight() {
        int playerHeight = getPlayerTotalHeight();
        if (mCurPlayerHeight != playerHeight) {
            mCurPlayerHeight = playerHeight;
            TGLog.d(TAG, "updatePlayerTotalHeight "+ playerHeight + "， cameraPlayerStatusListener = " + cameraPlayerStatusListener);

            if (cameraPlayerStatusListener != null) {
                cameraPlayerStatusListener.changePlayerHeight();
                if(!isLandscape()){
                    mSecondLayout.setVisibility(VISIBLE);
                    mThreeLayout.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Landscape centres the big container with the clamped width at full app height. Portrait
     * spans the width with a height of screen width / (16/9), so 1080 becomes 607. The small slots
     * are then placed relative to this container.
     */
    private void updateBgLayoutParams() {
        RelativeLayout.LayoutParams params = newRelativeParams();
        if (isLandscape()) {
            int width = getLandscapeWidth();
            params.width = width;
            params.height = ScreenUtils.getAppScreenHeight();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) (ScreenUtils.getScreenWidth() / normalAspectRatio);
        }
        bgView.setLayoutParams(params);
        updateMiniLayoutParams();
    }

    /**
     * A lens's zoom control appears only when show is true and initZoom flagged that lens.
     */
    public final void updateZoomViewVisibility(boolean show){
        View childAt = mMainLayout.getChildAt(0);
        if (childAt instanceof TGZoomPanTextureView){
            ((TGZoomPanTextureView)childAt).showZoomView(show&&showZoomFirst);
        }
        childAt = mSecondLayout.getChildAt(0);
        if (childAt instanceof TGZoomPanTextureView){
            ((TGZoomPanTextureView)childAt).showZoomView(show&&showZoomSecond);
        }
        childAt = mThreeLayout.getChildAt(0);
        if (childAt instanceof TGZoomPanTextureView){
            ((TGZoomPanTextureView)childAt).showZoomView(show&&showZoomThird);
        }
    }
    /**
     * params go to mSecondLandLayout and params2 to mThreeLandLayout. In landscape, both take the
     * dimension-resource size: the third slot sits at the bottom right and the second to its left,
     * 0.5 dp apart, and only the big view may show its zoom control. The stacked portrait mode
     * gives both slots full width and 16:9 height, the second below bgView and the third below the
     * second container, each with a 1 dp gap. The other portrait mode gives each slot half the
     * width minus 0.5 dp and height (width / 2) / 1.4545455, so 1080 gives 540 minus the gap by
     * 371, placed left and right below bgView.
     */
    public final void updateMiniLayoutParams() {
        RelativeLayout.LayoutParams params = newRelativeParams();
        RelativeLayout.LayoutParams params2 = newRelativeParams();
        if (isLandscape()) {
            int mWidth = (int) getResources().getDimension(com.appbase.custom.R.dimen.camera_player_view_mini_width);
            int mHeight = (int) getResources().getDimension(com.appbase.custom.R.dimen.camera_player_view_mini_height);
            params2.width = mWidth;
            params2.height = mHeight;
            params2.leftMargin = DimenUtil.dp2px(getContext(), 0.5f);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            params.width = mWidth;
            params.height = mHeight;
            params.rightMargin = DimenUtil.dp2px(getContext(), 0.5f);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.LEFT_OF, mThreeLandLayout.getId());
            updateZoomViewVisibility(false);
            if (bgView instanceof RelativeLayout) {
                View childAt = ((RelativeLayout) bgView).getChildAt(0);
                if (childAt instanceof TGZoomPanTextureView) {
                    if (textureViewThree == childAt) {
                        ((TGZoomPanTextureView) childAt).showZoomView(showZoomThird);
                    } else if (textureViewSecond == childAt) {
                        ((TGZoomPanTextureView) childAt).showZoomView(showZoomSecond);
                    } else {
                        ((TGZoomPanTextureView) childAt).showZoomView(showZoomFirst);
                    }
                }
            }
        } else {
            if (mPlayerDisplayMode == PLAYER_MODE_VERTICAL) {
                int mWidth = ScreenUtils.getScreenWidth();
                int mHeight = (int) (mWidth / normalAspectRatio);
                params.width = mWidth;
                params.height = mHeight;
                params.topMargin = DimenUtil.dp2px(getContext(), 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.BELOW, bgView.getId());

                params2.width = mWidth;
                params2.height = mHeight;
                params2.topMargin = DimenUtil.dp2px(getContext(), 1);
                params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params2.addRule(RelativeLayout.BELOW, mSecondLayout.getId());
                updateZoomViewVisibility(true);
            } else {
                int mWidth = ScreenUtils.getScreenWidth() / 2;
                int mHeight = (int) (mWidth / minorAspectRatio);
                params.width = mWidth - DimenUtil.dp2px(getContext(), 0.5f);
                params.height = mHeight;
                params.topMargin = DimenUtil.dp2px(getContext(), 1);
                params.addRule(RelativeLayout.BELOW, bgView.getId());
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                params2.width = mWidth - DimenUtil.dp2px(getContext(), 0.5f);
                params2.height = mHeight;
                params2.topMargin = DimenUtil.dp2px(getContext(), 1);
                params2.addRule(RelativeLayout.BELOW, bgView.getId());
                params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                updateZoomViewVisibility(false);
            }
        }
        // Both slots are raised above the big container so they stay visible where they overlap it
        // in landscape.
        mSecondLandLayout.bringToFront();
        mSecondLandLayout.setLayoutParams(params);
        mThreeLandLayout.bringToFront();
        mThreeLandLayout.setLayoutParams(params2);
    }


    /**
     * Mode 0 becomes 1 and any other value becomes 0; the choice is saved through
     * CameraPlayerThreeConfig, applied, and then reported.
     */
    public final void toggleDisplayMode() {
        int newMode = mPlayerDisplayMode == PLAYER_MODE_VERTICAL ? 1 : PLAYER_MODE_VERTICAL;
        CameraPlayerThreeConfig.setPlayerDisplayMode(newMode);
        applyPlayerDisplayMode(newMode);
        if (portraitModeChangedListener != null) {
            portraitModeChangedListener.onModeChanged(newMode);
        }
    }

    /**
     * The mode is stored before the icon, heights, container params, foresight, listeners and zoom
     * limits are recomputed from it.
     */
    private void applyPlayerDisplayMode(int mode) {
        mPlayerDisplayMode = mode;
        setPlayerDisplayModeSwitchImg(mode);
        updatePlayerTotalHeight();
        updateBgLayoutParams();
        updateForeSight();
        updateListener();
        setTextureViewDragAndZoom();
    }

    private RelativeLayout.LayoutParams newRelativeParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setPlayerDisplayModeSwitchImg(int playMode) {
        // Mode 1 shows the stacked icon and any other mode the pyramid icon.
        displayModeSwitchView.setImageResource(playMode == 1 ? R.drawable.ic_display_mode_vertical : R.drawable.ic_display_mode_pyramid);
    }

    /**
     * Visible only when all three conditions hold; otherwise GONE, so it takes no space.
     */
    public final void setDisplayModeSwitchVisibility(boolean playLive, boolean isVertical, boolean toolBarShowing) {
        displayModeSwitchView.setVisibility(playLive && isVertical && toolBarShowing ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports the current selection and whether surfaces should be resized; does nothing without a
     * listener.
     */
    private void notifySwitchPlayer(boolean isResetSurfaceSize) {
        if (switchPlayerListener != null) {
            switchPlayerListener.onSwitchPlayer(currentPlayer, isResetSurfaceSize);
        }
    }

    /**
     * Live play with device features loaded restores the saved mode; any other case falls back to
     * mode 1.
     */
    private void restoreDisplayMode(boolean isLive) {
        int mode = isLive && mDeviceFeature != null ? CameraPlayerThreeConfig.getPlayerDisplayMode() : 1;
        applyPlayerDisplayMode(mode);
    }

    /**
     * Receives the selected lens index and whether the surface size should be reset after a
     * selection change.
     */
    public interface OnSwitchPlayerListener {
        void onSwitchPlayer(int currentPlayer, boolean isResetSurfaceSize);
    }

    public OnSwitchPlayerListener switchPlayerListener;

    public void setOnSwitchPlayerListener(OnSwitchPlayerListener l) {
        switchPlayerListener = l;
    }

    /**
     * Does nothing until all three mark views exist. Any earlier hide timer is cancelled by
     * hideMarks first, the icons are refreshed from the PTZ flags, and a new hide is posted
     * MARK_HIDE_DELAY_MS later.
     */
    public void showMarks() {
        if (mainMarkView == null || secondMarkView == null || thirdMarkView == null) {
            return;
        }
        hideMarks();
        marksVisible = true;
        updatePtzMarkIcon(PLAYER_MAIN);
        updatePtzMarkIcon(PLAYER_SECOND);
        updatePtzMarkIcon(PLAYER_THIRD);
        mainMarkView.setVisibility(View.VISIBLE);
        secondMarkView.setVisibility(View.VISIBLE);
        thirdMarkView.setVisibility(View.VISIBLE);
        // 延迟隐藏标志
        if (hideMarksRunnable != null) {
            mainHandler.removeCallbacks(hideMarksRunnable);
        }
        hideMarksRunnable = this::hideMarks;
        mainHandler.postDelayed(hideMarksRunnable, MARK_HIDE_DELAY_MS);
    }

    /**
     * Hides the three marks and cancels any pending hide, leaving no task scheduled.
     */
    public void hideMarks() {
        if (mainMarkView == null || secondMarkView == null || thirdMarkView == null) {
            return;
        }
        marksVisible = false;
        mainMarkView.setVisibility(View.GONE);
        secondMarkView.setVisibility(View.GONE);
        thirdMarkView.setVisibility(View.GONE);
        if (hideMarksRunnable != null) {
            mainHandler.removeCallbacks(hideMarksRunnable);
            hideMarksRunnable = null;
        }
    }

    /**
     * Driven by lens taps: a tap hides visible marks and otherwise shows them, which restarts the
     * hide timer.
     */
    public void toggleMarkVisibility() {
        if (marksVisible) {
            hideMarks();
        } else {
            showMarks();
        }
    }

    /**
     * Each lens's PTZ support picks the mobile or the fixed mark icon. Without device features, or
     * for an index outside 0 to 2, the icons stay as they are.
     */
    private void updatePtzMarkIcon(int index) {
        if (mDeviceFeature == null) {
            return;
        }
        boolean isMobile = false;
        ImageView targetView = null;
        switch (index) {
            case PLAYER_MAIN:
                isMobile = mDeviceFeature.supportPTZ;
                targetView = mainMarkView;
                break;
            case PLAYER_SECOND:
                isMobile = mDeviceFeature.supportPTZ2;
                targetView = secondMarkView;
                break;
            case PLAYER_THIRD:
                isMobile = mDeviceFeature.supportPTZ3;
                targetView = thirdMarkView;
                break;
            default:
                return;
        }
        int resId = isMobile ? R.drawable.ic_mobile_device_mark : R.drawable.ic_fixed_device_mark;
        if (targetView != null) {
            targetView.setImageResource(resId);
        }
    }

}
