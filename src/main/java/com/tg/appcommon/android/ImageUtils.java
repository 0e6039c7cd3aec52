package com.tg.appcommon.android;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tg.appcommon.transform.BlurTransformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Loading pictures into views (Glide), cropping and rotating bitmaps, saving them to the album. */
public class ImageUtils {
    public interface ImageLoadListener {
        /** The loaded bitmap, or null when loading failed. */
        void onLoaded(Bitmap bitmap);
    }

    public static void loadImage(Context context, View view, Object model) {
        loadImage(context, view, model, false, false, null);
    }

    public static void loadImage(Context context, View view, Object model, boolean offline) {
        loadImage(context, view, model, false, 0, offline, false, null);
    }

    public static void loadImage(Context context, View view, Object model, boolean offline, boolean isCar) {
        loadImage(context, view, model, offline, isCar, null);
    }

    public static void loadImage(Context context, View view, Object model, boolean offline, boolean isCar,
                                 ImageLoadListener listener) {
        loadImage(context, view, model, false, 0, offline, isCar, listener);
    }

    /**
     * Loads the picture (a URL, a path or a Bitmap) into the view (an image view's picture, any other
     * view's background): blurred when blur is set, in grey when the device is offline, the default
     * preview of its kind when there is none.
     */
    public static void loadImage(Context context, View view, Object model, boolean blur, int radius,
                                 boolean offline, boolean isCar, ImageLoadListener listener) {
        if (context == null || view == null) {
            return;
        }
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(model);
        if (blur) {
            request = request.transform(radius > 0 ? new BlurTransformation(radius) : new BlurTransformation());
        }
        request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap shown = offline ? toGray(resource) : resource;
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(shown);
                } else {
                    view.setBackground(new BitmapDrawable(view.getResources(), shown));
                }
                if (listener != null) {
                    listener.onLoaded(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (view instanceof ImageView) {
                    setDefaultImage(isCar, (ImageView) view);
                } else {
                    view.setBackgroundResource(isCar ? R.drawable.car_default_preview : R.drawable.device_default_preview);
                }
                if (listener != null) {
                    listener.onLoaded(null);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** The preview a device shows before it has a picture. */
    public static void setDefaultImage(boolean isCar, ImageView view) {
        view.setImageResource(isCar ? R.drawable.car_default_preview : R.drawable.device_default_preview);
    }

    public static Bitmap toGray(Bitmap source) {
        Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(source, 0, 0, paint);
        return gray;
    }

    /** The centre of the bitmap cut to the ratio w:h, keeping its whole width; null for no bitmap. */
    public static Bitmap ImageCropByW(Bitmap bitmap, boolean recycle, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = Math.min(bitmap.getHeight(), width * h / w);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - height) / 2, width, height);
        if (recycle && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** The centre of the bitmap cut to the ratio w:h, keeping as much of it as fits. */
    public static Bitmap ImageCropFromRotation(Bitmap bitmap, boolean recycle, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropW = width;
        int cropH = width * h / w;
        if (cropH > height) {
            cropH = height;
            cropW = height * w / h;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, (width - cropW) / 2, (height - cropH) / 2, cropW, cropH);
        if (recycle && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** The centred square of the bitmap. */
    public static Bitmap ImageCrop(Bitmap bitmap, boolean recycle) {
        return ImageCropFromRotation(bitmap, recycle, 1, 1);
    }

    public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static File albumDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String timestampName(String extension) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + extension;
    }

    /** A new file in the album for a screenshot. */
    public static String getScreenFileName() {
        return new File(albumDir(), timestampName(".jpg")).getAbsolutePath();
    }

    /** Saves the bitmap to the album as JPEG: 0 when saved, -1 when not. */
    public static int saveFile(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return -1;
        }
        File file = new File(getScreenFileName());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return -1;
        }
        notifyAlbum(context, file);
        return 0;
    }

    /** Copies a picture file into the album. */
    public static boolean saveImage(Context context, String path) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        File file = new File(albumDir(), new File(path).getName());
        try {
            Files.copy(new File(path).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return false;
        }
        notifyAlbum(context, file);
        return true;
    }

    private static void notifyAlbum(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("mime_type", "image/jpeg");
        try {
            context.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException ignored) {
            // the album does not take it; the file stays where it is
        }
    }

    /** Downloads the picture at the URL into the album; its path, or null when it failed. */
    public static String getDownloadPath(String url) {
        if (url == null) {
            return null;
        }
        File file = new File(albumDir(), timestampName(".jpg"));
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static boolean downloadImage(String url) {
        String path = getDownloadPath(url);
        return path != null && BitmapFactory.decodeFile(path) != null;
    }

    /** The pages of a banner with the given number of pictures. */
    public static List<Integer> getPicList(int count) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(i);
        }
        return list;
    }
}
