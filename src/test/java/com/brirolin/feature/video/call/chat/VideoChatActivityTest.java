package com.brirolin.feature.video.call.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.message.MessageModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;

/** A doorbell's call rings on the phone; answered, the answer reaches the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoChatActivityTest {

    @Test
    public void ringingCallAnsweredReachesTheDevice() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        TGModuleRouter.getInstance().register(new MessageModule());
        // The app module (TGSdk) waits on the rest of the app: one that answers nothing stands in.
        TGModuleRouter.getInstance().register(Proxy.newProxyInstance(IAppModule.class.getClassLoader(),
                new Class<?>[]{IAppModule.class}, (proxy, method, args) -> defaultOf(method.getReturnType())));
        DeviceItem device = new DeviceItem();
        device.uuid = "CAM000000001";
        device.id = CloudServer.state.devices.get("CAM000000001").id;
        Intent intent = new Intent(app, VideoChatActivity.class).putExtra("PARAM_DEVICE_ITEM", device)
                .putExtra("PARAM_CALL_TRIGGER_MOMENT", System.currentTimeMillis() / 1000);
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StandInCamera camera = StandInCamera.get("CAM000000001");
        camera.settings.remove(1104);
        activity.findViewById(com.brirolin.module.device.call.R.id.bottom_ringing_layout_answer_btn).performClick();
        for (int i = 0; i < 400 && !camera.settings.containsKey(1104); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(camera.settings.containsKey(1104));
    }

    private static Object defaultOf(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class || type == long.class || type == float.class) {
            return Array.get(Array.newInstance(type, 1), 0);
        }
        return null;
    }
}
