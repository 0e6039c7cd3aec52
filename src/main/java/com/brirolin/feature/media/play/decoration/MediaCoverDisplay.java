package com.brirolin.feature.media.play.decoration;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirolin.core.data.structure.Device;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tg.appcommon.android.TGLog;

import java.io.FileOutputStream;

/**
 * Shows a video's cover picture in an image view before the video plays: loads it from its
 * address, turns it as the device's picture is turned, sizes the view to it inside its parent,
 * and can save it.
 */
public class MediaCoverDisplay {
    private static final String TAG = "MediaCoverDisplay";

    public interface Callback {
        /** rotated: the picture was turned a quarter, so its width and height swapped. */
        void onSuccess(Bitmap bitmap, boolean rotated);

        void onFailed();
    }

    private final Activity activity;
    private final ImageView coverView;
    private final String url;
    private final int rotation;
    private Callback callback;
    private volatile Bitmap bitmap;

    public MediaCoverDisplay(Activity activity, ImageView coverView, Device device, String url) {
        this.activity = activity;
        this.coverView = coverView;
        this.url = url;
        this.rotation = device == null ? 0 : VideoRotation.getRotation(device.getAbilities());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean downloaded() {
        return bitmap != null;
    }

    public void load() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Glide.with(activity).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Bitmap shown = resource;
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    shown = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                }
                bitmap = shown;
                coverView.setImageBitmap(shown);
                coverView.setVisibility(View.VISIBLE);
                resize();
                if (callback != null) {
                    callback.onSuccess(shown, rotation == 90 || rotation == 270);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                TGLog.i(TAG, "[load] failed " + url);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** Fits the view to the picture's shape within its parent's width and height. */
    public void resize() {
        Bitmap shown = bitmap;
        View parent = (View) coverView.getParent();
        if (shown == null || parent == null || parent.getWidth() == 0 || parent.getHeight() == 0) {
            return;
        }
        float aspect = (float) shown.getWidth() / shown.getHeight();
        int width = parent.getWidth();
        int height = (int) (width / aspect);
        if (height > parent.getHeight()) {
            height = parent.getHeight();
            width = (int) (height * aspect);
        }
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        params.width = width;
        params.height = height;
        coverView.setLayoutParams(params);
    }

    public void hideCover() {
        coverView.setVisibility(View.GONE);
    }

    /** Saves the picture as a JPEG file; false when none is loaded or it cannot be written. */
    public boolean export(String saveFilePath) {
        Bitmap shown = bitmap;
        if (shown == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(saveFilePath)) {
            return shown.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            TGLog.e(TAG, e);
            return false;
        }
    }
}
