/*
 * Shows one device's live video as a tile in a split-screen grid and reports changes to a listener
 * with its position. setDeviceItem works out the offline state, loads a thumbnail and reads the
 * stored settings. setCamera subscribes this view to connection and A/V callbacks. play then
 * starts the stream at once or connects first, and startShow runs when the connected state
 * arrives. Frames go to a DefaultVideoDecoder that is bound to the TextureView once its surface
 * exists. updateUI maps the shared flags frameReceived and offline, plus the camera's connection
 * state, onto the video, loading and status views.
 */
package com.tg.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCMDHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.MultiPlayerHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.DefaultVideoDecoder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;
import com.tg.data.media.OnMediaPlayListener;

import io.objectbox.Box;

public class SplitScreenPlayer extends LinearLayout implements View.OnClickListener, OnICameraListener, OnICameraAVListener {
    public static final String LOG_TAG = "SplitScreenPlayerTAG";
    public TextureView textureView;
    public ImageView backgroundImage;
    public TextView sleepLockText;
    public ImageView playerImage;
    public TextView statusText;
    public ImageView loadingImage;
    public LinearLayout statusLayout;
    public int position;
    public Context context;
    public Camera camera;
    public DeviceItem deviceItem;
    public DeviceSettingsInfo settingsInfo;
    public boolean offline;
    public DefaultVideoDecoder videoDecoder;
    /**
     * Codec id of the latest frame whose codec is nonzero; it is handed to the decoder when the
     * surface becomes available.
     */
    public int mediaCodec = 0;
    /**
     * Set by the first usable frame while a listener is attached and cleared in stop; updateUI
     * shows video only while it is true.
     */
    public boolean frameReceived;
    /**
     * Guards play against starting the stream twice; startShow sets it and a failed connection or
     * stop clears it.
     */
    public boolean playing;
    public OnSplitScreenPlayerListener listener;
    public Runnable sleepRunnable;
    /**
     * Bound to the looper of the thread that builds the view; used only to schedule and cancel
     * sleepRunnable.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    protected CameraCMDHelper cmdHelper;
    public int defaultStreamType = 1;
    /**
     * -100 means the saved channel has not been read yet, so startShow reads it from
     * MultiPlayerHelper only once.
     */
    public int lastSelectedChannel = -100;
    /**
     * When true, startShow opens the mini stream and sub-stream frames are decoded; no code in
     * this class sets it back to false.
     */
    public boolean shouldShowMini = false;

    public interface OnSplitScreenPlayerListener {
        void playerChanged(int position);
    }

    public void setListener(OnSplitScreenPlayerListener listener) {
        this.listener = listener;
    }

    public SplitScreenPlayer(Context context) {
        super(context);
        initView(context);
    }

    public SplitScreenPlayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SplitScreenPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        TGLog.d(LOG_TAG, "initView");
        this.context = context;
        // Inflated without a parent and added as the only child, so this LinearLayout just wraps
        // the tile layout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_split_screen_player, null);
        addView(view);
        sleepLockText = view.findViewById(R.id.tv_split_screen_player_sleep_lock);
        playerImage = view.findViewById(R.id.iv_split_screen_player);
        statusText = view.findViewById(R.id.tv_split_screen_player);
        backgroundImage = view.findViewById(R.id.iv_split_screen_player_bg);
        loadingImage = view.findViewById(R.id.iv_split_screen_player_loading);
        statusLayout = view.findViewById(R.id.ll_split_screen_player_layout);
        textureView = view.findViewById(R.id.textureView_split_screen_player);

