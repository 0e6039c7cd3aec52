/*
 * Renders one cloud storage source: the constructor subscribes to the source's video and audio
 * frames and to the TextureView's surface. While playing, video frames that pass the filter go to
 * a VideoDecoder made from the first accepted frame's codec and bound to the view's surface once
 * both exist, and are copied to the screen recorder while it runs. Audio frames go to an
 * AudioDecoder created on the first one, which is synced to the timestamps the video decoder
 * plays. play, reset, mute and the audio switches drive both decoders under one lock, and
 * applyAudio decides whether sound runs and whether it is muted. Size and play-status changes are
 * posted to the main thread, where resize fits the view to the video's ratio.
 */
package com.brirolin.core.media.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Consumer;

import com.brirolin.core.media.source.impl.cloud.CloudStorageMediaSource;
import com.brirolin.feature.media.source.api.MediaSourceDataListener;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.AudioDecoder;
import com.tg.data.media.AvSyncController;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoDecoderFactory;

import kotlin.Pair;

/**
 * Shows the frames of a cloud storage source in a view: the video frames its filter lets
 * through (one camera channel), decoded onto a TextureView that keeps the video's ratio, and
 * the sound unless muted. Observers are told on the main thread.
 */
public class DeviceMediaRender {
    private static final String TAG = "DeviceMediaRender";
    /** The decoder's play type of cloud frames. */
    private static final int PLAY_TYPE_CLOUD = 1;

    /** Picks the video frames a render shows. */
    public interface MediaFrameFilter {
        /**
         * Returns true for frames to decode and show.
         */
        boolean accept(AVFrames avFrames);
    }

    /** The frames of one camera channel (the frame's sub type). */
    public static class MediaFrameFilterByCameraIndex implements MediaFrameFilter {
        private final int cameraIndex;

        public MediaFrameFilterByCameraIndex(int cameraIndex) {
            this.cameraIndex = cameraIndex;
        }

        @Override
        public boolean accept(AVFrames avFrames) {
            // A frame is accepted only when its sub type equals the index given.
            return avFrames.getSubType() == cameraIndex;
        }
    }

    /** The video starts playing, and stops when its frames run out. */
    public interface RenderStatusObserver {
        /**
         * Both callbacks are posted to the main thread when the decoder's play state changes.
         */
        void onStart();

        void onComplete();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextureView textureView;
    private final DeviceScreenRecord screenRecord = new DeviceScreenRecord();
    /**
     * Guards creating both decoders and every call that starts, stops, clears or binds them.
     */
    private final Object decoderLock = new Object();
    private MediaFrameFilter videoFrameFilter;
    private VideoDecoder videoDecoder;
    /**
     * The codec of the first accepted video frame, used again when the decoder is bound.
     */
    private int codecId;
    private AudioDecoder audioDecoder;
    private AvSyncController avSyncController;
    private Consumer<Pair<Integer, Integer>> onVideoSizeChanged;
    private Consumer<Long> onTimestampUpdate;
    private Runnable firstFrameRendered;
    private RenderStatusObserver renderStatusObserver;
    private volatile boolean playing;
    /**
     * False until the first frame drawn after construction or the last reset.
     */
    private volatile boolean rendered;
    private boolean muted;
    private volatile boolean audioEnabled = true;
    private boolean audioRenderEnabled = true;

    public DeviceMediaRender(Context context, CloudStorageMediaSource source) {
        textureView = new TextureView(context);
        // If the decoder already exists when the surface arrives, it is bound here; otherwise the
        // bind posted by createVideoDecoder does it once the surface is ready.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                bindDecoder();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Frames reach this render only through these two callbacks, which drop them unless
        // playing.
        source.addMediaSourceDataListener(new MediaSourceDataListener() {
            @Override
            public void onReceiveVideoFrames(AVFrames avFrames) {
                receiveVideo(avFrames);
            }

            @Override
            public void onReceiveAudioFrames(AVFrames avFrames) {
                receiveAudio(avFrames);
            }
        });
    }

