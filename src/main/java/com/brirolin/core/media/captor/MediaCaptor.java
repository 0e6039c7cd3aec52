/*
 * Wraps the phone's microphone and camera for one device and forwards what they capture to that
 * device's Camera, taken from the camera hub by the device's uuid. Audio start sets the
 * AudioManager mode, opens an AudioRecord and runs a daemon thread that reads 40 ms PCM buffers
 * into the Transform, whose output sends each buffer with the G.711 A-law codec id. Video start
 * opens the legacy camera with NV21 preview on the preview view's texture or a private one. Each
 * preview picture is encoded as JPEG or, for AVC, through a MediaCodec, then sent and handed to
 * the capture listener. Each captor's start and stop are synchronized, and a start while its
 * capturing flag is set returns at once.
 */
package com.brirolin.core.media.captor;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.core.util.Consumer;

import com.brirolin.ai.iot.core.media.capture.video.CameraId;
import com.brirolin.ai.iot.core.media.capture.video.CaptureObserver;
import com.brirolin.ai.iot.core.media.capture.video.CodecType;
import com.brirolin.ai.iot.core.media.capture.video.VideoCaptureConfigure;
import com.brirolin.ai.iot.core.media.capture.video.VideoFrame;
import com.brirolin.core.data.structure.Ret;
import com.brirolin.core.device.facade.DeviceFacade;
import com.brirolin.core.device.talk.Transform;
import com.brirolin.core.media.render.AudioMode;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGLog;
import com.tg.data.media.AudioDecoder;
import com.tg.data.media.MediaDecoderConfig;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * The phone's side of a video call: its microphone (talk-back PCM through a {@link Transform},
 * sent G.711 A-law) and its camera (a preview in the call screen, each picture sent to the device
 * as JPEG or H.264, as the call's codec says).
 */
public class MediaCaptor {
    private static final String TAG = "MediaCaptor";
    private final VideoCaptor videoCaptor;
    private final AudioCaptor audioCaptor;

    /**
     * Both captors share the hub's Camera for this device and check it for null before every send,
     * so capture still runs without one.
     */
    public MediaCaptor(DeviceFacade deviceFacade, Context context, CodecType codecType) {
        Camera camera = CameraHub.getInstance().getCamera(deviceFacade.getUuid());
        videoCaptor = new VideoCaptor(context, camera, codecType);
        audioCaptor = new AudioCaptor(context, camera);
    }

    public VideoCaptor getVideoCaptor() {
        return videoCaptor;
    }

    public AudioCaptor getAudioCaptor() {
        return audioCaptor;
    }

    /**
     * Reads the captor's volatile flag, so it can be polled from any thread.
     */
    public boolean getVideoCapturing() {
        return videoCaptor.capturing;
    }

    public boolean getAudioCapturing() {
        return audioCaptor.capturing;
    }

    public void startVideoCapture(VideoCaptureConfigure config) {
        videoCaptor.start(config);
    }

    public void stopVideoCapture() {
        videoCaptor.stop();
    }

    public void startAudioCapture() {
        audioCaptor.start();
    }

    public void stopAudioCapture() {
        audioCaptor.stop();
    }

    /** The microphone: 16-bit mono PCM in 40 ms buffers while capturing. */
    public static class AudioCaptor {
        private final Context context;
        private final Camera camera;
        /**
         * Read only by start: it picks the AudioManager mode and, for MODE_IN_COMMUNICATION, the
         * VOICE_COMMUNICATION source, so a change while capturing waits for the next start.
         */
        private AudioMode mode = AudioMode.MODE_NORMAL;
        /**
         * In Hz; at 8000 each read is 320 samples of 2 bytes, 640 bytes or 40 ms.
         */
        private int sampleRate = 8000;
        /**
         * Pass-through by default; it receives every captured buffer on the reading thread.
         */
        private Transform transform = new Transform() {
        };
        private Consumer<Ret> statusObserver;
        private volatile boolean capturing;
        /**
         * Set just before capturing becomes true and cleared after it becomes false, so it is
         * non-null only while capturing.
         */
        private AudioRecord record;

        AudioCaptor(Context context, Camera camera) {
            this.context = context;
            this.camera = camera;
        }

        public AudioMode getMode() {
            return mode;
        }

        public void setMode(AudioMode mode) {
            this.mode = mode;
        }

        /**
         * Zero or negative rates are ignored and the previous rate kept; the rate takes effect at
         * the next start.
         */
        public void setSampleRate(int sampleRate) {
            if (sampleRate > 0) {
                this.sampleRate = sampleRate;
            }
        }

        public Transform getTransform() {
            return transform;
        }

        /**
         * While capturing, the new transform gets the same device sink that start installs, so its
         * output reaches the device at once; otherwise start gives it the sink later.
         */
        public void setTransform(Transform transform) {
            this.transform = transform;
            if (capturing) {
                transform.setOutput(pcm -> {
                    if (camera != null) {
                        camera.sendAudioData(pcm, AudioDecoder.CODEC_G711A);
                    }
                });
            }
        }

        public void observeStatus(Consumer<Ret> observer) {
            statusObserver = observer;
        }

        /**
         * If no initialized AudioRecord can be built, the half-made recorder is released, the
         * audio mode goes back to normal and an error is reported, leaving capturing false and the
         * device untouched.
         */
        synchronized void start() {
            if (capturing) {
                return;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(mode.audioManagerMode);
            // The buffer is the larger of the platform minimum and one 40 ms read: at 8000 Hz,
            // 8000 / 25 * 2 = 640 bytes, which also wins over a negative error code from
            // getMinBufferSize.
            int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), sampleRate / 25 * 2);
            AudioRecord created;
            // A throw from the constructor is treated the same as a recorder that did not
            // initialize.
            try {
                created = new AudioRecord(mode == AudioMode.MODE_IN_COMMUNICATION ? MediaRecorder.AudioSource.VOICE_COMMUNICATION
                        : MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            } catch (RuntimeException e) {
                created = null;
            }
            if (created == null || created.getState() != AudioRecord.STATE_INITIALIZED) {
                if (created != null) {
                    created.release();
                }
                audioManager.setMode(AudioManager.MODE_NORMAL);
                report(Ret.error(-1, "microphone unavailable"));
                return;
            }
            final AudioRecord recording = created;
            record = recording;
            // Must be true before the thread starts, or its loop would end on the first check.
            capturing = true;
            transform.setOutput(pcm -> {
                if (camera != null) {
                    camera.sendAudioData(pcm, AudioDecoder.CODEC_G711A);
                }
            });
            // The device is told to expect speech before recording starts and the first buffer can
            // arrive.
            if (camera != null) {
                camera.startSpeaking();
            }
            recording.startRecording();
            // Each read is copied into an array sized to the bytes read, so the transform gets its
            // own array while the next read refills buffer; a zero read just loops, a negative
            // error code ends the thread.
            Thread thread = new Thread(() -> {
                byte[] buffer = new byte[sampleRate / 25 * 2];
                while (capturing) {
                    int read = recording.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        byte[] pcm = new byte[read];
                        System.arraycopy(buffer, 0, pcm, 0, read);
                        transform.emit(pcm);
                    } else if (read < 0) {
                        break;
                    }
                }
            }, "media-captor-audio");
            // A daemon thread does not keep the process alive if stop is never called.
            thread.setDaemon(true);
            thread.start();
            // Success is reported on the caller's thread, after the reading thread is running.
            report(Ret.success());
        }

        /**
         * Clearing capturing first lets the reading loop end at its next check; then the recorder
         * is stopped and released, the device told speech has ended, and the audio mode set to
         * normal whatever mode start used.
         */
        synchronized void stop() {
            if (!capturing) {
                return;
            }
            capturing = false;
            record.stop();
            record.release();
            record = null;
            if (camera != null) {
                camera.stopSpeaking();
            }
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        }

        /**
         * The observer is read once, so a concurrent observeStatus cannot change it between the
         * null check and the call.
         */
        private void report(Ret ret) {
            Consumer<Ret> observer = statusObserver;
            if (observer != null) {
                observer.accept(ret);
            }
        }
    }

    /** The phone camera: a preview view, and each picture encoded and sent to the device. */
    @SuppressWarnings("deprecation")
    public static class VideoCaptor {
        private final Context context;
        private final Camera camera;
        private final CodecType codecType;
        /**
         * Applied only at start and only to the preview view's scaleX; the pictures sent to the
         * device are never mirrored.
         */
        private boolean mirrorOnFront;
        private CaptureObserver videoCaptureListener;
        /**
         * Created once by attachPreview and reused across attaches and captures.
         */
        private TextureView preview;
        private android.hardware.Camera phoneCamera;
        /**
         * An offscreen texture the camera draws to when no preview surface is ready, so preview
         * callbacks still arrive; stop releases it.
         */
        private SurfaceTexture ownTexture;
        /**
         * Built only for AVC capture, and null otherwise.
         */
        private MediaCodec encoder;
        private volatile boolean capturing;
        /**
         * Set by each start, so the listener gets onInitialFramePrepared once per capture.
         */
        private boolean firstFrame;

        VideoCaptor(Context context, Camera camera, CodecType codecType) {
            this.context = context;
            this.camera = camera;
            this.codecType = codecType;
        }

        public boolean isMirrorOnFront() {
            return mirrorOnFront;
        }

        public void setMirrorOnFront(boolean mirrorOnFront) {
            this.mirrorOnFront = mirrorOnFront;
        }

        public CaptureObserver getVideoCaptureListener() {
            return videoCaptureListener;
        }

        public void setVideoCaptureListener(CaptureObserver listener) {
            videoCaptureListener = listener;
        }

        /** Shows the camera's preview in the container. */
        public void attachPreview(ViewGroup container, ViewGroup.LayoutParams params) {
            if (preview == null) {
                preview = new TextureView(context);
            }
            if (preview.getParent() instanceof ViewGroup) {
                ((ViewGroup) preview.getParent()).removeView(preview);
            }
            container.addView(preview, params);
        }

        /**
         * Any exception while opening or configuring the camera or encoder is logged, whatever was
         * opened is torn down by stop, and the listener gets onError with -1.
         */
        synchronized void start(VideoCaptureConfigure config) {
            if (capturing) {
                return;
            }
            boolean front = config.cameraId == CameraId.FACING_FRONT;
            // findCamera falls back to camera 0 when no camera faces the asked way.
            int id = findCamera(front ? android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT
                    : android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK);
            try {
                phoneCamera = android.hardware.Camera.open(id);
                android.hardware.Camera.Parameters parameters = phoneCamera.getParameters();
                // The size must be one the camera supports; otherwise setParameters throws and the
                // catch below ends the start.
                parameters.setPreviewSize(config.width, config.height);
                parameters.setPreviewFormat(ImageFormat.NV21);
                phoneCamera.setParameters(parameters);
                SurfaceTexture texture;
                // Without an available preview surface, the picture still flows through the
                // private texture and only the on-screen preview is missing.
                if (preview != null && preview.isAvailable()) {
                    texture = preview.getSurfaceTexture();
                } else {
                    ownTexture = new SurfaceTexture(0);
                    texture = ownTexture;
                }
                phoneCamera.setPreviewTexture(texture);
                if (preview != null) {
                    preview.setScaleX(front && mirrorOnFront ? -1f : 1f);
                }
                if (codecType == CodecType.AVC) {
                    encoder = createEncoder(config);
                }
                // Both flags are set before the callback is registered, so the first picture
                // already passes onPicture's check and counts as the first frame.
                capturing = true;
                firstFrame = true;
                // Every picture is assumed to be the configured width and height, which the
                // encoders also use.
                phoneCamera.setPreviewCallback((data, unused) -> onPicture(data, config.width, config.height));
                phoneCamera.startPreview();
            } catch (Exception e) {
                TGLog.e(TAG, e);
                stop();
                if (videoCaptureListener != null) {
                    videoCaptureListener.onError(-1, "camera unavailable: " + e.getMessage());
                }
            }
        }

        /**
         * Tears down whatever is open in any state, so start's catch can call it after a partial
         * setup; the callback is cleared first and capturing is already false, so a late picture
         * is ignored.
         */
        synchronized void stop() {
            capturing = false;
            if (phoneCamera != null) {
                phoneCamera.setPreviewCallback(null);
                phoneCamera.stopPreview();
                phoneCamera.release();
                phoneCamera = null;
            }
            if (ownTexture != null) {
                ownTexture.release();
                ownTexture = null;
            }
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }
        }

        /**
         * Pictures that encode to nothing are dropped; the rest go to the device with the matching
         * codec id, then to the listener, with the size reported once before the first frame.
         */
        private void onPicture(byte[] nv21, int width, int height) {
            if (!capturing || nv21 == null) {
                return;
            }
            byte[] encoded = codecType == CodecType.AVC ? encodeAvc(nv21) : encodeJpeg(nv21, width, height);
            if (encoded == null) {
                return;
            }
            // The frame's timestamp is wall-clock milliseconds at encode time, not the camera's
            // capture time.
            VideoFrame frame = new VideoFrame(encoded, width, height, System.currentTimeMillis());
            if (camera != null) {
                camera.sendVideoData(encoded, codecType == CodecType.AVC ? MediaDecoderConfig.CODEC_H264 : MediaDecoderConfig.CODEC_MJPEG);
            }
            CaptureObserver listener = videoCaptureListener;
            if (listener != null) {
                if (firstFrame) {
                    firstFrame = false;
                    listener.onInitialFramePrepared(new kotlin.Pair<>(width, height));
                }
                listener.onPrepared(frame);
            }
        }

        private static byte[] encodeJpeg(byte[] nv21, int width, int height) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compresses the whole picture at JPEG quality 70.
            new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 70, out);
            return out.toByteArray();
        }

        /**
         * Bitrate from the config is multiplied by 1000, so 800 becomes 800000 bit/s; a
         * semi-planar encoder takes U before V, which is why encodeAvc swaps the chroma bytes.
         */
        private static MediaCodec createEncoder(VideoCaptureConfigure config) throws Exception {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.width, config.height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.getBitrate() * 1000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, config.getFrameRate());
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.getKeyFrameIntervalSec());
            MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return codec;
        }

        /** NV21 turned NV12 (the chroma pairs swapped) into the encoder; the encoded bytes out. */
        private byte[] encodeAvc(byte[] nv21) {
            MediaCodec codec = encoder;
            if (codec == null) {
                return null;
            }
            // Waits up to 10 ms for a free input buffer; if none comes, this picture is skipped
            // but pending output is still drained.
            int input = codec.dequeueInputBuffer(10_000);
            if (input >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(input);
                buffer.clear();
                // NV21 holds a full Y plane then interleaved V/U at a quarter size, so Y is two
                // thirds: at 640x480, 307200 of the 460800 bytes.
                int luma = nv21.length * 2 / 3;
                buffer.put(nv21, 0, luma);
                for (int i = luma; i + 1 < nv21.length; i += 2) {
                    buffer.put(nv21[i + 1]).put(nv21[i]);
                }
                // The presentation time is the current monotonic time in microseconds.
                codec.queueInputBuffer(input, 0, nv21.length, System.nanoTime() / 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Drains every output buffer ready now without waiting; any negative status ends the
            // loop, and all buffers drained are joined into one array.
            int output = codec.dequeueOutputBuffer(info, 0);
            while (output >= 0) {
                ByteBuffer encoded = codec.getOutputBuffer(output);
                byte[] bytes = new byte[info.size];
                encoded.position(info.offset);
                encoded.get(bytes);
                out.write(bytes, 0, bytes.length);
                codec.releaseOutputBuffer(output, false);
                output = codec.dequeueOutputBuffer(info, 0);
            }
            // The encoder lags its input, so early pictures can yield nothing, which onPicture
            // treats as nothing to send.
            return out.size() == 0 ? null : out.toByteArray();
        }

        /**
         * Returns the first camera index with the asked facing, or 0 when none matches.
         */
        private static int findCamera(int facing) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); i++) {
                android.hardware.Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    return i;
                }
            }
            return 0;
        }
    }
}
