package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.feature.video.call.chat.VideoChatActivity;
import com.brirolin.feature.video.call.query.VideoChatQueryActivity;
import com.ixdevex.icam.data.deviceconfig.water.model.WaterData;
import com.ixdevex.icam.data.deviceconfig.water.repository.DefaultWaterRepository;
import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragmentTest;
import com.tg.app.view.CameraPlayerThreeVerticalView;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceFeature_;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.VideoDecoder;
import com.tg.lamp.view.LampWifiView;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import java.util.List;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.StandInApp;

/** The camera screen opened as the device list opens it, against the stand-in cloud and camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewActivityTest {

    private static final List<ActivityController<CameraViewActivity>> opened = new ArrayList<>();
    public static final String FOUR_LENSES = "CAM000000004";

    /** Leaves the screens open() opened, as the back key does, so they let go of the shared camera; forgets the settings they stored. */
    public static void close() {
        for (ActivityController<CameraViewActivity> screen : opened) {
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        opened.clear();
        SdCardPlayBackFragmentTest.forgetSettings();
    }

    /** The cloud's camera opened through the app module (TGSdk), as a tap on its card does. */
    public static CameraViewActivity open() throws Exception {
        return open(device -> { });
    }

    /** The same, for the cloud's camera with the fields {@code kind} gives it (its abilities, attributes). */
    public static CameraViewActivity open(java.util.function.Consumer<DeviceItem> kind) throws Exception {
        CloudServer.start();
        CloudState.Device cam = CloudServer.state.devices.get("CAM000000001");
        DeviceItem device = new DeviceItem();
        device.uuid = cam.uuid;
        device.id = cam.id;
        device.name = cam.name;
        device.device_type = cam.device_type;
        device.is_online = 1;
        kind.accept(device);
        Application app = ApplicationProvider.getApplicationContext();
        useTheAppModule();
        TGSdk.getInstance().openCameraDevice(app, 1, device);
        return open(shadowOf(app).getNextStartedActivity());
    }

    /** The camera of that name tapped on the device list after login, as a user opens it. */
    public static CameraViewActivity openFromTheList(String name) throws Exception {
        return open(DeviceListActivityTest.tap(DeviceListActivityTest.openList(), name));
    }

    /** The app module first again, and utilcode on this test's app, before what earlier tests of the run left. */
    private static void useTheAppModule() {
        Utils.init(ApplicationProvider.getApplicationContext());
        TGModuleRouter.getInstance().register(Proxy.newProxyInstance(IAppModule.class.getClassLoader(), new Class<?>[]{IAppModule.class},
                (proxy, method, args) -> method.getName().equals("equals") ? Boolean.FALSE : method.invoke(TGSdk.getInstance(), args)));
    }

    /** The camera screen of the intent that opens it (a tap on a camera of the device list gives one). */
    public static CameraViewActivity open(Intent intent) {
        useTheAppModule();
        ActivityController<CameraViewActivity> screen = Robolectric.buildActivity(CameraViewActivity.class, intent).setup();
        opened.add(screen);
        CameraViewActivity activity = screen.get();
        // The window's surface, which Robolectric never hands to a TextureView.
        TextureView texture = activity.findViewById(R.id.camera_player_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        return activity;
    }

    /** The last screen opened come back to, the screens over it left with back: it is paused and resumed. */
    public static void comeBack() {
        opened.get(opened.size() - 1).pause().resume();
    }

    /** The phone turned to the orientation that the last screen opened asks for: its new configuration handed to it. */
    public static void turn() {
        ActivityController<CameraViewActivity> screen = opened.get(opened.size() - 1);
        RuntimeEnvironment.setQualifiers(screen.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "+land" : "+port");
        screen.configurationChange();
    }

    /** Waits with the app's clock going as the real one does, so that the players' delayed frames come due. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test(timeout = 120000)
    public void liveViewShowsThePicturesOfTheDevice() throws Exception {
        CameraViewActivity activity = open();
        await(() -> activity.getPlayerView().getMediaSync() instanceof MjpegVideoDecoder
                && ((MjpegVideoDecoder) activity.getPlayerView().getMediaSync()).getLastFrame() != null);

        VideoDecoder decoder = activity.getPlayerView().getMediaSync();
        Bitmap shown = ((MjpegVideoDecoder) decoder).getLastFrame();
        assertNotNull(shown);
        assertEquals(320, shown.getWidth());
    }

    /** The camera tapped on the list: once its picture plays, the page's toolbar hides by itself a few seconds later. */
    @Test(timeout = 120000)
    public void toolbarHidesByItselfOnceThePicturePlays() throws Exception {
        CameraViewActivity activity = openFromTheList("Front door");
        View toolbar = activity.findViewById(R.id.rl_camera_view_toolbar);
        await(() -> activity.getPlayerView().getMediaSync() instanceof MjpegVideoDecoder
                && ((MjpegVideoDecoder) activity.getPlayerView().getMediaSync()).getLastFrame() != null);
        await(() -> toolbar.getVisibility() != View.VISIBLE);

        assertNotEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test(timeout = 120000)
    public void cameraTappedOnTheListStaysOpenOnceItsFeaturesCome() throws Exception {
        CameraViewActivity activity = openFromTheList("Front door");
        // the pad shows as the device's features come, when the screen also takes the device's state
        await(() -> activity.findViewById(R.id.ptz_control_view).isShown());

        assertNotEquals(4, activity.getPlayerView().getPlayerStatus());
    }

    @Test(timeout = 120000)
    public void closeButtonClosesTheCameraAndItsOpenButtonOpensIt() throws Exception {
        StandInCamera device = StandInCamera.get("CAM000000001");
        CameraViewActivity activity = openFromTheList("Front door");
        await(() -> activity.findViewById(R.id.ptz_control_view).isShown());

        activity.findViewById(R.id.closeCameraGroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.liveViewFragment.closeDialog.getViewBinding().confirm.performClick();
        await(() -> device.closed && activity.getPlayerView().getPlayerStatus() == 4);
        assertTrue(device.closed);
        Button open = activity.findViewById(R.id.btn_camera_player_status_status);
        assertEquals(activity.getString(R.string.live_device_open), open.getText().toString());

        open.performClick();
        await(() -> !device.closed && activity.getPlayerView().getPlayerStatus() != 4);
        assertFalse(device.closed);
        assertNotEquals(4, activity.getPlayerView().getPlayerStatus());
    }

    @Test(timeout = 120000)
    public void definitionSheetsNormalChoiceReachesTheCamera() throws Exception {
        StandInCamera device = StandInCamera.get("CAM000000001");
        CameraViewActivity activity = openFromTheList("Front door");
        await(() -> activity.findViewById(R.id.ptz_control_view).isShown());
        String normal = activity.getString(R.string.normal_definition);

        activity.findViewById(R.id.qualityGroup).performClick();
        tapSheetRow(normal);
        await(() -> device.settings.containsKey(0x0320) && device.settings.get(0x0320)[4] == 5);

        assertEquals(5, device.settings.get(0x0320)[4]);
        assertEquals(normal, ((TextView) activity.findViewById(R.id.qualityText)).getText().toString());
    }

    /** The row of that title tapped on the bottom sheet that shows last. */
    private static void tapSheetRow(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_list_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.bottom_sheet_item_title)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The account's four-lens camera "Yard" (first on its device list, before the devices that earlier tests of the run
     * added) opened from the list once, which learns its lenses from its features, and left; tells its uuid.
     */
    public static String fourLensCameraOpenedOnce() throws Exception {
        CloudServer.start();
        Map<String, CloudState.Device> others = new LinkedHashMap<>(CloudServer.state.devices);
        CloudServer.state.devices.clear();
        CloudServer.state.addDevice(FOUR_LENSES, "Yard", "wifi").abilities = "{\"MultiChannels\":1}";
        CloudServer.state.devices.putAll(others);
        StandInCamera.get(FOUR_LENSES).features.put("channels", 4);
        openFromTheList("Yard");
        await(() -> DeviceFeatureObjectBox.queryDeviceFeature(FOUR_LENSES) != null && DeviceFeatureObjectBox.queryDeviceFeature(FOUR_LENSES).channels == 4);
        close();
        return FOUR_LENSES;
    }

    /** The four-lens camera gone from the account, and what the app learnt of it. */
    public static void forgetTheFourLensCamera() {
        CloudServer.state.devices.remove(FOUR_LENSES);
        CameraHub.getInstance().removeCamera(FOUR_LENSES);
        DeviceFeatureObjectBox.getDeviceFeature().query(DeviceFeature_.uuid.equal(FOUR_LENSES)).build().remove();
    }

    @Test(timeout = 120000)
    public void fourLensCameraStreamsEveryLensOnceItsLensesAreKnown() throws Exception {
        // the first visit learns the device's lenses from its features, the next starts each lens
        fourLensCameraOpenedOnce();
        openFromTheList("Yard");
        Set<Integer> lenses = ConcurrentHashMap.newKeySet();
        CameraHub.getInstance().getCamera(FOUR_LENSES).registerCameraAVListener(new OnICameraAVListener() {
            @Override
            public void receiveVideoData(AVFrames frame) {
                lenses.add(frame.getSubType());
            }

            @Override
            public void receiveSubVideoData(AVFrames frame) {
                lenses.add(frame.getSubType());
            }

            @Override
            public void receiveAudioData(AVFrames frame) {
            }
        });
        await(() -> lenses.size() == 4);

        assertEquals(Set.of(0, 1, 2, 3), lenses);
    }

    /** The camera tells in its run-time state that it shows its second picture: the zoom stored for its first lens stays. */
    @Test(timeout = 120000)
    public void runTimeStateLeavesTheStoredZoomOfTheFirstLens() throws Exception {
        StandInCamera device = StandInCamera.get("CAM000000001");
        // its answer 0x0441 to the run-time state's get (0x0440) holds at 4 the picture it shows
        device.settings.put(0x043E, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 1).array());
        try {
            openFromTheList("Front door");
            await(() -> DeviceFeatureObjectBox.queryDeviceFeature("CAM000000001") != null
                    && DeviceFeatureObjectBox.queryDeviceFeature("CAM000000001").currentPlayer == 1);
            DeviceSettingsInfo stored = ObjectBoxUtil.getDeviceSettingsInfo().query(DeviceSettingsInfo_.uuid.equal("CAM000000001")).build().findFirst();

            assertEquals(0f, stored.zoomPos, 0f);
        } finally {
            device.settings.remove(0x043E);
            close();
            DeviceFeatureObjectBox.getDeviceFeature().query(DeviceFeature_.uuid.equal("CAM000000001")).build().remove();
        }
    }

    /** A three-lens camera the app never opened, tapped on the list: once its features name its lenses, its second lens shows its picture. */
    @Test(timeout = 120000)
    public void threeLensCameraShowsItsSecondLensOnItsFirstOpen() throws Exception {
        CloudServer.start();
        CloudServer.state.addDevice("CAM000000003", "Driveway", "wifi").abilities = "{\"MultiChannels\":1}";
        StandInCamera.get("CAM000000003").features.put("channels", 3);
        try {
            CameraViewActivity activity = openFromTheList("Driveway");
            await(() -> activity.getPlayerView().playerView instanceof CameraPlayerThreeVerticalView);
            CameraPlayerThreeVerticalView player = (CameraPlayerThreeVerticalView) activity.getPlayerView().playerView;
            giveSurfaces(player);
            await(() -> player.getMediaSyncMini() instanceof MjpegVideoDecoder && ((MjpegVideoDecoder) player.getMediaSyncMini()).getLastFrame() != null);

            assertNotNull(((MjpegVideoDecoder) player.getMediaSyncMini()).getLastFrame());
        } finally {
            CloudServer.state.devices.remove("CAM000000003");
        }
    }

    /**
     * A camera with preset points, tapped on the list of a 360 dp wide phone: its more button, preset points, "+ Add"; the
     * naming dialog shows at its layout's 280 dp with Cancel and Confirm each on one line inside it, and the name confirmed
     * reaches the camera.
     */
    @Test(timeout = 120000)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void presetPointNamedInItsFullWidthDialogReachesTheCamera() throws Exception {
        CloudServer.start();
        CloudServer.state.addDevice("CAM0000000P1", "Porch", "wifi");
        StandInCamera device = StandInCamera.get("CAM0000000P1");
        device.features.put("presetPoint", true);
        try {
            CameraViewActivity activity = openFromTheList("Porch");
            await(() -> activity.settingsButton.isShown() && activity.isPresetOrResetSupported());
            activity.settingsButton.performClick();
            tapSheetRow(activity.getString(R.string.bottom_sheet_pre_position));
            ViewGroup points = ShadowDialog.getLatestDialog().findViewById(R.id.pre_position_recyclerview);
            // the add cell, last of the sheet's points
            points.getChildAt(points.getChildCount() - 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Dialog create = ShadowDialog.getLatestDialog();
            View window = create.getWindow().getDecorView();
            assertEquals(Math.round(280 * activity.getResources().getDisplayMetrics().density), window.getWidth());
            int[] top = new int[2];
            window.getLocationOnScreen(top);
            for (int id : new int[]{R.id.pre_position_create_cancel, R.id.pre_position_create_submit}) {
                TextView button = create.findViewById(id);
                int[] at = new int[2];
                button.getLocationOnScreen(at);
                assertEquals(1, button.getLineCount());
                assertTrue(at[1] + button.getHeight() <= top[1] + window.getHeight());
            }
            ((TextView) create.findViewById(R.id.pre_position_create_name)).setText("Gate");
            create.findViewById(R.id.pre_position_create_submit).performClick();
            await(() -> named(device, "Gate"));
            assertTrue(named(device, "Gate"));
        } finally {
            CloudServer.state.devices.remove("CAM0000000P1");
        }
    }

    /** Whether the camera holds a preset point of that name (its 32 bytes at 28). */
    private static boolean named(StandInCamera device, String name) {
        synchronized (device) {
            return device.presetPoints.stream().anyMatch(point -> new String(point, 28, 32, StandardCharsets.UTF_8).replace("\0", "").equals(name));
        }
    }

    /** The window's surface handed to each picture of a player the screen made, as a device's window gives it. */
    private static void giveSurfaces(View view) {
        if (view instanceof TextureView) {
            SurfaceTexture surface = new SurfaceTexture(false);
            ((TextureView) view).setSurfaceTexture(surface);
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 360);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test(timeout = 120000)
    public void tapOnThePtzPadTurnsTheDevice() throws Exception {
        CameraViewActivity activity = open();
        View pad = activity.findViewById(R.id.ptz_control_view);
        await(() -> pad.isShown());
        StandInCamera device = StandInCamera.get("CAM000000001");
        int pan = device.pan;

        // a tap on the pad's left edge
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, pad.getHeight() / 2f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, pad.getHeight() / 2f, 0));
        await(() -> device.pan != pan);

        assertEquals(pan - 1, device.pan);
    }

    @Test(timeout = 120000)
    public void swipeOnThePictureThatThePageTakesOverStopsTheDevice() throws Exception {
        CameraViewActivity activity = open();
        View pad = activity.findViewById(R.id.ptz_control_view);
        await(() -> pad.isShown());
        StandInCamera device = StandInCamera.get("CAM000000001");
        View picture = activity.findViewById(R.id.camera_player_view);

        // a swipe to the left on the picture turns the device until the swipe ends; here a view
        // around it takes the swipe over, which ends it with a cancel
        long now = SystemClock.uptimeMillis();
        float y = picture.getHeight() / 2f;
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        await(() -> device.ptz != 0);
        assertNotEquals(0, device.ptz);
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_CANCEL, 200, y, 0));
        await(() -> device.ptz == 0);

        assertEquals(0, device.ptz);
    }

    @Test(timeout = 120000)
    public void snapshotIsSavedToTheAlbum() throws Exception {
        CameraViewActivity activity = open();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(activity.getPlayerView().screenCapPermissions);
        TextureView texture = activity.findViewById(R.id.camera_player_view);
        await(() -> activity.getPlayerView().getMediaSync().getAlignHight() > 0);
        // the window's surface and the frames drawn on it, which Robolectric never reports
        texture.setSurfaceTexture(new SurfaceTexture(false));
        for (int i = 0; i < 3; i++) {
            texture.getSurfaceTextureListener().onSurfaceTextureUpdated(texture.getSurfaceTexture());
        }
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        activity.findViewById(R.id.screenshotGroup).performClick();
        // the picture saved, and the saving's own notice shown, so that nothing of it comes after the test
        await(() -> activity.getString(R.string.picture_saved_successfully).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, album.list().length);
    }

    @Test(timeout = 120000)
    public void lampsLivePageShowsItsLightPanel() throws Exception {
        CloudServer.state.addDevice("LAMP00000001", "Desk lamp", "lamp");
        try {
            CameraViewActivity activity = openFromTheList("Desk lamp");
            await(() -> activity.findViewById(R.id.lamp_container) != null && activity.findViewById(R.id.lamp_container).isShown());
            ViewGroup lamp = activity.findViewById(R.id.lamp_container);
            LampWifiView light = null;
            for (int i = 0; i < lamp.getChildCount(); i++) {
                if (lamp.getChildAt(i) instanceof LampWifiView) {
                    light = (LampWifiView) lamp.getChildAt(i);
                }
            }
            // its light switch has the room to show, under the controls
            assertTrue(light.lightStateView.isShown() && light.lightStateView.getHeight() > 0);
            assertEquals(activity.getString(R.string.setold_lamp_light), light.lightStateView.nameText.getText().toString());
        } finally {
            CloudServer.state.devices.remove("LAMP00000001");
        }
    }

    @Test(timeout = 120000)
    public void waterDevicesLowWaterIsShownOnItsLivePage() throws Exception {
        CloudServer.state.addDevice("WATR00000001", "Water bowl", "wifi").abilities = "{\"Water\":1}";
        StandInCamera bowl = StandInCamera.get("WATR00000001");
        // the device's water level warning is on, and its water low (the level's set, two below its get)
        bowl.settings.put(DefaultWaterRepository.TCI_CMD_SET_WATER_LEVEL_MONITORING, new WaterData(1).toByteArray());
        bowl.settings.put(DefaultWaterRepository.TCI_CMD_GET_WATER_LEVEL_STATUS - 2, new WaterData(0).toByteArray());
        try {
            CameraViewActivity activity = openFromTheList("Water bowl");
            // shown in the screen's window: its button in the window's view tree
            await(() -> activity.lowWaterDialog != null && activity.lowWaterDialog.findViewById(R.id.button) != null
                    && activity.lowWaterDialog.findViewById(R.id.button).isShown());
            assertTrue(activity.lowWaterDialog.findViewById(R.id.button).isShown());
        } finally {
            CloudServer.state.devices.remove("WATR00000001");
        }
    }

    @After
    public void tearDown() {
        StandInApp.leaveAll();
        close();
        forgetTheFourLensCamera();
        StandInCamera.get("CAM000000001").features.remove("aec");
        ShadowAudioRecord.clearSource();
    }

    @Test(timeout = 120000)
    public void recordButtonSavesTheLiveVideoUntilItsTimeIsTapped() throws Exception {
        CameraViewActivity activity = open();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(activity.getPlayerView().screenCapPermissions);
        await(() -> activity.getPlayerView().getMediaSync().getAlignHight() > 0);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        activity.findViewById(R.id.screencapGroup).performClick();
        View recordTime = activity.findViewById(R.id.ll_camera_player_record_time);
        assertEquals(View.VISIBLE, recordTime.getVisibility());
        await(() -> dcim.listFiles((dir, name) -> name.endsWith(".mjpeg") && new File(dir, name).length() > 0).length > 0);
        recordTime.performClick();

        File[] saved = dcim.listFiles((dir, name) -> name.endsWith(".mjpeg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    /** A microphone that gives its 40 ms of sound every 40 ms, as a real one does, and nothing once stopped. */
    public static void microphone() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    return 0;
                }
                return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ? sizeInBytes : 0;
            }
        });
    }

    @Test(timeout = 120000)
    public void talkButtonOfAnEchoCancellingDeviceTalksUntilTappedAgain() throws Exception {
        StandInCamera device = StandInCamera.get("CAM000000001");
        device.features.put("aec", true);
        // new to the app, as a user first opens it: its PTZ pad shows once its features (with AEC) have come
        DeviceFeatureObjectBox.getDeviceFeature().query(DeviceFeature_.uuid.equal(device.uid)).build().remove();
        microphone();
        CameraViewActivity activity = open();
        await(() -> activity.findViewById(R.id.ptz_control_view).isShown());
        int heard = device.speakerBytes;

        activity.findViewById(R.id.microphoneGroup).performClick();
        await(() -> device.speaking && device.speakerBytes > heard);
        assertTrue(device.speaking);
        assertTrue(device.speakerBytes > heard);

        activity.findViewById(R.id.microphoneGroup).performClick();
        await(() -> !device.speaking);
        assertFalse(device.speaking);
    }

    @Test(timeout = 120000)
    public void holdToTalkTalksWhileTheButtonIsHeld() throws Exception {
        StandInCamera device = StandInCamera.get("CAM000000001");
        microphone();
        CameraViewActivity activity = open();
        await(() -> activity.findViewById(R.id.ptz_control_view).isShown());
        activity.findViewById(R.id.microphoneGroup).performClick();
        assertTrue(activity.findViewById(R.id.pressMicrophoneGroup).isShown());
        View hold = activity.findViewById(R.id.pressMicrophone);

        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        await(() -> device.speaking);
        assertTrue(device.speaking);
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> !device.speaking);
        assertFalse(device.speaking);
    }

    @Test(timeout = 120000)
    public void callButtonOpensACallThatTalksUntilTheTalkButtonIsTapped() throws Exception {
        DeviceListActivityTest.logIn();
        StandInCamera device = StandInCamera.get("CAM000000001");
        microphone();
        CameraViewActivity activity = open();
        Application app = (Application) activity.getApplicationContext();
        activity.findViewById(R.id.callGroup).performClick();
        VideoChatQueryActivity query = Robolectric.buildActivity(VideoChatQueryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent[] call = new Intent[1];
        await(() -> (call[0] = shadowOf(query).getNextStartedActivity()) != null
                && call[0].getComponent().getClassName().equals(VideoChatActivity.class.getName()));
        int heard = device.speakerBytes;

        ActivityController<VideoChatActivity> screen = Robolectric.buildActivity(VideoChatActivity.class, call[0]).setup();
        // the call opens talking, and keeps talking once the device is connected
        await(() -> device.speakerBytes > heard + 3200);
        assertTrue(device.speaking);
        screen.get().findViewById(com.brirolin.module.device.call.R.id.voice_call).performClick();
        await(() -> !device.speaking);
        assertFalse(device.speaking);
        screen.pause().stop().destroy();
    }
}
