package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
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
import org.robolectric.annotation.Config;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.cloud.CloudServer;

/** The message centre of a device: its alarm messages from the cloud, one of them opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageActivityTest {

    @Test
    public void messagesOfTodayAreListedAndOneOpensItsPlayer() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        TGModuleRouter.getInstance().register(new MessageModule());
        // The app module (TGSdk) waits on the rest of the app: one that answers nothing stands in.
        TGModuleRouter.getInstance().register(Proxy.newProxyInstance(IAppModule.class.getClassLoader(),
                new Class<?>[]{IAppModule.class}, (proxy, method, args) -> defaultOf(method.getReturnType())));
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<Map<String, Object>> messages = CloudServer.state.devices.get("CAM000000001").messages;
        messages.clear();
        messages.add(message(11, "motion", today));
        messages.add(message(12, "body", today + 1));

        DeviceItem device = new DeviceItem();
        device.uuid = "CAM000000001";
        device.id = CloudServer.state.devices.get("CAM000000001").id;
        TGApplicationBase.getInstance().putGlobalObject("ext_event_devices", Collections.singletonList(device));
        Intent intent = new Intent(app, MessageActivity.class).putExtra("ext_message_device", device);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();

        ViewGroup pullLoadMore = activity.findViewById(com.tg.message.R.id.pull_load_more_recyclerview);
        RecyclerView list = (RecyclerView) ((ViewGroup) pullLoadMore.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(NewMessagePlayActivity.class.getName(), opened.getComponent().getClassName());
        MessageDataBean.ItemsBean item = (MessageDataBean.ItemsBean) opened.getSerializableExtra("ext_event_message");
        assertTrue(item.getTag().equals("motion") || item.getTag().equals("body"));
        NewMessagePlayActivity player = Robolectric.buildActivity(NewMessagePlayActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView date = player.findViewById(com.tg.message.R.id.tv_date);
        assertEquals(LocalDate.now().toString(), date.getText().toString());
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

    private static Map<String, Object> message(int id, String tag, long startTs) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("uuid", "CAM000000001");
        m.put("tag", tag);
        m.put("startTs", startTs);
        m.put("start_time", LocalDate.now() + " 00:00:0" + id % 10);
        return m;
    }
}
