package com.tg.data.media;

/** Which video decoder the players take: hardware, the system's software codec, or software. */
public class MediaDecoderConfig {
    /** Video codec ids of the camera streams. */
    public static final int CODEC_H264 = 0x4E;
    public static final int CODEC_MJPEG = 0x4F;
    public static final int CODEC_H265 = 0x50;
    private static final MediaDecoderConfig INSTANCE = new MediaDecoderConfig();
    private volatile boolean useSoftDecoder;
    private volatile boolean useSystemSoftDecoder;

    public static MediaDecoderConfig getInstance() {
        return INSTANCE;
    }

    public void setUseSoftDecoder(boolean useSoftDecoder) {
        this.useSoftDecoder = useSoftDecoder;
    }

    public void setUseSystemSoftDecoder(boolean useSystemSoftDecoder) {
        this.useSystemSoftDecoder = useSystemSoftDecoder;
    }
}
