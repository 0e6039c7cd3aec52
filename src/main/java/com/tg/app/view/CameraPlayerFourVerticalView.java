/*
 * Extends the three-lens player with a fourth slot. The index hooks (lensView, lensDecoder,
 * lensCodec, lensDrawn, onLensUpdated) answer index 3 here and pass every other index to the
 * parent, so base loops over lensCount cover all four lenses. Sub-stream frames are routed by
 * subType to per-lens decoders that are created lazily under this object's lock and cleared under
 * the same lock in mediaSyncStop. updateLensLayouts recomputes row heights, visibility and the
 * selected textureView after every change of mode, full-screen state, selected lens or
 * orientation.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tg.app.R;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoDecoderFactory;

/**
 * Player of a four-lens device. In display mode 0 (CameraPlayerFourConfig) the four lenses stand
 * one above the other as full-width 16:9 rows; in mode 1, and in full-screen play, only the
 * selected lens shows. A tap on a lens selects it.
 */
public class CameraPlayerFourVerticalView extends CameraPlayerThreeView {
    /** 16:9 aspect ratio of each lens row. */
    public static float normalAspectRatio = 16f / 9;
    /**
     * Lens index of the fourth picture. lensLayout sends any index that is not one of the three
     * ids to the fourth slot.
     */
    public static final int PLAYER_FOURTH = 3;

    /**
     * Either 0 or 1. The switch button flips it with 1 - mode, so 0 becomes 1 and 1 becomes 0.
     */
    public int mPlayerDisplayMode;
    /**
     * Kept so updateView can reapply the switch visibility after a layout change.
     */
    public boolean toolBarShowing;
    private boolean isFullScreenPlayer;
    protected RelativeLayout mFourLayout;
    protected TGZoomPanTextureView textureViewFour;
    protected VideoDecoder mediaSyncFour;
    protected int nFourCodecId;
    /**
     * Drawn flag of the fourth lens: onLensUpdated(3) sets it and lensDrawn(3) reads it.
     */
    protected boolean isSurfaceTextureUpdated3;
    private ImageView displayModeSwitchView;
    private CameraPlayerThreeVerticalView.OnPortraitModeChangedListener portraitModeChangedListener;
    private CameraPlayerThreeVerticalView.OnSwitchPlayerListener switchPlayerListener;

