package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.MessageModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import stub.cloud.CloudServer;

/** The older one-message page (nothing in the app opens it): a video message shows its player and its details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagePlayActivityTest {

    @Test
    public void videoMessageShowsThePlayerAndItsDateAndTime() throws Exception {
        CloudServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        TGModuleRouter.getInstance().register(new MessageModule());
        TGModuleRouter.getInstance().register(Proxy.newProxyInstance(IAppModule.class.getClassLoader(),
                new Class<?>[]{IAppModule.class}, (proxy, method, args) -> method.getReturnType().isPrimitive()
                        && method.getReturnType() != void.class ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null));
        MessageDataBean.ItemsBean item = new MessageDataBean.ItemsBean();
        item.uuid = "CAM000000001";
        item.tag = "motion";
        item.start_time = "2026-12-15 08:30:05";
        DeviceItem device = new DeviceItem();
        device.uuid = "CAM000000001";
        device.id = 3001;
        ActivityController<MessagePlayActivity> controller = Robolectric.buildActivity(MessagePlayActivity.class,
                new Intent(app, MessagePlayActivity.class).putExtra("ext_event_message", item).putExtra("ext_device_info", device)).setup();
        MessagePlayActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.playerView.getVisibility());
        assertEquals(View.VISIBLE, page.infoView.getVisibility());
        assertEquals("2026.12.15", ((TextView) page.findViewById(com.tg.message.R.id.tv_date)).getText().toString());
        assertEquals("08:30:05", ((TextView) page.findViewById(com.tg.message.R.id.tv_time)).getText().toString());
        controller.pause().stop().destroy();
    }
}
