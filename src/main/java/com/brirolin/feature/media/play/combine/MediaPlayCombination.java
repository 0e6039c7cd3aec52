/*
 * Plays one media source as two video pictures and one shared audio track. Frames from the
 * MediaSource go through the listener registered in init: audio frames go to a single
 * AudioDecoder, and video frames are routed by isMainChannel to a main or a sub VideoDecoder, each
 * drawing onto its own texture view. Decoders are created lazily on the first usable frame. A
 * decoder is bound to its view either when it is created or later when the view's surface becomes
 * available. Format changes post a resize that fits each view into its parent, taking the device
 * rotation into account. Callers drive create, resume, pause and destroy, which forward to the
 * source first and then to whichever decoders exist, and must attach the views before frames can
 * be decoded.
 */
package com.brirolin.feature.media.play.combine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.brirolin.core.data.structure.Device;
import com.brirolin.feature.media.play.decoration.MediaScreenRecord;
import com.brirolin.feature.media.play.decoration.MediaScreenshot;
import com.brirolin.feature.media.play.decoration.VideoRotation;
import com.brirolin.feature.media.play.render.MediaPlayRenderListener;
import com.brirolin.feature.media.play.render.MediaPlayTimestampListener;
import com.brirolin.feature.media.source.api.MediaSource;
import com.brirolin.feature.media.source.api.MediaSourceDataListener;
import com.brirolin.module.media.play.render.ForceSizeTextureView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.AudioDecoder;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoDecoderFactory;

/**
 * 组合播放器：主、副两路视频画面，共用一路音频。
 */
@Deprecated
public class MediaPlayCombination {

    protected static final String TAG = "MediaPlayCombination";

    /**
     * Only this value makes applyTextureViewLayout keep the video aspect ratio; any other value,
     * such as SCALE_TYPE_FILL_PARENT, sizes the view to the full parent.
     */
    @SuppressWarnings("unused")
    public static final int SCALE_TYPE_FIT_RATIO = 1;

    @SuppressWarnings("unused")
    public static final int SCALE_TYPE_FILL_PARENT = 2;

    /**
     * Copied into the audio decoder only when initAudioDecoderOnce creates it, so it must be set
     * before the first audio frame arrives.
     */
    private boolean audioAgcDisabled = false;

    /**
     * Each lock guards only the lazy creation of its own decoder in the matching create...Once
     * method.
     */
    private final Object mainDecoderLock = new Object();

    private final Object subDecoderLock = new Object();

    private final Object audioDecoderLock = new Object();

    private final Context context;

    private final Device device;

    private final MediaSource mediaSource;

    /**
     * Each picture has its own recorder, but both recorders receive the same shared audio frames.
     */
    private final MediaScreenRecord mainRecord;

    private final MediaScreenRecord subRecord;

    /**
     * Like audioAgcDisabled, this is read only once, when the audio decoder is created.
     */
    private boolean audioCommunicationMode = false;

    /**
     * Kept so that a decoder created after setPlayerSound was called still starts with the
     * requested mute state.
     */
    private boolean muted;

    /**
     * Codec of the latest main-channel frame with a non-zero codec. The surface-available callback
     * uses it to bind; while it is 0, binding is skipped.
     */
    private int mainCodecId = 0;

    private int subCodecId = 0;

    /**
     * Degrees read from the device abilities, or 0 without a device. At 90 or 270, width and
     * height are swapped when sizing.
     */
    private int rotation;

    private int scaleType = SCALE_TYPE_FIT_RATIO;

    /**
     * Stays null until the first main-channel frame with a non-zero codec arrives while the main
     * view is attached.
     */
    private VideoDecoder mainVideoDecoder;

    private ForceSizeTextureView mainTextureView;

    private VideoDecoder subVideoDecoder;

    private ForceSizeTextureView subTextureView;

    /**
     * One decoder serves both pictures. It is created on the first audio frame, and its sync pts
     * follows the main decoder only.
     */
    private AudioDecoder audioDecoder;

