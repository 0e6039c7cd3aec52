package com.tg.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.R;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.widget.ForeSightView;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.VideoDecoder;

/**
 * Base of the players that show several lenses at once, two here (the main picture and the mini
 * one): the layout given by getLayoutID holds one slot per lens, each slot a TGZoomPanTextureView;
 * the switch button that changes the selected lens sits in the anchor container the screen hands
 * in. Fields that init() sets while the
 * constructor runs carry no initializer, which would reset them afterwards.
 */
public abstract class CameraPlayerPiPView extends CameraPlayerView {
    protected RelativeLayout mMainLayout;
    protected RelativeLayout mSecondLayout;
    /** Landscape slots of the small pictures; swaps permute them with bgView. */
    protected RelativeLayout mSecondLandLayout;
    protected TGZoomPanTextureView zoomTextureView;
    protected TGZoomPanTextureView textureViewSecond;
    protected VideoDecoder mediaSyncSecond;
    protected int nSecondCodecId;
    protected boolean isSurfaceTextureUpdated1;
    protected ForeSightView foreSightViewSub;
    protected boolean isForeSightSubEnable;
    /** Whether the device's cloud or SD card recordings held the picture-in-picture streams. */
    protected boolean isCloudPipVideo;
    protected boolean isSdCardPipVideo;
    protected boolean isOpenOverlap;
    protected View mSwitchVideoBtn;
    protected View mFloatView;

    public CameraPlayerPiPView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerPiPView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerPiPView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract int getLayoutID();

    /** 0 for two lenses, 1 for three, 2 for four. */
    public abstract int getPiPType();

    /** Looks up the slots of the inflated layout and puts the lens views in them. */
    public abstract void initView(View view);

    @Override
    public void init(Context context) {
        super.init(context);
        View view = LayoutInflater.from(context).inflate(getLayoutID(), this);
        initView(view);
        setListener();
    }

    /** Portrait: the lenses stand one above the other. */
    public boolean isVertical() {
        return !isLandscape();
    }

    public boolean isOverlapLive() {
        return isOpenOverlap && isLivePlayType();
    }

    public void setOpenOverlap(boolean open) {
        isOpenOverlap = open;
    }

    /** Adds the lens switch button to the screen's player container once. */
    @Override
    public void setAnchorView(View anchorView) {
        if (mSwitchVideoBtn == null) {
            TextView button = new TextView(getContext());
            button.setText(R.string.player_switch_lens);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(0x99000000);
            int padding = DimenUtil.dp2px(getContext(), 8);
            button.setPadding(padding, padding / 2, padding, padding / 2);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.leftMargin = DimenUtil.dp2px(getContext(), 15);
            params.bottomMargin = DimenUtil.dp2px(getContext(), 15);
            button.setLayoutParams(params);
            button.setVisibility(GONE);
            mSwitchVideoBtn = button;
        }
        if (mSwitchVideoBtn.getParent() != anchorView && anchorView instanceof ViewGroup) {
            if (mSwitchVideoBtn.getParent() instanceof ViewGroup) {
                ((ViewGroup) mSwitchVideoBtn.getParent()).removeView(mSwitchVideoBtn);
            }
            ((ViewGroup) anchorView).addView(mSwitchVideoBtn);
        }
    }

    @Override
    public void setFloatView(View floatView) {
        mFloatView = floatView;
    }

    @Override
    public void setPipBtnVisibility(int visibility) {
        if (mSwitchVideoBtn != null) {
            mSwitchVideoBtn.setVisibility(visibility);
        }
    }

    /** Fades the switch button in or out. */
    public void setPipBtnVisibilityAnimation(int visibility) {
        if (mSwitchVideoBtn == null) {
            return;
        }
        mSwitchVideoBtn.animate().cancel();
        if (mSwitchVideoBtn.getVisibility() == visibility) {
            if (visibility == VISIBLE) {
                mSwitchVideoBtn.animate().alpha(1f).setDuration(200).start();
            }
            return;
        }
        if (visibility == VISIBLE) {
            mSwitchVideoBtn.setAlpha(0f);
            mSwitchVideoBtn.setVisibility(VISIBLE);
            mSwitchVideoBtn.animate().alpha(1f).setDuration(200).start();
        } else {
            mSwitchVideoBtn.animate().alpha(0f).setDuration(200)
                    .withEndAction(() -> mSwitchVideoBtn.setVisibility(visibility)).start();
        }
    }

