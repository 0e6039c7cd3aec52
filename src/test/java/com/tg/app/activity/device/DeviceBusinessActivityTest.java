/*
 * Tests the device menu that DeviceBusinessActivity shows, and the pages that its rows start.
 * menuOf builds the menu the same way the device list does: an adapter holding one device gets a
 * "more" click, and the intent that this click starts is used to build the activity. tapped finds
 * a row by its data item's tag, clicks it, checks that the menu finishes, and returns the intent
 * it started, which the tests either compare by class name or build into the next page. The
 * bird-photo tests also start the cloud server and read answers from it, so they wait with
 * StandInApp.waitFor.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.ixdevex.icam.feat.device.homepage.reader_companion.AiReaderCompanionActivity;
import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.app.activity.PassiveDeviceActivity;
import com.tg.app.activity.device.DeviceBusinessActivity.DataItem;
import com.tg.app.activity.device.settings.WechatNotifyActivity;
import com.tg.app.adapter.DeviceAdapter;
import com.tg.app.adapter.DeviceListAdapter;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** A device's menu, opened from the "more" button of its row in the device list, and the pages its rows open. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBusinessActivityTest {

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        // Every screen held through StandInApp.hold is left after each test.
        StandInApp.leaveAll();
    }

    /**
     * Builds an online device with the given uuid and type. The menu's rows depend on the device
     * type, for example "lamp" or "birdfeeder".
     */
    static DeviceBusinessActivity menuOf(String uuid, String type) {
        DeviceItem device = new DeviceItem();
        device.uuid = uuid;
        device.device_type = type;
        device.is_online = 1;
        return menuOf(device);
    }

    public static DeviceBusinessActivity menuOf(DeviceItem device) {
        // Utils is initialised with the test application before the adapter and the menu use it.
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        // Registers a proxy as the app module. Every call except equals is forwarded by reflection
        // to TGSdk's instance, which therefore has to implement IAppModule for Method.invoke to
        // accept it, and equals always answers false.
        TGModuleRouter.getInstance().register(Proxy.newProxyInstance(IAppModule.class.getClassLoader(), new Class<?>[]{IAppModule.class},
                (proxy, method, args) -> method.getName().equals("equals") ? Boolean.FALSE : method.invoke(TGSdk.getInstance(), args)));
        DeviceListAdapter list = new DeviceListAdapter(app, Collections.singletonList(device));
        // The adapter needs a click listener to be set; both callbacks do nothing, because only
        // the "more" click is used here.
        list.setOnItemClickListener(new DeviceAdapter.OnItemClickListener() {
            public void onItemClick(int position, int type) {
            }

            public void onUpdate() {
            }
        }, null, null);
        // The "more" click starts the menu through the application, so the started intent is read
        // from the application's shadow and not from an activity's shadow.
        list.onMoreClick(device, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceBusinessActivity.class, intent).setup().get();
    }

    /**
     * Returns only the class name of the page that the tapped row starts.
     */
    static String tap(DeviceBusinessActivity menu, int tag) {
        return tapped(menu, tag).getComponent().getClassName();
    }

    /** Taps the menu's row of the tag and gives the page it starts. */
    public static Intent tapped(DeviceBusinessActivity menu, int tag) {
        RecyclerView rows = menu.findViewById(R.id.recyclerview_device_business);
        // Idling the main looper lays out the rows; before that, findViewHolderForAdapterPosition
        // finds nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int position = -1;
        // The loop has no break, so if two rows share a tag the last one is used; if no row has
        // the tag, the position stays -1 and no view holder is found, and the test fails.
        for (int i = 0; i < menu.dataItems.size(); i++) {
            if (menu.dataItems.get(i).tag == tag) {
                position = i;
            }
        }
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A row tap finishes the menu as it starts the next page.
        assertTrue(menu.isFinishing());
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void lockBellMenuOpensItsLog() {
        DeviceBusinessActivity menu = menuOf("LOCK-MENU", "lockbell");
        // For a lock bell, the alert-message row comes first in the menu.
        assertEquals(DataItem.tag_alert_message, menu.dataItems.get(0).tag);
        assertEquals(PassiveDeviceActivity.class.getName(), tap(menu, DataItem.tag_lock_bell_log));
    }

    /** The feeder's bird-photo page: how to get its alerts in WeChat, as the cloud tells it, and its follow code saved to the album. */
    @Test
    public void birdPhotoPageShowsHowToFollowTheFeederInWeChatAndSavesTheCode() throws Exception {
        CloudServer.start();
        // The page is built from the intent of the bird-photo row and held, so that leaveScreens
        // removes it afterwards.
        WechatNotifyActivity page = StandInApp.hold(Robolectric.buildActivity(WechatNotifyActivity.class,
                tapped(menuOf("CAM000000001", "birdfeeder"), DataItem.tag_pic_bird_service)).setup()).get();
        TextView title = page.findViewById(R.id.tv_device_title);
        // The cloud names CAM000000001 "Front door". The title and the content both show that name
        // once the cloud's answer has arrived.
        assertTrue(StandInApp.waitFor(() -> title.getText().toString().contains("Front door")));
        assertTrue(((TextView) page.findViewById(R.id.tv_device_content)).getText().toString().contains("Front door"));

        // The permission is granted before submitting, so saving the code to the album goes ahead
        // and the "saved" toast is shown.
        shadowOf(page.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        page.findViewById(R.id.btn_submit).performClick();
        String saved = page.getString(com.appbase.custom.R.string.video_is_saved_to_album);
        assertTrue(StandInApp.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The bird-photo page left before the cloud answers: the late answer reaches none of it, and the page opened again shows it. */
    @Test
    public void birdPhotoPageLeftBeforeTheAnswerTakesNoneOfIt() throws Exception {
        CloudServer.start();
        Intent start = tapped(menuOf("CAM000000001", "birdfeeder"), DataItem.tag_pic_bird_service);
        WechatNotifyActivity left;
        // the cloud answers nothing until the page is left
        synchronized (CloudServer.state) {
            // The page is started, its back button clicked, and the page destroyed, all while the
            // cloud's state is locked, so the page is gone before any answer can arrive.
            ActivityController<WechatNotifyActivity> page = Robolectric.buildActivity(WechatNotifyActivity.class, start).setup();
            left = page.get();
            left.findViewById(R.id.back_toolbar).performClick();
            page.pause().stop().destroy();
        }
        // Records what the left page shows once the lock is released, so that a later change to it
        // can be seen.
        String shown = ((TextView) left.findViewById(R.id.tv_device_title)).getText().toString();

        WechatNotifyActivity again = StandInApp.hold(Robolectric.buildActivity(WechatNotifyActivity.class, start).setup()).get();
        // A new page built from the same intent does get the answer, which shows that the cloud
        // answers once the lock is free.
        assertTrue(StandInApp.waitFor(() -> ((TextView) again.findViewById(R.id.tv_device_title)).getText().toString().contains("Front door")));
        // The left page must still show what it showed when it was left; a late answer that
        // reached it would change the title.
        assertEquals(shown, ((TextView) left.findViewById(R.id.tv_device_title)).getText().toString());
    }

    @Test
    public void lampStudyAndBirdPhotoRowsOpenTheirPages() {
        // The lamp's study row and the bird feeder's photo row each open their own page class.
        assertEquals(AiReaderCompanionActivity.class.getName(), tap(menuOf("LAMP-MENU", "lamp"), DataItem.tag_study));
        assertEquals(WechatNotifyActivity.class.getName(), tap(menuOf("BIRD-MENU", "birdfeeder"), DataItem.tag_pic_bird_service));
    }

    /** Each row of the menu that no cloud data backs shows its own mark, so no two rows look alike. */
    @Test
    public void menuRowsShowEachTheirOwnMark() {
        DeviceBusinessActivity menu = menuOf("LAMP-MENU", "lamp");
        RecyclerView rows = menu.findViewById(R.id.recyclerview_device_business);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Set<Integer> marks = new HashSet<>();
        for (int i = 0; i < menu.dataItems.size(); i++) {
            ImageView icon = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_device_business_icon);
            // Each icon is expected to be a GradientDrawable, and its fill color is what counts as
            // the row's mark; any other drawable makes the cast fail.
            marks.add(((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor());
        }
        // A menu with one row would pass trivially, so at least two rows are required.
        assertTrue(menu.dataItems.size() > 1);
        // If any two rows share a color, the set holds fewer colors than there are rows.
        assertEquals(menu.dataItems.size(), marks.size());
    }
}