    /**
     * Receives every audio frame and every non-null video frame, including video frames that are
     * later dropped because their view is not attached.
     */
    private MediaSourceDataListener sourceDataListener;
    private MediaPlayTimestampListener timestampListener;
    private MediaPlayRenderListener renderListener;

    @Deprecated
    public MediaPlayCombination(Context context, Device device, MediaSource mediaSource) {
        this.context = context;
        this.device = device;
        this.mediaSource = mediaSource;
        this.mainRecord = new MediaScreenRecord(this.context);
        this.subRecord = new MediaScreenRecord(this.context);
        // Must run after both recorders are assigned, because the source listener it registers
        // uses them as soon as frames arrive.
        init();

        TGLog.i(TAG, "[MediaPlayCombination] [newInstance] context = " + context);
        TGLog.i(TAG, "[MediaPlayCombination] [newInstance] device = " + device);
        TGLog.i(TAG, "[MediaPlayCombination] [newInstance] mediaSource = " + mediaSource);
    }

    @Deprecated
    public void setAudioPlayInCommunicationMode(boolean commuMode) {
        audioCommunicationMode = commuMode;
    }

    @Deprecated
    public void setAudioAgcDisable(boolean agcDisable) {
        audioAgcDisabled = agcDisable;
    }

    @Deprecated
    public MediaScreenRecord mainScreenRecord() {
        return mainRecord;
    }

    @Deprecated
    public MediaScreenRecord subScreenRecord() {
        return subRecord;
    }

    @Deprecated
    public MediaSource mediaSource() {
        return mediaSource;
    }

    @Deprecated
    public void setMediaSourceDataListener(MediaSourceDataListener listener) {
        sourceDataListener = listener;
    }

    @Deprecated
    public void setMediaPlayTimestampListener(MediaPlayTimestampListener listener) {
        timestampListener = listener;
    }

    @Deprecated
    public void setMediaPlayRenderListener(MediaPlayRenderListener listener) {
        renderListener = listener;
    }

    @Deprecated
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    @Deprecated
    @SuppressWarnings("unused")
    public boolean exportMainScreenshot(String saveFilePath) {
        // Passes the current main view and decoder as they are; the decoder is still null until
        // the first main-channel frame has been decoded.
        return MediaScreenshot.export(context, mainTextureView, mainVideoDecoder, saveFilePath);
    }

    @Deprecated
    @SuppressWarnings("unused")
    public boolean exportSubScreenshot(String saveFilePath) {
        return MediaScreenshot.export(context, subTextureView, subVideoDecoder, saveFilePath);
    }

    /**
     * Only the source is created here; decoders come into being later as frames arrive.
     */
    public void create() {
        TGLog.i(TAG, "[create] ");
        mediaSource.create();
    }

    @SuppressWarnings("unused")
    public Bitmap getMainScreenShot() {
        return MediaScreenshot.getBitmap(mainTextureView, mainVideoDecoder);
    }

    /**
     * Video decoders are cleared but kept rather than stopped or released, so resume can start the
     * same instances again; audio is stopped.
     */
    public void pause() {
        TGLog.i(TAG, "[pause] ");
        mediaSource.pause();
        if (null != mainVideoDecoder) {
            mainVideoDecoder.clear();
        }
        if (null != subVideoDecoder) {
            subVideoDecoder.clear();
        }
        if (null != audioDecoder) {
            audioDecoder.stop();
        }
    }

    /**
     * Only decoders that already exist are restarted; a missing one is created by the first frame
     * after the source resumes.
     */
    public void resume() {
        TGLog.i(TAG, "[resume] ");
        mediaSource.resume();
        if (null != mainVideoDecoder) {
            mainVideoDecoder.start();
        }
        // Audio restarts muted or not; setPlayerSound mutes or unmutes the running decoder.
        if (null != subVideoDecoder) {
            subVideoDecoder.start();
        }
        if (null != audioDecoder) {
            audioDecoder.start();
        }
    }