    public CameraPlayerFourVerticalView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerFourVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerFourVerticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_camera_player_four_way;
    }

    @Override
    public int getPiPType() {
        return 2;
    }

    @Override
    public void initView(View view) {
        mMainLayout = view.findViewById(R.id.player_first_layout);
        mSecondLayout = view.findViewById(R.id.player_second_layout);
        mThreeLayout = view.findViewById(R.id.player_third_layout);
        mFourLayout = view.findViewById(R.id.player_fourth_layout);
        displayModeSwitchView = view.findViewById(R.id.portraitPlayerDisplayModeSwitch);
        displayModeSwitchView.setOnClickListener(v -> setPlayerDisplayMode(1 - mPlayerDisplayMode));
        // Each lens view is inserted at child index 0 of its slot, so it sits beneath anything
        // else in that slot.
        zoomTextureView = addLens(mMainLayout);
        textureViewSecond = addLens(mSecondLayout);
        textureViewThree = addLens(mThreeLayout);
        textureViewFour = addLens(mFourLayout);
        // Starts on the main lens's texture. updateLensLayouts then points it at the selected
        // lens.
        textureView = zoomTextureView.mTextureView;
        // Read from the persisted config, so the layout opens in the mode chosen last.
        mPlayerDisplayMode = CameraPlayerFourConfig.getPlayerDisplayMode();
        updateLensLayouts();
    }

    private TGZoomPanTextureView addLens(RelativeLayout layout) {
        TGZoomPanTextureView lens = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        layout.addView(lens, 0);
        return lens;
    }

    private RelativeLayout lensLayout(int index) {
        return index == PLAYER_ID_MAIN ? mMainLayout : index == PLAYER_ID_MINI ? mSecondLayout : index == PLAYER_ID_THREE ? mThreeLayout : mFourLayout;
    }


    @Override
    protected int lensCount() {
        return 4;
    }

    @Override
    protected TGZoomPanTextureView lensView(int index) {
        return index == PLAYER_FOURTH ? textureViewFour : super.lensView(index);
    }

    @Override
    protected VideoDecoder lensDecoder(int index) {
        return index == PLAYER_FOURTH ? mediaSyncFour : super.lensDecoder(index);
    }

    @Override
    protected int lensCodec(int index) {
        return index == PLAYER_FOURTH ? nFourCodecId : super.lensCodec(index);
    }

    @Override
    protected boolean lensDrawn(int index) {
        return index == PLAYER_FOURTH ? isSurfaceTextureUpdated3 : super.lensDrawn(index);
    }

    @Override
    protected void onLensUpdated(int index) {
        if (index == PLAYER_FOURTH) {
            isSurfaceTextureUpdated3 = true;
        } else {
            super.onLensUpdated(index);
        }
    }

    /** Rows of width / normalAspectRatio; mode 1 and full-screen play show the selected lens only. */
    private void updateLensLayouts() {
        // Example: mode 0 in portrait, not full-screen, gives single false and shows all four
        // rows; landscape alone forces single true.
        boolean single = mPlayerDisplayMode == CameraPlayerFourConfig.PLAYER_DISPLAY_MODE_SINGLE || isFullScreenPlayer || isLandscape();
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < lensCount(); i++) {
            RelativeLayout layout = lensLayout(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Example: a 1080 px wide screen gives a row height of (int)(1080 / 1.777…) = 607 px.
            // In landscape the height becomes MATCH_PARENT instead.
            params.height = isLandscape() ? LinearLayout.LayoutParams.MATCH_PARENT : (int) (width / normalAspectRatio);
            layout.setLayoutParams(params);
            layout.setVisibility(!single || i == currentPlayer ? VISIBLE : GONE);
        }
        // Keeps textureView on the selected lens after any layout change.
        textureView = lensTexture(currentPlayer);
    }

    public void setPlayerDisplayMode(int mode) {
        // A repeated mode returns early, so nothing is persisted and the listener hears nothing.
        if (mode == mPlayerDisplayMode) {
            return;
        }
        mPlayerDisplayMode = mode;
        CameraPlayerFourConfig.setPlayerDisplayMode(mode);
        updateLensLayouts();
        if (portraitModeChangedListener != null) {
            portraitModeChangedListener.onModeChanged(mode);
        }
    }

    public void setOnPortraitModeChangedListener(CameraPlayerThreeVerticalView.OnPortraitModeChangedListener l) {
        portraitModeChangedListener = l;
    }

    public void setOnSwitchPlayerListener(CameraPlayerThreeVerticalView.OnSwitchPlayerListener l) {
        switchPlayerListener = l;
    }

    /** The mode switch shows only while live, in portrait, with the toolbar shown. */
    public void setToolBarShowing(boolean toolBarShowing) {
        this.toolBarShowing = toolBarShowing;
        displayModeSwitchView.setVisibility(isPlayLive && !isLandscape() && toolBarShowing ? VISIBLE : GONE);
    }

    public void setFullScreenPlayer(boolean isFullScreenPlayer) {
        this.isFullScreenPlayer = isFullScreenPlayer;
        updateLensLayouts();
    }

    /** Shows the given lens in full-screen play. */
    public void changeFullScreenPlayer(int index) {
        // switchPlayer returns early for the lens already selected, so this call redoes the
        // layout, for example after full-screen state changed.
        switchPlayer(index);
        updateLensLayouts();
    }

    @Override
    public void switchPlayer(int index) {
        if (currentPlayer == index) {
            return;
        }
        // Order matters: updateLensLayouts points textureView at the new lens before the listener
        // is told and before updateListener rewires listeners.
        currentPlayer = index;
        updateLensLayouts();
        if (switchPlayerListener != null) {
            switchPlayerListener.onSwitchPlayer(currentPlayer, true);
        }
        updateListener();
    }

    public void setForeSightSubEnable(boolean foreSightSubEnable) {
        // Only stores the flag; this class shows or hides no view for it.
        isForeSightSubEnable = foreSightSubEnable;
    }

    public void initZoom(DeviceFeature.ZoomFeature zoomFeature, int index) {
        if (zoomFeature != null) {
            // The lens is picked by zoomFeature.index, and a null feature changes nothing.
            lensView(zoomFeature.index).initZoom(zoomFeature);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        // Every lens gets a zoom listener whose single tap selects that lens.
        for (int i = 0; i < lensCount(); i++) {
            listenToZoom(lensView(i), i);
        }
    }

    /** Sub-stream frames: subType 2 feeds the third lens, 3 the fourth, any other the second. */
    @Override
    public void receiveVideoMiniData(@NonNull AVFrames avFrames) {
        int codecId = avFrames.getMediaCodec();
        // Frames with codec id 0 are dropped before any decoder is made.
        if (codecId == 0) {
            return;
        }
        int subType = avFrames.getSubType();
        // Example: subType 2 goes to PLAYER_ID_THREE, 3 goes to PLAYER_FOURTH, and 0, 1 or any
        // other value goes to PLAYER_ID_MINI.
        int index = subType == 2 ? PLAYER_ID_THREE : subType == 3 ? PLAYER_FOURTH : PLAYER_ID_MINI;
        VideoDecoder decoder;
        // The lock makes the null check and the creation one step, so a lens gets a single decoder
        // even when frames arrive from several threads. mediaSyncStop clears the fields under the
        // same lock.
        synchronized (this) {
            decoder = lensDecoder(index);
            if (decoder == null) {
                if (index == PLAYER_ID_MINI) {
                    // The codec id is stored before the decoder exists, so attachDecoder, reached
                    // through updateListener, passes the right codec to initMediaSync.
                    nSecondCodecId = codecId;
                } else if (index == PLAYER_ID_THREE) {
                    nThreeCodecId = codecId;
                } else {
                    nFourCodecId = codecId;
                }
                decoder = VideoDecoderFactory.create(codecId, isMimicTerocular(1));
                decoder.setAvSyncController(avSyncController);
                if (index == PLAYER_ID_MINI) {
                    mediaSyncSecond = decoder;
                } else if (index == PLAYER_ID_THREE) {
                    mediaSyncThree = decoder;
                } else {
                    mediaSyncFour = decoder;
                }
                // Wires listeners and attaches the surface, if it is already available, before
                // decoding starts.
                updateListener();
                decoder.start();
            }
        }
        // The decoder was captured under the lock; feeding frames and showing the lens happen
        // outside it.
        decoder.addVideo(avFrames);
        showLens(index);
    }

    @Override
    public void updateView() {
        // Reapplies layout and switch visibility, which both depend on orientation.
        updateLensLayouts();
        setToolBarShowing(toolBarShowing);
    }

    @Override
    public void mediaSyncStop() {
        super.mediaSyncStop();
        // Starts at 1, so only the sub-stream decoders are stopped here.
        for (int i = 1; i < lensCount(); i++) {
            if (lensDecoder(i) != null) {
                lensDecoder(i).stop();
            }
        }
        // Nulling the fields under the lock makes the next sub-stream frame build a fresh decoder.
        synchronized (this) {
            mediaSyncSecond = null;
            mediaSyncThree = null;
            mediaSyncFour = null;
        }
    }
}
