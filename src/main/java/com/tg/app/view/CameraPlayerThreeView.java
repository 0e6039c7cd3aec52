package com.tg.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirolin.base.toolkit.DimenUtil;
import com.tg.app.R;
import com.tg.app.widget.ForeSightView;
import com.tg.data.media.VideoDecoder;

/**
 * Base of the players that show three lenses at once: the layout given by getLayoutID holds one
 * slot per lens, each slot a TGZoomPanTextureView; the switch button that changes the selected
 * lens sits in the anchor container the screen hands in.
 */
public abstract class CameraPlayerThreeView extends CameraPlayerView {
    protected RelativeLayout mMainLayout;
    protected RelativeLayout mSecondLayout;
    protected RelativeLayout mThreeLayout;
    /** Landscape slots of the two small pictures; swaps permute them with bgView. */
    protected RelativeLayout mSecondLandLayout;
    protected RelativeLayout mThreeLandLayout;
    protected TGZoomPanTextureView zoomTextureView;
    protected TGZoomPanTextureView textureViewSecond;
    protected TGZoomPanTextureView textureViewThree;
    protected VideoDecoder mediaSyncSecond;
    protected VideoDecoder mediaSyncThree;
    protected int nSecondCodecId;
    protected int nThreeCodecId;
    protected boolean isSurfaceTextureUpdated1;
    protected boolean isSurfaceTextureUpdated2;
    protected ForeSightView foreSightViewSub;
    protected boolean isForeSightSubEnable;
    /** Whether the device's cloud or SD card recordings held the picture-in-picture streams. */
    protected boolean isCloudPipVideo;
    protected boolean isSdCardPipVideo;
    protected boolean isOpenOverlap;
    protected View mSwitchVideoBtn;
    protected View mFloatView;

    public CameraPlayerThreeView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerThreeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerThreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract int getLayoutID();

    /** 1 for three lenses. */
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
        if (mSwitchVideoBtn == null || mSwitchVideoBtn.getVisibility() == visibility) {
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

    @Override
    public void setListener() {
        textureView.setOnPtzControlTouchListener(ptzControlTouchListener);
    }

    @Override
    public void updateListener() {
        mediaSync.setOnScreencapListener(onScreencapListener);
        mediaSync.setPlayListener(onMediaPlayListener);
        mediaSync.setResetListener(resetListener);
        textureView.setOnPtzControlTouchListener(ptzControlTouchListener);
    }
}