    public void setPlayerSound(boolean mute) {
        muted = mute;
        if (null != audioDecoder) {
            audioDecoder.setMuteOn(mute);
        }
    }

    /**
     * Decoders are stopped but their references and the attached views remain; nothing here
     * detaches the views from their parents.
     */
    public void destroy() {
        TGLog.i(TAG, "[destroy] ");
        mediaSource.destroy();
        if (null != mainVideoDecoder) {
            mainVideoDecoder.stop();
        }
        if (null != subVideoDecoder) {
            subVideoDecoder.stop();
        }
        if (null != audioDecoder) {
            audioDecoder.stop();
            audioDecoder.clear();
        }
    }

    @Deprecated
    public void attachMainVideoToView(ViewGroup parentView, ViewGroup.LayoutParams customVideoLayoutParams) {
        TGLog.i(TAG, "[attachMainVideoToView] parentView = " + parentView);
        // Frames for this channel are dropped until this call attaches the view. It is added as
        // the parent's last child, on top.
        parentView.addView(mainTextureView, customVideoLayoutParams);
    }

    public void attachMainVideoToViewBase(ViewGroup parentView, ViewGroup.LayoutParams customVideoLayoutParams) {
        TGLog.i(TAG, "[attachMainVideoToView] parentView = " + parentView);
        // Inserted at index 0, so the video lies beneath the parent's other children instead of
        // above them.
        parentView.addView(mainTextureView, 0, customVideoLayoutParams);
    }

    @Deprecated
    public void attachSubVideoToView(ViewGroup parentView, ViewGroup.LayoutParams customVideoLayoutParams) {
        TGLog.i(TAG, "[attachSubVideoToView] parentView = " + parentView);
        parentView.addView(subTextureView, customVideoLayoutParams);
    }

    private void init() {
        TGLog.i(TAG, "[init] ");
        // The rotation must be read before the texture views are created, because
        // initMainTextureView applies it to the view; the views exist before a frame can come.
        rotation = getDeviceRotation();
        initMainTextureView();
        initSubTextureView();
        // All decoding starts from this listener. Its callbacks touch the decoders and recorders,
        // which is why decoder creation is guarded by locks.
        mediaSource.setMediaSourceDataListener(new MediaSourceDataListener() {
            @Override
            public void onReceiveAudioFrames(AVFrames avFrames) {
                if (null != sourceDataListener) {
                    sourceDataListener.onReceiveAudioFrames(avFrames);
                }
                // The audio decoder is created before the frame is queued, so the first audio
                // frame is not lost.
                initAudioDecoderOnce();
                if (null != audioDecoder) {
                    audioDecoder.addAudio(avFrames);
                }
                if (mainRecord.isStarted()) {
                    mainRecord.appendAudio(avFrames);
                }
                if (subRecord.isStarted()) {
                    subRecord.appendAudio(avFrames);
                }
            }

            @Override
            public void onReceiveVideoFrames(AVFrames avFrames) {
                // A null video frame is ignored entirely, even by the outside listener.
                if (avFrames == null) return;
                if (null != sourceDataListener) {
                    sourceDataListener.onReceiveVideoFrames(avFrames);
                }
                if (avFrames.isMainChannel()) {
                    // Checking the parent first means that no decoder is created and no recording
                    // is appended until the view is attached.
                    if (null == mainTextureView.getParent()) {
                        TGLog.d(TAG, "[receiveVideoData] main texture view not bind to ui");
                        return;
                    }
                    int mediaCodec = avFrames.getMediaCodec();
                    // Frames with codec 0 are neither decoded nor used to create a decoder. The
                    // decoder is built from the first non-zero codec only, so a later change of
                    // codec reuses that same decoder.
                    if (mediaCodec != 0) {
                        createMainVideoDecoderOnce(mediaCodec);
                        mainCodecId = mediaCodec;
                        if (null != mainVideoDecoder) {
                            mainVideoDecoder.addVideo(avFrames);
                        }
                    }
                    // Runs for every main-channel frame, including codec-0 frames and frames sent
                    // while recording is off; the sub recorder gets no such call.
                    mainRecord.parserInfo(avFrames);
                    if (mainRecord.isStarted()) {
                        mainRecord.appendVideo(avFrames);
                    }
                } else {
                    if (null == subTextureView.getParent()) {
                        TGLog.d(TAG, "[receiveVideoData] sub texture view not bind to ui");
                        return;
                    }
                    int mediaCodec = avFrames.getMediaCodec();
                    if (mediaCodec != 0) {
                        createSubVideoDecoderOnce(mediaCodec);
                        subCodecId = mediaCodec;
                        if (null != subVideoDecoder) {
                            subVideoDecoder.addVideo(avFrames);
                        }
                    }
                    if (subRecord.isStarted()) {
                        subRecord.appendVideo(avFrames);
                    }
                }
            }
        });
    }

