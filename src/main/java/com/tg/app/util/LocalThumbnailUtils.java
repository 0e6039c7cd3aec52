package com.tg.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tg.app.bean.LocalThumbnail;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The last picture of each device's video (the key is the device uuid, or uuid + "_CH1" for a
 * further lens), kept in memory and as a JPEG file under the app's files, with the time it was
 * saved in seconds, as the device's start_time is.
 */
public class LocalThumbnailUtils {
    private static final String TAG = "LocalThumbnailUtils";
    private static final LocalThumbnailUtils INSTANCE = new LocalThumbnailUtils();

    private final Map<String, LocalThumbnail> cache = new HashMap<>();

    public static LocalThumbnailUtils getInstance() {
        return INSTANCE;
    }

    public synchronized LocalThumbnail getLocalThumbnail(String key) {
        LocalThumbnail thumbnail = cache.get(key);
        if (thumbnail != null) {
            return thumbnail;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        thumbnail = new LocalThumbnail();
        thumbnail.bitmap = bitmap;
        thumbnail.updatedAt = file.lastModified() / 1000;
        cache.put(key, thumbnail);
        return thumbnail;
    }

    public synchronized void saveLocalThumbnail(Bitmap bitmap, String key) {
        if (bitmap == null || bitmap.isRecycled() || key == null) {
            return;
        }
        LocalThumbnail thumbnail = new LocalThumbnail();
        thumbnail.bitmap = bitmap;
        thumbnail.updatedAt = System.currentTimeMillis() / 1000;
        cache.put(key, thumbnail);
        File file = fileOf(key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            TGLog.e(TAG, "save " + key + ": " + e);
        }
    }

    /** Saves a copy, so that the caller may recycle or reuse its bitmap. */
    public void saveLocalThumbnailWithCopy(Bitmap bitmap, String key) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        saveLocalThumbnail(bitmap.copy(Bitmap.Config.ARGB_8888, false), key);
    }

    public synchronized void deleteBitmap(String uuid) {
        cache.remove(uuid);
        fileOf(uuid).delete();
    }

    private static File fileOf(String key) {
        File dir = new File(TGApplicationBase.getApplication().getFilesDir(), "thumbnails");
        dir.mkdirs();
        return new File(dir, key + ".jpg");
    }
}