    public void setVideoFrameFilter(MediaFrameFilter filter) {
        videoFrameFilter = filter;
    }

    /**
     * The view has a single parent, so it must be removed from a previous parent before attaching
     * again.
     */
    public void attach(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        parent.addView(textureView, layoutParams);
    }

    public void setOnVideoSizeChanged(Consumer<Pair<Integer, Integer>> listener) {
        onVideoSizeChanged = listener;
    }

    /** Told when the first frame after a reset is drawn. */
    public void observeFirstFrameRendered(Runnable callback) {
        firstFrameRendered = callback;
    }

    /**
     * Also handed to decoders created later, although the audio decoder takes it only when it is
     * first created.
     */
    public void setAvSyncController(AvSyncController controller) {
        avSyncController = controller;
        if (videoDecoder != null) {
            videoDecoder.setAvSyncController(controller);
        }
    }

    /** The time (ms) of each frame drawn. */
    public void setOnTimestampUpdate(Consumer<Long> listener) {
        onTimestampUpdate = listener;
        // Kept so that a video decoder created later gets it too.
        if (videoDecoder != null) {
            videoDecoder.onTimestampUpdate = listener;
        }
    }

    public void setRenderStatusObserver(RenderStatusObserver observer) {
        renderStatusObserver = observer;
    }

    public DeviceScreenRecord screenRecord() {
        return screenRecord;
    }

    /** Takes frames when set; without it the frames go by unseen and the decoders stop. */
    public void play(boolean play) {
        playing = play;
        synchronized (decoderLock) {
            if (videoDecoder != null) {
                if (play) {
                    videoDecoder.start();
                } else {
                    videoDecoder.stop();
                }
            }
        }
        applyAudio();
    }

    /** Drops the frames waiting, for a new place in the recording. */
    public void reset() {
        rendered = false;
        synchronized (decoderLock) {
            if (videoDecoder != null) {
                videoDecoder.clear();
                if (playing) {
                    videoDecoder.start();
                }
            }
            if (audioDecoder != null) {
                audioDecoder.clear();
            }
        }
    }

    public void mute(boolean mute) {
        muted = mute;
        applyAudio();
    }

    /** Whether this render plays the sound it is given. */
    public void enableAudioRender(boolean enable) {
        audioRenderEnabled = enable;
        applyAudio();
    }

    /** Whether this render takes sound frames at all. */
    public void enableAudio(boolean enable) {
        audioEnabled = enable;
        applyAudio();
    }

    /** Fits the view into its parent at the video's ratio. */
    public void resize() {
        VideoDecoder decoder = videoDecoder;
        View parent = (View) textureView.getParent();
        // Nothing happens until a decoder knows a positive size and the view has a parent.
        if (decoder == null || parent == null || decoder.getVideoWidth() <= 0 || decoder.getVideoHeight() <= 0) {
            return;
        }
        float ratio = (float) decoder.getVideoWidth() / decoder.getVideoHeight();
        textureView.post(() -> {
            int width = parent.getMeasuredWidth();
            int height = parent.getMeasuredHeight();
            if (width / ratio <= height) {
                height = (int) (width / ratio);
            } else {
                width = (int) (height * ratio);
            }
            ViewGroup.LayoutParams params = textureView.getLayoutParams();
            params.width = width;
            params.height = height;
            textureView.setLayoutParams(params);
        });
    }

    /**
     * Sound decodes only while playing and enabled, and stops otherwise; mute and render-off keep
     * the decoder running with its sound off.
     */
    private void applyAudio() {
        synchronized (decoderLock) {
            if (audioDecoder == null) {
                return;
            }
            if (playing && audioEnabled) {
                audioDecoder.setMuteOn(muted || !audioRenderEnabled);
                audioDecoder.start();
            } else {
                audioDecoder.stop();
            }
        }
    }