    /**
     * Called by the main decoder whenever its output format changes, so onVideoFirstFrameRendered
     * is reported on every format change, not just the first.
     */
    private void onMainFormatChanged() {
        TGLog.i(TAG, "[FormatChangedListener][Main] ...w: " + mainVideoDecoder.getVideoWidth() + " h:" + mainVideoDecoder.getVideoHeight());
        mainRecord.setWidth(mainVideoDecoder.getVideoWidth());
        mainRecord.setHeight(mainVideoDecoder.getVideoHeight());
        postTextureViewResize(mainTextureView, mainVideoDecoder, rotation, scaleType);
        if (null != renderListener) {
            renderListener.onVideoFirstFrameRendered();
            renderListener.onVideoSizeChanged(mainVideoDecoder.getVideoWidth(), mainVideoDecoder.getVideoHeight(), isRotated());
        }
    }

    private int getDeviceRotation() {
        if (null == device) {
            return 0;
        }
        return VideoRotation.getRotation(device.getAbilities());
    }

    /**
     * The outer null check avoids taking the lock on every frame, and the inner check stops two
     * racing callbacks from both creating a decoder. The order is: play listener, start, bind to
     * the view, then format listener.
     */
    private void createMainVideoDecoderOnce(int nCodecId) {
        if (null == mainVideoDecoder) {
            synchronized (mainDecoderLock) {
                if (null == mainVideoDecoder) {
                    TGLog.i(TAG, "[createVideoSyncMainOnce] nCodecId = %x", nCodecId);
                    mainVideoDecoder = VideoDecoderFactory.create(nCodecId);
                    TGLog.i(TAG, "[createVideoSyncMainOnce] mediaSyncMain = " + mainVideoDecoder);
                    // Only the main decoder gets a play listener, so only main video drives
                    // playback state, timestamp updates and audio sync.
                    mainVideoDecoder.setPlayListener(new OnMediaPlayListener() {
                        @Override
                        public void onMediaPlayChanged(boolean isPlaying) {
                            TGLog.i(TAG, "[onMediaPlayChanged] isStart = " + isPlaying);
                            if (null != renderListener) {
                                renderListener.onVideoPlayStateChanged(isPlaying);
                            }
                        }

                        @Override
                        public void onMediaPlayFirstTimestamp(long timestamp) {
                            TGLog.i(TAG, "[onMediaPlayFirstTimestamp] " + timestamp);
                        }

                        @Override
                        public void onMediaPlayUpdated(long timestamp) {
                            if (null != timestampListener) {
                                timestampListener.onTimestampUpdated(timestamp);
                            }
                            if (null != audioDecoder) {
                                // Audio is paced to the main video's presentation timestamps.
                                audioDecoder.setVideoSyncPts(timestamp);
                            }
                        }

                        @Override
                        public void onMediaCloudPlayUpdated(long pts) {

                        }
                    });
                    mainVideoDecoder.start();
                    // If the surface is not yet available, this bind does nothing, and
                    // onSurfaceTextureAvailable binds later using mainCodecId.
                    bindDecoderToView(mainVideoDecoder, mainTextureView, nCodecId);
                    mainVideoDecoder.setFormatChangedListener(MediaPlayCombination.this::onMainFormatChanged);
                }
            }
        }
    }

