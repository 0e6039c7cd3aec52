/*
 * Shows two lenses in two slots from the layout. isSwapped chooses which slot holds the main lens,
 * and updateLayouts recomputes sizes and stacking whenever overlap or orientation changes. The
 * mini decoder is created lazily on the first sub-stream frame under this object's lock and
 * cleared under it in mediaSyncStop. zoomLens records which lenses have zoom parameters, and
 * setZoomView and switchZoom read it to decide which zoom controls show.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tg.app.R;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoDecoderFactory;

/**
 * Player of a two-lens device. In portrait the two pictures stand one above the other as
 * full-width 16:9 rows; with overlap open, and in landscape, the main picture fills the player
 * and the mini one sits small in its top corner. A tap on a picture selects its lens.
 */
public class CameraPlayerPiPVerticalView extends CameraPlayerPiPView {
    public static float normalAspectRatio = 16f / 9;
    /**
     * Index 0 is the main lens and 1 the mini one. A ZoomFeature index outside 0 and 1 would throw
     * ArrayIndexOutOfBoundsException.
     */
    private boolean[] zoomLens;
    private CameraPlayerThreeVerticalView.OnSwitchPlayerListener switchPlayerListener;

    public CameraPlayerPiPVerticalView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerPiPVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerPiPVerticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_camera_player_pip_vertical;
    }

    @Override
    public int getPiPType() {
        return 0;
    }

    /** The swapped player shows the mini stream in the upper slot and the main one below. */
    protected boolean isSwapped() {
        return false;
    }

    @Override
    public void initView(View view) {
        RelativeLayout upper = view.findViewById(R.id.player_first_layout);
        RelativeLayout lower = view.findViewById(R.id.player_second_layout);
        foreSightViewSub = view.findViewById(R.id.player_sight_sub_view);
        // When swapped, the main lens takes the lower slot and the mini lens the upper one.
        mMainLayout = isSwapped() ? lower : upper;
        mSecondLayout = isSwapped() ? upper : lower;
        // The landscape slot and the bgView are the same layouts as the portrait ones here, so no
        // views move between containers.
        mSecondLandLayout = mSecondLayout;
        bgView = mMainLayout;
        zoomTextureView = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        textureViewSecond = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        mMainLayout.addView(zoomTextureView, 0);
        mSecondLayout.addView(textureViewSecond, 0);
        textureView = zoomTextureView.mTextureView;
        // Allocated here, before any initZoom or parseZoomParam call can write to it.
        zoomLens = new boolean[2];
        updateLayouts();
    }

    /** Stacked rows in portrait; the mini picture a third wide in the corner otherwise. */
    private void updateLayouts() {
        int width = getResources().getDisplayMetrics().widthPixels;
        // Example: width 1080 gives rowHeight 607, and the corner picture measures 360 by 202 px.
        int rowHeight = (int) (width / normalAspectRatio);
        // Stacking happens only in portrait with overlap closed.
        boolean stacked = !isLandscape() && !isOpenOverlap;
        // Swapped and stacked puts mSecondLayout on top. When not stacked, mMainLayout always
        // fills the player and mSecondLayout becomes the corner picture, whatever isSwapped says.
        RelativeLayout upper = isSwapped() && stacked ? mSecondLayout : mMainLayout;
        RelativeLayout lower = isSwapped() && stacked ? mMainLayout : mSecondLayout;
        RelativeLayout.LayoutParams upperParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, stacked ? rowHeight : LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams lowerParams;
        if (stacked) {
            lowerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
            // Needs the upper slot to carry a view id from the layout for the BELOW rule to
            // resolve.
            lowerParams.addRule(RelativeLayout.BELOW, upper.getId());
        } else {
            lowerParams = new RelativeLayout.LayoutParams(width / 3, rowHeight / 3);
            lowerParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            lowerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        upper.setLayoutParams(upperParams);
        lower.setLayoutParams(lowerParams);
        // Brings the corner picture over the full-size main one; in stacked mode it does no harm.
        lower.bringToFront();
    }

    @Override
    public void setOpenOverlap(boolean open) {
        super.setOpenOverlap(open);
        // The layout depends on isOpenOverlap, so it is redone after the flag changes.
        updateLayouts();
    }

    /** The switch button brings the other lens forward. */
    @Override
    public void setAnchorView(View anchorView) {
        super.setAnchorView(anchorView);
        mSwitchVideoBtn.setOnClickListener(v -> {
            // Toggles between main and mini, then passes the click on to the screen's listener.
            switchPlayer(currentPlayer == PLAYER_ID_MAIN ? PLAYER_ID_MINI : PLAYER_ID_MAIN);
            if (onMulBtnListener != null) {
                onMulBtnListener.onClick(v);
            }
        });
    }

    public void setOnSwitchPlayerListener(CameraPlayerThreeVerticalView.OnSwitchPlayerListener l) {
        switchPlayerListener = l;
    }

    @Override
    public void switchPlayer(int index) {
        if (currentPlayer == index) {
            return;
        }
        currentPlayer = index;
        // Points textureView at the new lens before the listeners run, so updateListener sets the
        // touch listener on the selected lens.
        textureView = lensTexture(index);
        if (switchPlayerListener != null) {
            switchPlayerListener.onSwitchPlayer(currentPlayer, true);
        }
        if (cameraPlayerPiPViewListener != null) {
            cameraPlayerPiPViewListener.onChanged(currentPlayer);
        }
        updateListener();
    }

    public void setForeSightSubEnable(boolean foreSightSubEnable) {
        isForeSightSubEnable = foreSightSubEnable;
        // The sub sight view stays hidden while overlap is open, even when enabled.
        foreSightViewSub.setVisibility(foreSightSubEnable && !isOpenOverlap ? VISIBLE : GONE);
    }

    /** A lens whose zoom parameters the device gives gets its zoom control. */
    public void parseZoomParam(DeviceFeature.ZoomFeature zoomFeature) {
        if (zoomFeature != null) {
            zoomLens[zoomFeature.index] = true;
            lensView(zoomFeature.index).initZoom(zoomFeature);
        }
    }

    public void initZoom(DeviceFeature.ZoomFeature zoomFeature, int index) {
        if (zoomFeature != null) {
            parseZoomParam(zoomFeature);
        } else {
            // A null feature clears the flag of the given index, so that lens shows no zoom
            // control.
            zoomLens[index] = false;
        }
    }

    /** Zoom controls show with the toolbar, while live only. */
    public void setZoomView(int visibility, boolean isLive) {
        for (int i = 0; i < lensCount(); i++) {
            // Example: VISIBLE, live and zoomLens {true, false} show the control on lens 0 only.
            lensView(i).showZoomView(visibility == VISIBLE && isLive && zoomLens[i]);
        }
    }

    /** Only the selected lens keeps its zoom control. */
    public void switchZoom(int index) {
        for (int i = 0; i < lensCount(); i++) {
            // Ignores the toolbar and live state; only the flag and the selection decide.
            lensView(i).showZoomView(i == index && zoomLens[i]);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        for (int i = 0; i < lensCount(); i++) {
            listenToZoom(lensView(i), i);
        }
    }

    @Override
    public void receiveVideoMiniData(@NonNull AVFrames avFrames) {
        int codecId = avFrames.getMediaCodec();
        // Frames with codec id 0 are dropped before any decoder is made.
        if (codecId == 0) {
            return;
        }
        VideoDecoder decoder;
        // The null check and creation are one locked step, so a single mini decoder exists at a
        // time; nSecondCodecId is set first so attachDecoder uses it.
        synchronized (this) {
            if (mediaSyncSecond == null) {
                nSecondCodecId = codecId;
                mediaSyncSecond = VideoDecoderFactory.create(codecId, isMimicTerocular(1));
                mediaSyncSecond.setAvSyncController(avSyncController);
                updateListener();
                mediaSyncSecond.start();
            }
            decoder = mediaSyncSecond;
        }
        // Uses the decoder captured under the lock, so a concurrent mediaSyncStop cannot null it
        // mid-call.
        decoder.addVideo(avFrames);
        showLens(PLAYER_ID_MINI);
    }

    @Override
    public void updateView() {
        // Recomputes the layout, which depends on orientation and overlap.
        updateLayouts();
    }

    @Override
    public void mediaSyncStop() {
        super.mediaSyncStop();
        // Stopping and nulling under the lock makes the next mini frame create a fresh decoder.
        synchronized (this) {
            if (mediaSyncSecond != null) {
                mediaSyncSecond.stop();
                mediaSyncSecond = null;
            }
        }
    }
}
