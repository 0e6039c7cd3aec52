package com.tg.data.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;

import com.tg.data.http.entity.AVFrames;

/** Decodes MJPEG frames (one JPEG picture each) and draws them onto the player's TextureView. */
public class MjpegVideoDecoder extends VideoDecoder {
    private static final String TAG = "MjpegVideoDecoder";
    private TextureView textureView;
    private volatile Bitmap lastFrame;
    private int dispWidth;
    private int dispHeight;

    @Override
    public synchronized void initMediaSync(TextureView textureView, int nCodeId) {
        super.initMediaSync(textureView, nCodeId);
        this.textureView = textureView;
        isInit = true;
    }

    @Override
    public void setDispWidth(int dispWidth) {
        this.dispWidth = dispWidth;
    }

    @Override
    public void setDispHeight(int dispHeight) {
        this.dispHeight = dispHeight;
    }

    /** The size of the pictures decoded, which the players fit their views to. */
    @Override
    public int getVideoWidth() {
        return alignWidth;
    }

    @Override
    public int getVideoHeight() {
        return alignHight;
    }

    /** The picture drawn last. */
    public Bitmap getLastFrame() {
        return lastFrame;
    }

    @Override
    public void videoSync(AVFrames avFrames) {
        recordFile(avFrames);
        byte[] data = avFrames.getData();
        if (data == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return;
        }
        boolean first = lastFrame == null || alignWidth != bitmap.getWidth() || alignHight != bitmap.getHeight();
        alignWidth = bitmap.getWidth();
        alignHight = bitmap.getHeight();
        lastFrame = bitmap;
        TextureView view = textureView;
        Canvas canvas = view == null || !view.isAvailable() ? null : view.lockCanvas();
        if (canvas != null) {
            int width = dispWidth > 0 ? dispWidth : canvas.getWidth();
            int height = dispHeight > 0 ? dispHeight : canvas.getHeight();
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
            view.unlockCanvasAndPost(canvas);
        }
        if (first && formatChangedListener != null) {
            formatChangedListener.onMediaFormatChanged();
        }
    }

    @Override
    public boolean isIFrame(AVFrames avFrames) {
        return true;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