    private void bindDecoderToView(VideoDecoder videoDecoder, TextureView textureView, int nCodecId) {
        // Binding needs all four: a decoder, an attached view, an available surface and a non-zero
        // codec. Otherwise the call only logs, and the other bind path must supply the missing
        // piece.
        if ((null != videoDecoder) && (null != textureView.getParent()) && textureView.isAvailable() && (nCodecId != 0)) {
            videoDecoder.initMediaSync(textureView, nCodecId);
            videoDecoder.setPlayType(mediaSource.playType());
            TGLog.i(TAG, "[bindTextureViewToVideoDecoder] bind");
        } else {
            TGLog.i(TAG, "[bindTextureViewToVideoDecoder] not bind");
        }
    }

    private void onSubFormatChanged() {
        TGLog.i(TAG, "[FormatChangedListener][Sub] ...w: " + subVideoDecoder.getVideoWidth() + " h:" + subVideoDecoder.getVideoHeight());
        subRecord.setWidth(subVideoDecoder.getVideoWidth());
        subRecord.setHeight(subVideoDecoder.getVideoHeight());
        postTextureViewResize(subTextureView, subVideoDecoder, rotation, scaleType);
        if (null != renderListener) {
            renderListener.onVideoFirstFrameRendered();
            renderListener.onVideoSizeChanged(subVideoDecoder.getVideoWidth(), subVideoDecoder.getVideoHeight(), isRotated());
        }
    }

    private boolean isRotated() {
        // True for a quarter turn, when the reported width and height describe the picture turned
        // on its side.
        return rotation == 90 || rotation == 270;
    }

