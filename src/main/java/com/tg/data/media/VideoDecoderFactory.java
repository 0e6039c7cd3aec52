package com.tg.data.media;

/** The video decoder for a stream's codec. */
public class VideoDecoderFactory {
    public static VideoDecoder create(int codecId) {
        return create(codecId, false);
    }

    /** MJPEG streams get the picture decoder, H.264 and H.265 the MediaCodec one. */
    public static VideoDecoder create(int codecId, boolean mimicTerocular) {
        if (codecId == MediaDecoderConfig.CODEC_MJPEG) {
            return new MjpegVideoDecoder();
        }
        return new DefaultVideoDecoder();
    }
}
