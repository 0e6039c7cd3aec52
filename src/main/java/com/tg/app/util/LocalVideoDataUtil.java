package com.tg.app.util;

import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceSettingsInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the video data a camera sends, as it comes, to a file of the app's (developer tools'
 * "save video data" switch): videodata/&lt;device uuid&gt;_&lt;time&gt;.video.
 */
public class LocalVideoDataUtil {
    private static final String TAG = "LocalVideoDataUtil";
    private final File file;

    public LocalVideoDataUtil(DeviceSettingsInfo settingsInfo, Camera camera) {
        String uuid = settingsInfo != null ? settingsInfo.uuid : camera != null ? camera.uid : "device";
        File dir = new File(TGApplicationBase.getApplication().getFilesDir(), "videodata");
        dir.mkdirs();
        file = new File(dir, uuid + "_" + System.currentTimeMillis() + ".video");
    }

    public void append(byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(bytes);
        } catch (IOException e) {
            TGLog.e(TAG, "append: " + e);
        }
    }
}
