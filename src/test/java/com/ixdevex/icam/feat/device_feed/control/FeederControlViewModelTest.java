/*
 * Builds FeederControlViewModel over real feed and general repositories that reach a camera
 * registered in CameraHub, and checks the tease dialog. Opening the dialog switches the laser on,
 * and a second view model for the same uuid reads the laser state back on resume. With the
 * StandInCamera marked offline, a laser click leaves the state off.
 */
package com.ixdevex.icam.feat.device_feed.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideBrirolinRetrofitFactory;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideIhomeOkHttpClientFactory;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideIhomeRetrofitFactory;
import com.ixdevex.icam.data.device_feed.DefaultFeedRepository;
import com.ixdevex.icam.data.device_feed.source.DefaultFeedRemoteDataSource;
import com.ixdevex.icam.data.deviceconfig.general.DefaultGeneralRepository;
import com.ixdevex.icam.feat.device_feed.FeedLocalConfig;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import p2p.standin.StandInCamera;
import stub.cloud.StandInApp;

/** The feeder's tease dialog: opening it turns the laser on, on the stand-in camera, and the screen reads it again on resume; offline the laser is left alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeederControlViewModelTest {

    /**
     * Shared setup builds a device whose abilities include Tease and a feed data source wired
     * through DeviceClient and the Retrofit chain from ClientModule's factories. It then sends an
     * Init intent with null and an empty DeviceFeature. Each test adds the camera for the uuid to
     * CameraHub before calling this.
     */
    private static FeederControlViewModel open(String uuid) {
        DeviceItem device = new DeviceItem(uuid);
        device.abilities = "{\"Tease\":1}";
        DefaultFeedRemoteDataSource feeder = new DefaultFeedRemoteDataSource(new DeviceClient(), ClientModule_ProvideBrirolinRetrofitFactory.provideBrirolinRetrofit(
                ClientModule_ProvideIhomeRetrofitFactory.provideIhomeRetrofit(ClientModule_ProvideIhomeOkHttpClientFactory.provideIhomeOkHttpClient())));
        FeederControlViewModel vm = new FeederControlViewModel(
                StandInApp.deviceArgs(device),
                new FeedLocalConfig(), new DefaultFeedRepository(feeder, feeder), new DefaultGeneralRepository(new DeviceClient()));
        vm.sendViewIntent(new FeederControlViewIntent.Init(null, new DeviceFeature()));
        return vm;
    }

    @Test
    public void teaseOpensWithTheLaserOnAndResumeReadsItBack() throws Exception {
        CameraHub.getInstance().addCamera(new Cs2Camera("FEEDER-LASER"));
        FeederControlViewModel vm = open("FEEDER-LASER");
        // Waits until the view model sees the device online with tease supported, before the
        // settings click is sent.
        assertTrue(StandInApp.waitFor(() -> vm.getState().getDeviceOnline() && vm.getState().getSupportTease()));
        vm.sendViewIntent(FeederControlViewIntent.SettingButtonClick.INSTANCE);
        // Checked right after the intent with no idle, so both flags must flip as the click is
        // handled.
        assertTrue(vm.getState().getTeaseDialogShowing());
        assertTrue(vm.getState().getLaserOn());
        // Gives the laser command time to reach the camera and lets the main looper run what it
        // posted, before a second view model reads it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        // A new view model holds none of the first one's state, so a laser that is on after resume
        // was read back from the camera.
        FeederControlViewModel reopened = open("FEEDER-LASER");
        assertTrue(StandInApp.waitFor(() -> reopened.getState().getDeviceOnline()));
        reopened.sendViewIntent(FeederControlViewIntent.OnResume.INSTANCE);
        assertTrue(StandInApp.waitFor(() -> reopened.getState().getLaserOn()));
    }

    @Test
    public void laserLeftAloneWhileTheFeederIsOffline() throws Exception {
        // The offline flag is set on the StandInCamera entry before the camera is registered.
        StandInCamera.get("FEEDER-OFF").online = false;
        CameraHub.getInstance().addCamera(new Cs2Camera("FEEDER-OFF"));
        FeederControlViewModel vm = open("FEEDER-OFF");
        vm.sendViewIntent(FeederControlViewIntent.LaserOnOffClick.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets any queued handling run, so the off state is not just a click that has
        // not been processed yet.
        assertFalse(vm.getState().getLaserOn());
    }
}