    private void receiveVideo(AVFrames avFrames) {
        MediaFrameFilter filter = videoFrameFilter;
        // Frames are dropped when not playing, when their codec is 0, or when the filter rejects
        // them.
        if (!playing || avFrames.getMediaCodec() == 0 || (filter != null && !filter.accept(avFrames))) {
            return;
        }
        synchronized (decoderLock) {
            // The first accepted frame fixes the codec, and later frames with another codec are
            // still fed to the same decoder.
            if (videoDecoder == null) {
                createVideoDecoder(avFrames.getMediaCodec());
            }
            videoDecoder.addVideo(avFrames);
        }
        // The recorder gets the same filtered frames as the decoder, and only while it is started.
        if (screenRecord.isStarted()) {
            screenRecord.appendVideo(avFrames);
        }
    }

    private void receiveAudio(AVFrames avFrames) {
        // Audio is dropped when not playing or disabled; muting does not drop it.
        if (!playing || !audioEnabled) {
            return;
        }
        synchronized (decoderLock) {
            if (audioDecoder == null) {
                // applyAudio takes decoderLock again, which works because Java monitors are
                // reentrant, and it starts or stops the new decoder to match the current flags.
                audioDecoder = new AudioDecoder();
                audioDecoder.setAvSyncController(avSyncController);
                applyAudio();
            }
            audioDecoder.addAudio(avFrames);
        }
    }

    /**
     * Called under decoderLock. The current sync controller and timestamp listener are copied in
     * and the callbacks hooked before start, and the surface bind is posted to the main thread,
     * where the view is checked for readiness.
     */
    private void createVideoDecoder(int codec) {
        TGLog.i(TAG, "[createVideoDecoder] codec = " + codec);
        codecId = codec;
        videoDecoder = VideoDecoderFactory.create(codec);
        videoDecoder.setAvSyncController(avSyncController);
        videoDecoder.onTimestampUpdate = onTimestampUpdate;
        videoDecoder.setPlayListener(new OnMediaPlayListener() {
            @Override
            public void onMediaPlayChanged(boolean isPlaying) {
                mainHandler.post(() -> {
                    RenderStatusObserver observer = renderStatusObserver;
                    if (observer == null) {
                        return;
                    }
                    if (isPlaying) {
                        observer.onStart();
                    } else {
                        observer.onComplete();
                    }
                });
            }

            @Override
            public void onMediaPlayUpdated(long timestamp) {
                // Each played video timestamp becomes the audio decoder's sync point, so sound
                // follows the picture.
                AudioDecoder audio = audioDecoder;
                if (audio != null) {
                    audio.setVideoSyncPts(timestamp);
                }
            }
        });
        // Runs in the decoder's callback, not posted to the main thread.
        videoDecoder.onVideoFrameUpdate = frame -> {
            if (!rendered) {
                rendered = true;
                if (firstFrameRendered != null) {
                    firstFrameRendered.run();
                }
            }
        };
        videoDecoder.setFormatChangedListener(this::onFormatChanged);
        videoDecoder.start();
        mainHandler.post(this::bindDecoder);
    }

    /**
     * Binding needs both a decoder and an available surface, so both the surface callback and
     * createVideoDecoder's post call it and only one finds both ready.
     */
    private void bindDecoder() {
        synchronized (decoderLock) {
            if (videoDecoder != null && textureView.isAvailable()) {
                videoDecoder.initMediaSync(textureView, codecId);
                videoDecoder.setPlayType(PLAY_TYPE_CLOUD);
            }
        }
    }

    /**
     * The size is read on the decoder's thread, then delivered to the listener and applied by
     * resize on the main thread.
     */
    private void onFormatChanged() {
        VideoDecoder decoder = videoDecoder;
        int width = decoder.getVideoWidth();
        int height = decoder.getVideoHeight();
        mainHandler.post(() -> {
            if (onVideoSizeChanged != null) {
                onVideoSizeChanged.accept(new Pair<>(width, height));
            }
            resize();
        });
    }
}
