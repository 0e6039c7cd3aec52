package com.tg.data.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.TextureView;

import com.tg.data.http.entity.AVFrames;

import java.nio.ByteBuffer;

/** Decodes H.264 and H.265 frames with the platform's MediaCodec onto the player's surface. */
public class DefaultVideoDecoder extends VideoDecoder {
    private static final String TAG = "DefaultVideoDecoder";
    private MediaCodec codec;
    private Surface surface;
    private Surface ownedSurface;
    private int width = 1920;
    private int height = 1080;

    @Override
    public synchronized void initMediaSync(TextureView textureView, int nCodeId) {
        super.initMediaSync(textureView, nCodeId);
        SurfaceTexture texture = textureView.getSurfaceTexture();
        if (texture != null) {
            Surface previous = ownedSurface;
            ownedSurface = new Surface(texture);
            initMediaSync(ownedSurface, textureView.getWidth(), textureView.getHeight(), nCodeId);
            if (previous != null) {
                previous.release();
            }
        }
    }

    @Override
    public synchronized void initMediaSync(Surface surface, int width, int height, int nCodeId) {
        super.initMediaSync(surface, width, height, nCodeId);
        this.surface = surface;
        releaseCodec();
        isInit = true;
    }

    private MediaCodec codec() {
        if (codec == null && surface != null) {
            try {
                String mime = nCodeId == MediaDecoderConfig.CODEC_H265 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
                MediaCodec created = MediaCodec.createDecoderByType(mime);
                created.configure(MediaFormat.createVideoFormat(mime, width, height), surface, null, 0);
                created.start();
                codec = created;
                alignWidth = width;
                alignHight = height;
                if (formatChangedListener != null) {
                    formatChangedListener.onMediaFormatChanged();
                }
            } catch (Exception | LinkageError e) {
                codec = null;
            }
        }
        return codec;
    }

    @Override
    public synchronized void videoSync(AVFrames avFrames) {
        recordFile(avFrames);
        MediaCodec decoder = codec();
        if (decoder == null || avFrames.getData() == null) {
            return;
        }
        try {
            int input = decoder.dequeueInputBuffer(10_000);
            if (input >= 0) {
                ByteBuffer buffer = decoder.getInputBuffer(input);
                buffer.clear();
                buffer.put(avFrames.getData());
                decoder.queueInputBuffer(input, 0, avFrames.getData().length, avFrames.getTimestamp() * 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int output = decoder.dequeueOutputBuffer(info, 0);
            while (output >= 0 || output == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (output >= 0) {
                    decoder.releaseOutputBuffer(output, true);
                } else {
                    onOutputFormat(decoder.getOutputFormat());
                }
                output = decoder.dequeueOutputBuffer(info, 0);
            }
        } catch (IllegalStateException e) {
            releaseCodec();
        }
    }

    /** The stream's own size, read by the decoder, is the size reported and the next codec's. */
    private void onOutputFormat(MediaFormat format) {
        width = alignWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        height = alignHight = format.getInteger(MediaFormat.KEY_HEIGHT);
        if (formatChangedListener != null) {
            formatChangedListener.onMediaFormatChanged();
        }
    }

    @Override
    public boolean isIFrame(AVFrames avFrames) {
        return avFrames.isKeyFrame();
    }

    @Override
    public void stop() {
        super.stop();
        synchronized (this) {
            releaseCodec();
        }
    }

    private void releaseCodec() {
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (IllegalStateException ignored) {
                // already released
            }
            codec = null;
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
