package com.tg.app.activity.device.doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution;
import com.brirolin.feature.video.call.query.VideoChatQueryActivity;
import com.brirolin.module.device.call.R;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.http.entity.EmptyBean;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.LoginHelper;
import com.tg.network.socket.http.TGHttp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** A lock bell's call, as its push brings it, opens the lock's own call screen, which talks to the lock once answered and where unlocking asks for the lock's password once one is set. */
@RunWith(RobolectricTestRunner.class)
public class LockBellVideoChatTest {

    @After
    public void removeTheLock() {
        CloudServer.state.devices.remove("LOCKBELL0001");
    }

    @Test(timeout = 120000)
    public void lockBellCallOpensTheLockCallScreen() throws Exception {
        CameraViewActivityTest.microphone();
        CloudServer.start();
        // the app's hosts read again, now that the stand-in cloud runs
        EnvironmentProxy.initStatic();
        TGHttp.reset();
        // a signed-in user, whose session the cloud holds
        TGApplicationBase.getInstance().putGlobalObject("TGApp_token", CloudServer.state.login(CloudServer.state.account, CloudServer.state.password));
        CloudServer.state.addDevice("LOCKBELL0001", "Front lock", "lockbell");
        boolean[] passwordSet = new boolean[1];
        LockBellUserHelper.lockBellSetPwd("LOCKBELL0001", "hash", new LoginHelper.LoginListener<EmptyBean>() {
            @Override public void onSuccess(EmptyBean content) { passwordSet[0] = true; }
            @Override public void onError(int code, String info) { }
            @Override public void onFinish() { }
        });
        StandInApp.waitFor(() -> passwordSet[0]);
        Application app = ApplicationProvider.getApplicationContext();
        VideoChatRequestDistribution.INSTANCE.launch(app, "LOCKBELL0001", System.currentTimeMillis() / 1000);
        Intent query = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoChatQueryActivity.class.getName(), query.getComponent().getClassName());

        VideoChatQueryActivity activity = Robolectric.buildActivity(VideoChatQueryActivity.class, query).setup().get();
        Intent[] call = new Intent[1];
        StandInApp.waitFor(() -> (call[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(LockBellVideoChatActivity.class.getName(), call[0].getComponent().getClassName());

        LockBellVideoChatActivity lockCall = Robolectric.buildActivity(LockBellVideoChatActivity.class, call[0]).setup().get();
        lockCall.findViewById(R.id.bottom_ringing_layout_answer_btn).performClick();
        // the answered call connects the lock and talks to it
        StandInCamera lock = StandInCamera.get("LOCKBELL0001");
        StandInApp.waitFor(() -> lock.speakerBytes > 3200);
        assertTrue(lock.speaking);
        // once the lock is connected, unlocking opens a dialog: the password one, the lock having a password
        StandInApp.waitFor(() -> {
            lockCall.findViewById(R.id.ll_answered_layout_right).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(com.tg.app.R.id.lock_bell_pwd_input));
        lockCall.finish();
        activity.finish();
    }
}