        sleepLockText.setOnClickListener(this);
        // Stays hidden until updateUI sees frameReceived.
        textureView.setVisibility(GONE);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                TGLog.d(LOG_TAG, "onSurfaceTextureAvailable");
                // Uses mediaCodec as last set by receiveVideoData, which is still 0 if no frame
                // has arrived yet.
                videoDecoder.initMediaSync(textureView, mediaCodec);
                videoDecoder.setPlayType(1);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TGLog.d(LOG_TAG, "onSurfaceTextureSizeChanged");
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                videoDecoder.stop();
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }

        });
        frameReceived = false;
        playing = false;

        videoDecoder = new DefaultVideoDecoder();
        videoDecoder.setPlayListener(new OnMediaPlayListener() {
            @Override
            public void onMediaPlayFirstTimestamp(long timestamp) {

            }

            @Override
            public void onMediaPlayUpdated(long timestamp) {

            }

            @Override
            public void onMediaCloudPlayUpdated(long timestamp) {

            }

            @Override
            public void onMediaPlayChanged(boolean isPlayed) {
                // Only a stop in playback is reported; the call is posted through the Activity, so
                // context must be an Activity or the cast throws.
                if (!isPlayed) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.playerChanged(position);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tapping the sleep lock restarts the stream that sleepRunnable stopped.
        int i = view.getId();
        if (i == R.id.tv_split_screen_player_sleep_lock) {
            sleepLockText.setVisibility(GONE);
            startShow();

        }
    }

    public void play() {
        // The offline state takes precedence over the closed state; either one shows the status
        // panel and starts nothing.
        if (offline) {
            statusLayout.setVisibility(VISIBLE);
            statusText.setText(com.appbase.custom.R.string.live_offline);
            playerImage.setImageResource(R.mipmap.offline);
            return;
        }
        if (deviceItem != null && deviceItem.is_open != 1) {
            statusLayout.setVisibility(VISIBLE);
            statusText.setText(com.appbase.custom.R.string.camera_closed);
            playerImage.setImageResource(R.mipmap.device_open);
            return;
        }
        statusLayout.setVisibility(GONE);
        TGLog.d(LOG_TAG, "play ");
        // With no camera or with playing already set, nothing starts.
        if (camera != null && !playing) {
            TGLog.d(LOG_TAG, "play isPlay ");
            if (camera.isConnected()) {
                playing = true;
                startShow();
            } else {
                showLoading();
                // startShow follows from receiveUpdateConnectStates once the state becomes 2.
                camera.connect();
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] avIOCtrlMsg) {

    }

    @Override
    public void receiveAudioData(AVFrames avFrames) {

    }

    @Override
    public void receiveSubVideoData(AVFrames avFrames) {
        // Sub-stream frames share the main decoder, but only in mini mode.
        if (shouldShowMini) {
            receiveVideoData(avFrames);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int states) {
        // 2: connected, 3: connection failed
        if (states == 2) {
            startShow();
        } else if (states == 3) {
            // Clearing playing lets a later play call try again.
            playing = false;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.playerChanged(position);
                    }
                }
            });

        }
    }

    @Override
    public void receiveVideoData(AVFrames avFrames) {
        // Frames with codec id 0 are dropped before reaching the decoder.
        if (avFrames.getMediaCodec() != 0) {
            mediaCodec = avFrames.getMediaCodec();
            videoDecoder.addVideo(avFrames);
            // Only the first frame after each stop notifies the listener; frameReceived is set
            // only when a listener exists.
            if (!frameReceived && listener != null) {
                frameReceived = true;
                TGLog.d(LOG_TAG, "receiveVideoData " + camera.deviceName + " position " + position);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.playerChanged(position);
                    }
                });
            }
        }
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        // stop later removes only the connection listener, not the A/V one.
        this.camera.registerICameraListener(this);
        this.camera.registerCameraAVListener(this);
    }

    public void setDeviceItem(DeviceItem item) {
        deviceItem = item;
        if (item != null) {
            // A device counts as offline when it is not online, or when it is online but its 4G
            // service has expired.
            offline = item.is_online != 1;
            if (!offline) {
                offline = DeviceHelper.is4GServerExpired(item);
            }
            // The thumbnail is loaded at half resolution straight into the background image,
            // without animation.
            Glide.with(context).load(item.image_path).thumbnail(0.5f).apply(new RequestOptions().skipMemoryCache(false).dontAnimate()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    backgroundImage.setImageDrawable(resource);
                }
            });
        }
        Box<DeviceSettingsInfo> infoBox = ObjectBoxUtil.getDeviceSettingsInfo();
        if (infoBox != null && deviceItem != null) {
            // Looks up the stored settings by device uuid; settingsInfo is left as it was when the
            // box or the device item is missing.
            settingsInfo = infoBox.query(DeviceSettingsInfo_.uuid.equal(deviceItem.uuid)).build().findFirst();
        }
    }

    public void stop() {
        // Flags are reset and the stream stopped only for a connected camera; an unconnected one
        // keeps its playing flag.
        if (camera != null && camera.isConnected()) {
            frameReceived = false;
            playing = false;
            camera.stopShow();
        }
        // Cancels any pending sleep timer, so a later startShow schedules a fresh one.
        handler.removeCallbacks(sleepRunnable);
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        TGLog.d(LOG_TAG, "stop");
    }

    public void updateUI() {
        if (frameReceived) {
            loadingImage.setVisibility(GONE);
            textureView.setVisibility(VISIBLE);
        } else {
            textureView.setVisibility(GONE);
        }
        if (offline) {
            statusLayout.setVisibility(VISIBLE);
            statusText.setText(com.appbase.custom.R.string.live_offline);
            playerImage.setImageResource(R.mipmap.offline);
        } else if (camera != null && camera.connectionState == 3) {
            statusLayout.setVisibility(VISIBLE);
            playerImage.setImageResource(R.mipmap.live_connection_error);
            TGLog.trace(LOG_TAG);
            loadingImage.setVisibility(GONE);
            statusText.setText(com.appbase.custom.R.string.live_connection_error);

        } else {
            statusLayout.setVisibility(GONE);
        }
    }

    public final void startShow() {
        playing = true;
        if (lastSelectedChannel == -100) {
            lastSelectedChannel = MultiPlayerHelper.readChannel(context, camera.uid);
        }
        // A saved channel of 1 switches to the mini stream; -1 or any other value leaves
        // shouldShowMini as it is.
        if (lastSelectedChannel != -1) {
            if (lastSelectedChannel == 1) {
                this.shouldShowMini = true;
            }
        }
        TGLog.i(LOG_TAG, "[startShow] uuid = " + camera.uid);
        TGLog.i(LOG_TAG, "[startShow] name = " + camera.deviceName);
        TGLog.i(LOG_TAG, "[startShow] lastSelectedChannel = " + lastSelectedChannel);
        TGLog.i(LOG_TAG, "[startShow] shouldShowMini = " + shouldShowMini);
        if (shouldShowMini) {
            camera.startShowMini();
        } else {
            camera.startShow();
        }
        applyStreamSettings();

        // Only devices whose type is "sim" get the sleep timer; deviceItem must already be set.
        if (TextUtils.equals(deviceItem.device_type, "sim")) {
            if (sleepRunnable == null) {
                // Created once and reused; each startShow schedules it again, and stop cancels it.
                sleepRunnable = new Runnable() {
                    @Override
                    public void run() {
                        camera.stopShow();
                        sleepLockText.setVisibility(VISIBLE);
                        if (listener != null) {
                            listener.playerChanged(position);
                        }
                    }
                };
            }
            // No settings or a sleepTime of 0 gives 5 × 60 × 1000 = 300000 ms; otherwise sleepTime
            // is used directly as the delay in milliseconds.
            long time = settingsInfo == null || settingsInfo.sleepTime == 0 ? 5 * 60 * 1000 : settingsInfo.sleepTime;
            handler.postDelayed(sleepRunnable, time);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Assumes loadingImage holds an AnimationDrawable; the cast fails for any other drawable.
     */
    public final void showLoading() {
        loadingImage.setVisibility(VISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).start();

    }

    private void setStreamQuality(int type, int channel) {
        // The chosen quality is saved in settings only for non-car devices, battery devices or
        // local AP connections, but the command is sent in every case.
        if (!DeviceHelper.isCar(deviceItem) || DeviceHelper.isBatteryDevice(deviceItem) || CameraHub.getInstance().isEnableLocalApConnect()) {
            if (settingsInfo != null) {
                // Channel 3 maps to quality4, 1 to quality2 and 2 to quality3, and any other
                // channel to the main quality.
                if (channel == 3) {
                    settingsInfo.quality4 = type;
                } else if (channel == 1) {
                    settingsInfo.quality2 = type;
                } else if (channel == 2) {
                    settingsInfo.quality3 = type;
                } else {
                    settingsInfo.setQuality(type);
                }
            }
        }
        cmdHelper.setStreamCtrlCMD(channel, type);
        TGLog.i(LOG_TAG, "setStreamCtrlCMD type = " + type);
        TGLog.i(LOG_TAG, "setStreamCtrlCMD channel = " + channel);
    }

    public final void applyStreamSettings() {
        // Created on first use and bound to the camera set at that moment.
        if (cmdHelper == null) {
            cmdHelper = new CameraCMDHelper(camera);
        }
        int defaultType = 5;
        if (!DeviceHelper.isCar(deviceItem) || DeviceHelper.isBatteryDevice(deviceItem) || CameraHub.getInstance().isEnableLocalApConnect()) {
            if (settingsInfo != null) {
                defaultType = settingsInfo.getQuality();
                // A stored quality of 0 becomes 1 for car or battery devices and 5 otherwise.
                if (defaultType == 0) {
                    if (DeviceHelper.isCar(deviceItem) || DeviceHelper.isBatteryDevice(deviceItem)) {
                        defaultType = 1;
                    } else {
                        defaultType = 5;
                    }
                }
            }
        }

        // Multi-channel devices use channel 1 in mini mode and 0 otherwise, taking quality2 or the
        // main quality from settings, or 5 when there are none.
        if (DeviceHelper.supportMultiChannels(deviceItem)) {
            int chanel = shouldShowMini ? 1 : 0;
            int type;
            if (settingsInfo != null) {
                if (chanel != 0) {
                    type = settingsInfo.quality2;
                } else {
                    type = settingsInfo.getQuality();
                }
            } else {
                type = 5;
            }

            // A type of 0 sends 5 directly without saving it; e.g. quality2 = 0 in mini mode sends
            // channel 1, type 5.
            if (type == 0) {
                cmdHelper.setStreamCtrlCMD(chanel, 5);
            } else {
                setStreamQuality(type, chanel);
            }
        } else {
            // Single-channel devices always use channel 0 with the default computed above.
            setStreamQuality(defaultType, 0);
        }
    }


}
