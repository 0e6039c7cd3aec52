package com.tg.data.media;

import android.os.Environment;

import com.tg.data.http.entity.AVFrames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the video that is playing to a file in DCIM: the frames as they come, from the first
 * key frame (an H.264/H.265 elementary stream, or the JPEG pictures of an MJPEG stream).
 */
public class VideoFileRecorder {
    private static final VideoFileRecorder INSTANCE = new VideoFileRecorder();
    private FileOutputStream out;
    private File file;
    private boolean scaleVideo;
    private int scaleWidth;
    private int scaleHeight;
    private File lastFile;
    private boolean started;

    public static VideoFileRecorder getInstance() {
        return INSTANCE;
    }

    public void setScaleVideo(boolean scaleVideo) {
        this.scaleVideo = scaleVideo;
    }

    public void setScaleWitdh(int width) {
        scaleWidth = width;
    }

    public void setScaleHeight(int height) {
        scaleHeight = height;
    }

    /** Opens the file for a stream of the codec; false when it cannot be made. */
    public synchronized boolean init(int codecId) {
        closeQuietly();
        String ext = codecId == MediaDecoderConfig.CODEC_MJPEG ? ".mjpeg"
                : codecId == MediaDecoderConfig.CODEC_H265 ? ".h265" : ".h264";
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        file = new File(dir, "TG-" + System.currentTimeMillis() + ext);
        try {
            out = new FileOutputStream(file);
            return true;
        } catch (IOException e) {
            file = null;
            return false;
        }
    }

    /** Writing begins: the decoder calls this at the first key frame. */
    public synchronized void start() {
        started = out != null;
    }

    public synchronized void writeVideo(AVFrames avFrames) {
        if (started && out != null && avFrames.getData() != null) {
            try {
                out.write(avFrames.getData());
            } catch (IOException e) {
                File failed = file;
                closeQuietly();
                file = failed;
            }
        }
    }

    /** Closes the file; it is kept when save is set and something was recorded. */
    public synchronized boolean end(long duration, boolean save) {
        File recorded = file;
        boolean written = out != null;
        closeQuietly();
        if (recorded == null) {
            return false;
        }
        if (!save || !written || duration <= 0 || recorded.length() == 0) {
            recorded.delete();
            return false;
        }
        lastFile = recorded;
        return true;
    }

    /** The file of the last recording saved. */
    public File getLastFile() {
        return lastFile;
    }

    private void closeQuietly() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing more to write
            }
            out = null;
        }
        file = null;
        started = false;
    }
}
