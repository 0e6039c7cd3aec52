package com.brirolin.feature.media.play.decoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import com.tg.appcommon.android.TGLog;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.VideoDecoder;

import java.io.FileOutputStream;

/** The picture being shown: an MJPEG decoder's last frame, else what the view shows. */
public class MediaScreenshot {
    private static final String TAG = "MediaScreenshot";

    public static Bitmap getBitmap(TextureView textureView, VideoDecoder videoDecoder) {
        if (videoDecoder instanceof MjpegVideoDecoder) {
            Bitmap frame = ((MjpegVideoDecoder) videoDecoder).getLastFrame();
            if (frame != null) {
                return frame;
            }
        }
        return textureView == null || !textureView.isAvailable() ? null : textureView.getBitmap();
    }

    /** Saves the picture as a JPEG file; false when there is none or it cannot be written. */
    public static boolean export(Context context, TextureView textureView, VideoDecoder videoDecoder, String saveFilePath) {
        Bitmap bitmap = getBitmap(textureView, videoDecoder);
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(saveFilePath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            TGLog.e(TAG, e);
            return false;
        }
    }
}