    /**
     * Each lens's texture hands its surface to that lens's decoder and marks its picture drawn
     * once updates come in; a decoder created later is joined in updateListener.
     */
    @Override
    public void setListener() {
        textureView.setOnPtzControlTouchListener(ptzControlTouchListener);
        for (int i = 0; i < lensCount(); i++) {
            final int index = i;
            lensTexture(i).setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                    attachDecoder(index);
                    setVideoSize(lensTexture(index), width, height);
                }

                @Override
                public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                    updatePlayerViewSize(lensTexture(index), width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                    onLensUpdated(index);
                }
            });
        }
    }

    protected int lensCount() {
        return 2;
    }

    protected void onLensUpdated(int index) {
        if (index == 0) {
            textureUpdated();
        } else {
            isSurfaceTextureUpdated1 = true;
        }
    }

    protected int lensCodec(int index) {
        return index == 0 ? nCodecId : nSecondCodecId;
    }

    /** Whether the lens has drawn its picture. */
    protected boolean lensDrawn(int index) {
        return index == 0 ? isSurfaceTextureUpdated : isSurfaceTextureUpdated1;
    }

    /** A lens's zoom gestures go to the screen's zoom listener; a single tap also selects the lens. */
    protected void listenToZoom(TGZoomPanTextureView lens, int index) {
        lens.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scale);
                }
            }

            @Override
            public void onSingleClick(boolean isShowBar) {
                switchPlayer(index);
                if (onZoomViewListener != null) {
                    onZoomViewListener.onSingleClick(isShowBar);
                }
            }

            @Override
            public boolean onDoubleClick(int value) {
                return true;
            }
        });
    }

    /** Lens 0 is the main picture, 1 the mini one. */
    protected TGZoomPanTextureView lensView(int index) {
        return index == 0 ? zoomTextureView : textureViewSecond;
    }

    protected ZoomPanTextureView lensTexture(int index) {
        return lensView(index).mTextureView;
    }

    protected VideoDecoder lensDecoder(int index) {
        return index == 0 ? mediaSync : mediaSyncSecond;
    }

    /** Decoder of the mini picture. */
    public VideoDecoder getMediaSyncMini() {
        return mediaSyncSecond;
    }

    /** What the screen tells the player and hears from it. */
    public interface OnCameraPlayerPiPViewListener {
        /** Whether the screen shows live rather than playback. */
        boolean isRealTimeUI();

        /** The selected lens changed to the given position. */
        void onChanged(int position);
    }

    protected OnCameraPlayerPiPViewListener cameraPlayerPiPViewListener;

    public void setOnCameraPlayerListener(OnCameraPlayerPiPViewListener listener) {
        cameraPlayerPiPViewListener = listener;
    }

    protected void attachDecoder(int index) {
        VideoDecoder decoder = lensDecoder(index);
        if (decoder != null && lensTexture(index).isAvailable()) {
            decoder.initMediaSync(lensTexture(index), lensCodec(index));
        }
    }

    @Override
    public void updateListener() {
        for (int i = 0; i < lensCount(); i++) {
            VideoDecoder decoder = lensDecoder(i);
            if (decoder != null) {
                decoder.setOnScreencapListener(onScreencapListener);
                decoder.setPlayListener(onMediaPlayListener);
                decoder.setResetListener(resetListener);
                attachDecoder(i);
            }
        }
        textureView.setOnPtzControlTouchListener(ptzControlTouchListener);
    }

    public void setZoomFactor(float zoomFactor, int index) {
        lensView(index).setZoomFactor(zoomFactor);
    }

    public void setOnCameraZoomListener(OnCameraZoomListener onCameraZoomListener, int index) {
        lensView(index).setOnCameraZoomListener(onCameraZoomListener);
    }

    @Override
    public void receiveVideoData(@NonNull AVFrames avFrames) {
        int codecId = avFrames.getMediaCodec();
        if (codecId != 0) {
            fixMediaSyncOnce(codecId);
            nCodecId = codecId;
            mediaSync.addVideo(avFrames);
            showLens(PLAYER_ID_MAIN);
        }
    }

    /** Shows a lens once its first frame is in. */
    protected void showLens(int index) {
        ZoomPanTextureView texture = lensTexture(index);
        if (texture.getVisibility() != VISIBLE) {
            TGThreadPool.executeOnUiThread(() -> {
                texture.setVisibility(VISIBLE);
                loadingHide();
            });
        }
    }

    @Override
    public void analogOverZoom(float scale, float lastScale, int zoomStep, int index) {
        if (lensDrawn(index)) {
            lensView(index).analogZoom(scale, 2000, true);
        }
    }

    @Override
    public void analogZoom(float scale, boolean animate, int duration, int index, String from) {
        lensView(index).analogZoom(scale, duration, animate);
    }

    @Override
    public void hideZoomTextView(int index) {
        lensView(index).hideZoomTextView();
    }

    @Override
    public void setZoomTextView(String zoomText, int index) {
        lensView(index).setZoomTextView(zoomText);
    }
}
