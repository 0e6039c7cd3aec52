/*
 * Extends the picture-in-picture player to three lenses. lensCount reports 3, so index 2 is the
 * third lens. Each per-lens hook answers index 2 from this class's own fields: the texture view,
 * the decoder, the codec id and the drawn flag. Every other index goes to the PiP parent
 * unchanged, so lenses 0 and 1 behave exactly as they do there.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tg.data.media.VideoDecoder;

/** Base of the players that show three lenses at once: the two of the PiP player and a third. */
public abstract class CameraPlayerThreeView extends CameraPlayerPiPView {
    protected RelativeLayout mThreeLayout;
    protected RelativeLayout mThreeLandLayout;
    protected TGZoomPanTextureView textureViewThree;
    protected VideoDecoder mediaSyncThree;
    protected int nThreeCodecId;
    /**
     * Set by onLensUpdated(2) and read back by lensDrawn(2); nothing in this class ever sets it
     * false again.
     */
    protected boolean isSurfaceTextureUpdated2;

    public CameraPlayerThreeView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerThreeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerThreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int lensCount() {
        return 3;
    }

    @Override
    protected void onLensUpdated(int index) {
        // The third lens's update is recorded here and not passed up, so the parent's own flags
        // see only lenses 0 and 1.
        if (index == 2) {
            isSurfaceTextureUpdated2 = true;
        } else {
            super.onLensUpdated(index);
        }
    }

    @Override
    protected int lensCodec(int index) {
        return index == 2 ? nThreeCodecId : super.lensCodec(index);
    }

    @Override
    protected boolean lensDrawn(int index) {
        return index == 2 ? isSurfaceTextureUpdated2 : super.lensDrawn(index);
    }

    /** Lens 2 is the third picture. */
    @Override
    protected TGZoomPanTextureView lensView(int index) {
        return index == 2 ? textureViewThree : super.lensView(index);
    }

    @Override
    protected VideoDecoder lensDecoder(int index) {
        return index == 2 ? mediaSyncThree : super.lensDecoder(index);
    }
}