    private void initMainTextureView() {
        TGLog.i(TAG, "[initTextureViewMain] ");
        mainTextureView = new ForceSizeTextureView(context);
        if (rotation != 0) {
            // The whole view is rotated, which is why applyTextureViewLayout gives it transposed
            // layout dimensions.
            mainTextureView.setRotation(rotation);
        }
        mainTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                TGLog.i(TAG, "[onSurfaceTextureAvailable] " + "width = " + width + " , height = " + height + " , mediaSyncMain = " + mainVideoDecoder);
                bindDecoderToView(mainVideoDecoder, mainTextureView, mainCodecId);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Losing either view's surface stops the shared audio too. Returning false means
                // the TextureView does not release the SurfaceTexture itself.
                TGLog.i(TAG, "[onSurfaceTextureDestroyed] mediaSyncMain = " + mainVideoDecoder);
                if (null != mainVideoDecoder) {
                    mainVideoDecoder.stop();
                }
                if (null != audioDecoder) {
                    audioDecoder.stop();
                }
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                TGLog.i(TAG, "[onSurfaceTextureUpdated] Main ");
                // The recorder size is refreshed on each drawn frame once the decoder reports a
                // positive width.
                if ((null != mainVideoDecoder) && (mainVideoDecoder.getVideoWidth() > 0)) {
                    mainRecord.setWidth(mainVideoDecoder.getVideoWidth());
                    mainRecord.setHeight(mainVideoDecoder.getVideoHeight());
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }
        });
    }

    private void createSubVideoDecoderOnce(int nCodecId) {
        if (null == subVideoDecoder) {
            synchronized (subDecoderLock) {
                if (null == subVideoDecoder) {
                    TGLog.i(TAG, "[createVideoSyncSubOnce] nCodecId = %x", nCodecId);
                    // Unlike the main decoder, this one has no play listener, so the sub picture
                    // never updates timestamps or audio sync.
                    subVideoDecoder = VideoDecoderFactory.create(nCodecId);
                    TGLog.i(TAG, "[createVideoSyncSubOnce] mediaSyncSub = " + subVideoDecoder);
                    subVideoDecoder.start();
                    bindDecoderToView(subVideoDecoder, subTextureView, nCodecId);
                    subVideoDecoder.setFormatChangedListener(MediaPlayCombination.this::onSubFormatChanged);
                }
            }
        }
    }

    private void initSubTextureView() {
        TGLog.i(TAG, "[initTextureViewSub] ");
        subTextureView = new ForceSizeTextureView(context);
        // Rotation is read again here into a local variable; the field is not used.
        int rotation = getDeviceRotation();
        if (rotation != 0) {
            subTextureView.setRotation(rotation);
        }
        subTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                TGLog.i(TAG, "[onSurfaceTextureAvailable] Sub width = " + width + " , height = " + height);
                bindDecoderToView(subVideoDecoder, subTextureView, subCodecId);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                TGLog.i(TAG, "[onSurfaceTextureDestroyed] mediaSyncSub = " + subVideoDecoder);
                if (null != subVideoDecoder) {
                    subVideoDecoder.stop();
                }
                if (null != audioDecoder) {
                    audioDecoder.stop();
                }
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                TGLog.i(TAG, "[onSurfaceTextureUpdated] Sub");
                if ((null != subVideoDecoder) && (subVideoDecoder.getVideoWidth() > 0)) {
                    subRecord.setWidth(subVideoDecoder.getVideoWidth());
                    subRecord.setHeight(subVideoDecoder.getVideoHeight());
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }
        });
    }

    private void initAudioDecoderOnce() {
        if (null == audioDecoder) {
            synchronized (audioDecoderLock) {
                if (null == audioDecoder) {
                    audioDecoder = new AudioDecoder();
                    TGLog.i(TAG, "[initAudioDecoderOnce] audioDecoder = " + audioDecoder);
                    // Mode and AGC are applied before start, from the values stored by the
                    // setters.
                    audioDecoder.setAudioPlayInCommunicationMode(audioCommunicationMode);
                    audioDecoder.setAudioAgcDisable(audioAgcDisabled);
                    // The mute state set before the first audio frame arrives is applied to the
                    // new decoder, which always starts.
                    audioDecoder.start();
                    audioDecoder.setMuteOn(muted);
                }
            }
        }
    }

    @Deprecated
    public void resizeVideoTextureView() {
        // Either view is skipped inside postTextureViewResize if its decoder is still null or the
        // view is detached.
        postTextureViewResize(mainTextureView, mainVideoDecoder, rotation, scaleType);
        postTextureViewResize(subTextureView, subVideoDecoder, rotation, scaleType);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private static void postTextureViewResize(final ForceSizeTextureView textureView,
                                              final VideoDecoder videoDecoder,
                                              final int rotation,
                                              final int scaleType) {
        TGLog.i(TAG, "[resizeVideoTextureView] textureView = " + textureView);
        TGLog.i(TAG, "[resizeVideoTextureView] videoDecoder = " + videoDecoder);
        TGLog.i(TAG, "[resizeVideoTextureView] rotation = " + rotation);
        // Without a decoder there is no video size, and without a parent there is no box to fit
        // into, so nothing is posted.
        if ((null == textureView) || (null == videoDecoder) || (null == textureView.getParent())) {
            return;
        }
        boolean reverse = rotation == 90 || rotation == 270;
        // Sizes are swapped for rotated video. For example, a 1920x1080 stream at rotation 90
        // gives originalVideoWidth 1080, originalVideoHeight 1920 and aspectRatio 0.5625.
        final int originalVideoWidth = reverse ? videoDecoder.getVideoHeight() : videoDecoder.getVideoWidth();
        final int originalVideoHeight = reverse ? videoDecoder.getVideoWidth() : videoDecoder.getVideoHeight();
        final float aspectRatio = (float) originalVideoWidth / (float) originalVideoHeight;
        final View parentView = (View) textureView.getParent();
        TGLog.i(TAG, "[resizeVideoTextureView] reverse = " + reverse);
        TGLog.i(TAG, "[resizeVideoTextureView] originalVideoWidth = " + originalVideoWidth);
        TGLog.i(TAG, "[resizeVideoTextureView] originalVideoHeight = " + originalVideoHeight);
        TGLog.i(TAG, "[resizeVideoTextureView] aspectRatio = " + aspectRatio);
        // Deferred with post so the layout is applied on the view's UI thread, where the parent's
        // measured size is read at run time.
        textureView.post(() -> applyTextureViewLayout(parentView, scaleType, aspectRatio, textureView, reverse, videoDecoder));
    }

    private static void applyTextureViewLayout(View parentView,
                                               int scaleType,
                                               float aspectRatio,
                                               ForceSizeTextureView textureView,
                                               boolean reverse,
                                               VideoDecoder videoDecoder) {
        // Measured size at the moment the posted task runs; if the parent has not been measured
        // yet, both values are 0.
        int parentViewWidth = parentView.getMeasuredWidth();
        int parentViewHeight = parentView.getMeasuredHeight();
        TGLog.i(TAG, "[resizeVideoTextureView] parentViewWidth = " + parentViewWidth);
        TGLog.i(TAG, "[resizeVideoTextureView] parentViewHeight = " + parentViewHeight);
        int fitWidth = parentViewWidth;
        int fitHeight = parentViewHeight;
        // Example: a 1080x1920 parent with aspect 1920/1080 gives scaledHeight
        // (int)(1080/1.7777778)=607; 1920>607, so the box is 1080x607, and alignToEven makes it
        // 1080x608.
        if (scaleType == SCALE_TYPE_FIT_RATIO) {
            // fit inside the parent keeping the video aspect ratio
            int scaledHeight = (int) ((float) fitWidth / aspectRatio);
            if (parentViewHeight > scaledHeight) {
                fitHeight = scaledHeight;
            } else {
                // The parent is too short for full width, so the height is kept and the width is
                // scaled. For example, a 1080x1920 parent with aspect 0.5625 gives scaledHeight
                // 1920, which is not less than 1920, so fitWidth=(int)(1920*0.5625)=1080.
                fitWidth = (int) ((float) fitHeight * aspectRatio);
            }
        }
        fitWidth = alignToEven(fitWidth);
        fitHeight = alignToEven(fitHeight);
        TGLog.i(TAG, "[resizeVideoTextureView] fitWidth = " + fitWidth);
        TGLog.i(TAG, "[resizeVideoTextureView] fitHeight = " + fitHeight);
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        // The view is rotated by setRotation, so its unrotated layout must be the transpose of the
        // on-screen box. In the rotation-90 example, the 1080x1920 box becomes width 1920 and
        // height 1080, which shows as 1080 wide once turned.
        layoutParams.width = reverse ? fitHeight : fitWidth;
        layoutParams.height = reverse ? fitWidth : fitHeight;
        TGLog.i(TAG, "[resizeVideoTextureView] layoutParams.width = " + layoutParams.width);
        TGLog.i(TAG, "[resizeVideoTextureView] layoutParams.height = " + layoutParams.height);
        // The same final size is also handed to the view's custom width and height setters.
        textureView.setCustomWidth(layoutParams.width);
        textureView.setCustomHeight(layoutParams.height);
        if (videoDecoder instanceof MjpegVideoDecoder) {
            ((MjpegVideoDecoder) videoDecoder).setDispWidth(layoutParams.width);
            ((MjpegVideoDecoder) videoDecoder).setDispHeight(layoutParams.height);
        }
        textureView.setLayoutParams(layoutParams);
    }

    /**
     * Rounds an odd value up to the next even one and leaves even values alone: 607 gives
     * 608/2*2=608, and 608 gives 609/2*2=608.
     */
    private static int alignToEven(int value) {
        int evenValue = value + 1;
        return (evenValue / 2) * 2;
    }
}
