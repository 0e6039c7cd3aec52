/*
 * Tests the device list that DeviceListActivity shows after login, against the devices in
 * CloudServer's state. Each test logs in through the Before method, may change a device in that
 * shared state, opens the list, and restores the device in a finally block or in the After method,
 * so that later tests see the same devices. Rows are found with swipedTo, which scrolls the
 * RecyclerView from its top in half-screen steps and gives the first result that a lookup function
 * returns for a visible child. The static helpers logIn, openList, list, tap, more and listShowing
 * are also used by other tests to reach the list and the pages it starts.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdevex.icam.core.widget.dialog.AppAlertDialog;
import com.ixdevex.icam.feat.device.homepage.aiscene.AiSceneDeviceInfoDialog;
import com.ixdevex.icam.feat.device.homepage.aiscene.AiSceneHomePageActivity;
import com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomepageActivity;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.add.ScanQrcodeActivity;
import com.tg.app.activity.device.settings.DeviceInfoActivity;
import com.tg.app.activity.device.settings.DeviceSettingHelper;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.settings.sim.SimSettingsActivity;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.LoginBean;
import com.tg.loginex.helper.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState.Device;
import stub.cloud.StandInApp;

/** The device list after login: the stand-in cloud's devices, a pull to refresh, an empty account's add card. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    /**
     * Set by each test that opens the list; shownName(String), shownNames and shownCardView read
     * the list through this field.
     */
    private DeviceListActivity activity;

    @Before
    public void startCloud() throws Exception {
        logIn();
    }

    /** Starts the stand-in cloud and logs in, as the login screen leaves the app before it opens the list. */
    public static void logIn() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        // The listener can be called on another thread, so an AtomicBoolean carries the finished
        // flag back to the waiting test.
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        new LoginHelper().login("user@example.com", "secret123", new LoginHelper.LoginListener<LoginBean>() {
            @Override public void onSuccess(LoginBean content) { }
            @Override public void onError(int code, String info) { }
            // onFinish is the signal being waited for, whether the login succeeded or failed; the
            // two other callbacks do nothing.
            @Override public void onFinish() { done.set(true); }
        });
        assertTrue(StandInApp.waitFor(done::get));
    }

    /** Logged in, the device list open on the stand-in cloud's devices (add a device to the cloud before). */
    public static DeviceListActivity openList() throws Exception {
        // Uses a fresh instance only to run the same login as the Before method, because
        // startCloud is an instance method.
        new DeviceListActivityTest().startCloud();
        return list();
    }

    /** The device list opened, held open until StandInApp.leaveAll. */
    public static DeviceListActivity list() {
        return StandInApp.hold(Robolectric.buildActivity(DeviceListActivity.class).setup()).get();
    }

    /** The page that a tap on the listed device of that name starts. */
    public static Intent tap(DeviceListActivity list, String name) throws InterruptedException {
        listed(list, name).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** The menu that the "more" button of the listed device of that name opens. */
    public static DeviceBusinessActivity more(DeviceListActivity list, String name) throws InterruptedException {
        View row = listed(list, name);
        // Walks up from the name view to the first ancestor that holds the "more" button; the name
        // has to sit inside a row that has one.
        while (row.findViewById(R.id.btn_device_list_item_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_device_list_item_more).performClick();
        return Robolectric.buildActivity(DeviceBusinessActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The name of the listed device, waited for until the list shows it. */
    private static TextView listed(DeviceListActivity list, String name) throws InterruptedException {
        // Waits until the name shows up, then looks it up again to return the view itself.
        assertTrue(StandInApp.waitFor(() -> shownName(list, name) != null));
        return shownName(list, name);
    }

    /**
     * The list swiped from its top towards its end, as a user does (its end loads the next page),
     * until a row shows what is looked for; null when none does.
     */
    public static <T> T swipedTo(DeviceListActivity activity, java.util.function.Function<View, T> look) {
        RecyclerView list = activity.findViewById(R.id.recycle);
        if (list == null) {
            return null;
        }
        // Always starts from the top, so rows scrolled past in an earlier call are looked at
        // again.
        list.scrollToPosition(0);
        while (true) {
            // Idling lets the list lay out the rows that the scroll brought in, and any page that
            // reaching the end has loaded.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                T found = look.apply(list.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            // Each step scrolls by half the list's height, for example 500 pixels for a list 1000
            // pixels high, so every row is fully visible at some step. If the offset did not
            // change, the end has been reached and the search gives null; a list of height 0 gives
            // null after its first look.
            int offset = list.computeVerticalScrollOffset();
            list.scrollBy(0, list.getHeight() / 2);
            if (list.computeVerticalScrollOffset() == offset) {
                return null;
            }
        }
    }

    /** Logged in, the device list open until it shows the device of that name. */
    static DeviceListActivity listShowing(String name) throws Exception {
        DeviceListActivity list = openList();
        listed(list, name);
        return list;
    }

    private TextView shownName(String name) {
        return shownName(activity, name);
    }

    private static TextView shownName(DeviceListActivity activity, String name) {
        return swipedTo(activity, row -> {
            TextView view = row.findViewById(R.id.devicenametv);
            return view != null && view.getText().toString().equals(name) ? view : null;
        });
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        swipedTo(activity, row -> {
            TextView view = row.findViewById(R.id.devicenametv);
            // Half-screen steps show some rows twice, so a name is added only the first time it is
            // seen.
            if (view != null && !names.contains(view.getText().toString())) {
                names.add(view.getText().toString());
            }
            // Returning null keeps swipedTo scrolling to the end, so every row gets looked at.
            return null;
        });
        return names;
    }

    @Test
    public void listShowsTheCloudsDevices() throws Exception {
        activity = list();
        List<String> names = new ArrayList<>();
        for (Device d : CloudServer.state.devices.values()) {
            names.add(d.name);
        }
        // The list can show more names than the cloud holds, but it has to show every one of them.
        assertTrue(StandInApp.waitFor(() -> shownNames().containsAll(names)));
    }

    @Test
    public void pullToRefreshShowsTheNewName() throws Exception {
        Device device = CloudServer.state.devices.values().iterator().next();
        String before = device.name;
        activity = list();
        // The old name must be shown first, so the later wait for "Porch" really proves the
        // refresh.
        assertTrue(StandInApp.waitFor(() -> shownNames().contains(before)));
        device.name = "Porch";
        try {
            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            assertTrue(StandInApp.waitFor(() -> shownNames().contains("Porch")));
        } finally {
            // The device map is shared across tests, so the old name is put back even when the
            // check fails.
            device.name = before;
        }
    }

    @Test
    public void emptyAccountShowsTheAddCard() throws Exception {
        // A copy of all devices is kept so that the map can be refilled after the test; the copy
        // keeps their order.
        LinkedHashMap<String, Device> all = new LinkedHashMap<>(CloudServer.state.devices);
        CloudServer.state.devices.clear();
        try {
            activity = list();
            assertTrue(StandInApp.waitFor(() -> activity.findViewById(R.id.lin_device_list_empty_add).getVisibility() == View.VISIBLE));
            // With no devices, the add card is visible and the list itself is gone.
            assertEquals(View.GONE, activity.findViewById(R.id.recycle).getVisibility());
        } finally {
            CloudServer.state.devices.putAll(all);
        }
    }

    /** With devices listed, the add button that ends the list (the tabbed home has no top bar) opens the add home page. */
    @Test
    public void addButtonAfterTheDevicesOpensTheAddHomePage() throws Exception {
        activity = list();
        // Waiting for Garden first makes sure the devices are listed before the add button that
        // follows them is looked for.
        assertTrue(StandInApp.waitFor(() -> shownName("Garden") != null && shownCardView(R.id.btn_device_list_item_add) != null));
        shownCardView(R.id.btn_device_list_item_add).performClick();
        assertEquals(ScanQrcodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedCameraOpensItsLiveView() throws Exception {
        // openList logs in again before opening the list, so this test works without the activity
        // field.
        Intent live = tap(openList(), "Front door");
        assertEquals("com.tg.app.activity.device.CameraViewActivity", live.getComponent().getClassName());
        DeviceItem camera = live.getParcelableExtra("ext_device_info");
        assertEquals("CAM000000001", camera.uuid);
        assertEquals("wifi", camera.device_type);
    }

    @Test
    public void tappedBatteryCameraOpensItsHomePage() throws Exception {
        Device garden = CloudServer.state.devices.get("CAM000000002");
        // A device of type "battery" opens a low-power home page rather than the live view.
        garden.device_type = "battery";
        try {
            activity = list();
            assertTrue(StandInApp.waitFor(() -> shownName("Garden") != null));
            shownName("Garden").performClick();
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomepageActivity", home.getComponent().getClassName());
            assertEquals("CAM000000002", ((DeviceItem) home.getParcelableExtra("arg_device_item")).uuid);
        } finally {
            // The type is set to "sim" whatever it held before the change.
            garden.device_type = "sim";
        }
    }

    /** A camera with a support ticket (feedback sent on its messages): its card offers the online service page. */
    @Test
    public void cameraWithASupportTicketOpensItsOnlineService() throws Exception {
        Device front = CloudServer.state.devices.get("CAM000000001");
        front.feedback.add("That was the cat, not a person");
        try {
            activity = list();
            // Single-element arrays let the waiting lambdas hand back the view and the intent that
            // they found.
            View[] service = new View[1];
            assertTrue(StandInApp.waitFor(() -> shownName("Front door") != null
                    && (service[0] = cardOf(shownName("Front door")).findViewById(R.id.rl_custom_list_item_icon)).getVisibility() == View.VISIBLE));
            service[0].performClick();
            Intent[] page = new Intent[1];
            // The service page is waited for, because it can be started some time after the click.
            assertTrue(StandInApp.waitFor(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null));
            assertEquals(CloudServiceActivity.class.getName(), page[0].getComponent().getClassName());
            assertEquals("service/online?uuid=CAM000000001", page[0].getStringExtra("key_weburl"));
        } finally {
            front.feedback.remove("That was the cat, not a person");
        }
    }

    private static View cardOf(View view) {
        // Walks up until the parent is the RecyclerView, so the view returned is the whole card;
        // the view passed in has to lie inside the list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void listedCamerasInfoShowsItsName() throws Exception {
        activity = list();
        assertTrue(StandInApp.waitFor(() -> shownName("Front door") != null));
        DeviceItem device = new DeviceItem("CAM000000001");
        // Opens the device info page through DeviceSettingHelper.doJump with the settings info
        // loaded for this device, after the list has shown the device.
        DeviceSettingHelper.doJump(activity, DeviceSettingHelper.TYPE_DEVICE_INFO, DeviceSettingsActivity.loadSettingsInfo(device), device);
        DeviceInfoActivity info = StandInApp.hold(Robolectric.buildActivity(DeviceInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup()).get();
        assertEquals("Front door", ((TextView) info.findViewById(R.id.nametv)).getText().toString());
        info.finish();
    }

    /** The list's card or row (a child of its list) that holds the view of the id, shown; null while none does. */
    private View shownCardView(int id) {
        return swipedTo(activity, row -> {
            View view = row.findViewById(id);
            // A view of that id that exists in a row but is not shown does not count.
            return view != null && view.isShown() ? view : null;
        });
    }

    /** A 4G camera with the AI scene service opens its AI-scene home page, whose device type opens the device sheet with its SIM card. */
    @Test
    public void tappedCameraWithTheAiSceneServiceOpensItsAiSceneHomePageAndItsDeviceSheet() throws Exception {
        Device garden = CloudServer.state.devices.get("CAM000000002");
        // The AI-scene service in normal state makes the card show the service's entrance; the
        // SimSwitch ability gives the device sheet its SIM card row.
        garden.services.put("CLOUD_SERVICE_AI_SCENE", "normal");
        garden.abilities = "{\"SimSwitch\":1}";
        try {
            activity = list();
            // the card shows the service's entrance once the list has the devices' services
            assertTrue(StandInApp.waitFor(() -> shownCardView(R.id.horServiceStatusList) != null));
            AiSceneHomePageActivity page = Robolectric.buildActivity(AiSceneHomePageActivity.class, tap(activity, "Garden")).setup().get();
            page.findViewById(com.ixdevex.icam.feat.device.R.id.deviceType).performClick();
            assertTrue(StandInApp.waitFor(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(AiSceneDeviceInfoDialog.class::isInstance)));
            View sheet = page.getSupportFragmentManager().getFragments().stream()
                    .filter(AiSceneDeviceInfoDialog.class::isInstance).findFirst().get().requireView();
            // The sheet shows the device's ICCID from the cloud as the SIM card number.
            assertEquals(garden.iccid, ((TextView) sheet.findViewById(com.ixdevex.icam.feat.device.R.id.simCardNumText)).getText().toString());
            sheet.findViewById(com.ixdevex.icam.feat.device.R.id.rlSwitchSimCard).performClick();
            assertEquals(SimSettingsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            page.finish();
        } finally {
            garden.services.remove("CLOUD_SERVICE_AI_SCENE");
            // Abilities are set back to "{}", not to their value before the test.
            garden.abilities = "{}";
        }
    }

    /** The AI-scene home page's device sheet open when the page is recreated (a rotation): the page comes back without the sheet, which lost its device's info. */
    @Test
    public void aiSceneDeviceSheetOpenWhenThePageIsRecreatedCloses() throws Exception {
        Device garden = CloudServer.state.devices.get("CAM000000002");
        garden.services.put("CLOUD_SERVICE_AI_SCENE", "normal");
        try {
            activity = list();
            assertTrue(StandInApp.waitFor(() -> shownCardView(R.id.horServiceStatusList) != null));
            ActivityController<AiSceneHomePageActivity> page = StandInApp.hold(Robolectric.buildActivity(AiSceneHomePageActivity.class, tap(activity, "Garden")).setup());
            page.get().findViewById(com.ixdevex.icam.feat.device.R.id.deviceType).performClick();
            assertTrue(StandInApp.waitFor(() -> page.get().getSupportFragmentManager().getFragments().stream().anyMatch(AiSceneDeviceInfoDialog.class::isInstance)));
            // recreate destroys the page and builds it again, as a rotation does; idling lets the
            // restored fragments settle before the check.
            page.recreate();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // After the page is recreated, no AiSceneDeviceInfoDialog may remain among its
            // fragments.
            assertTrue(page.get().getSupportFragmentManager().getFragments().stream().noneMatch(AiSceneDeviceInfoDialog.class::isInstance));
        } finally {
            garden.services.remove("CLOUD_SERVICE_AI_SCENE");
        }
    }

    @Test
    public void expiredSimCardsGoChargeOpensItsServicePage() throws Exception {
        Device garden = CloudServer.state.devices.get("CAM000000002");
        // An expired SIM service makes the card show the go-charge button.
        garden.services.put("CLOUD_SERVICE_SIM", "expired");
        try {
            activity = list();
            assertTrue(StandInApp.waitFor(() -> shownCardView(R.id.goCharge) != null));
            shownCardView(R.id.goCharge).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(CloudServiceActivity.class.getName(), page.getComponent().getClassName());
            // The service page's web address names the SIM service.
            assertTrue(page.getStringExtra("key_weburl").contains("CLOUD_SERVICE_SIM"));
        } finally {
            garden.services.remove("CLOUD_SERVICE_SIM");
        }
    }

    /** The front door's one highlight video, made a minute ago; with the highlight service when bought. */
    private static void highlightOfTheFrontDoor(boolean bought) {
        Device door = CloudServer.state.devices.get("CAM000000001");
        JsonObject video = new JsonObject();
        video.addProperty("title", "Visitor");
        video.addProperty("coverImg", "");
        video.addProperty("videoURL", "http://127.0.0.1/visitor.mp4");
        // createTime is in seconds, set 60 seconds before now, for example 1700000000 - 60 =
        // 1699999940 when now is 1700000000 s.
        video.addProperty("createTime", System.currentTimeMillis() / 1000 - 60);
        JsonArray videos = new JsonArray();
        videos.add(video);
        // The video list goes under the device's "highlights" setting, where the list reads the
        // highlight videos from.
        door.settings.add("highlights", videos);
        // Without the bought flag, no highlight service is put in the device's services.
        if (bought) {
            door.services.put("CLOUD_SERVICE_HIGHLIGHT", "normal");
        }
    }

    @After
    public void forgetHighlights() {
        // Along with leaving every held screen, this removes the highlight data whether or not the
        // test added it; removing keys that are absent changes nothing.
        StandInApp.leaveAll();
        CloudServer.state.devices.get("CAM000000001").settings.remove("highlights");
        CloudServer.state.devices.get("CAM000000001").services.remove("CLOUD_SERVICE_HIGHLIGHT");
    }

    @Test
    public void theLatestHighlightOpensItsPage() throws Exception {
        highlightOfTheFrontDoor(true);
        activity = list();
        // The theater cover appears once the list has the front door's highlight.
        assertTrue(StandInApp.waitFor(() -> shownCardView(R.id.theaterCover) != null));
        shownCardView(R.id.theaterCover).performClick();
        HighlightHomepageActivity page = Robolectric.buildActivity(HighlightHomepageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The page shows the video's title and its device's name.
        assertEquals("Visitor", ((TextView) page.findViewById(com.ixdevex.icam.feat.device.R.id.movieTitle)).getText().toString());
        assertEquals("Front door", ((TextView) page.findViewById(com.ixdevex.icam.feat.device.R.id.deviceNameText)).getText().toString());
    }

    @Test
    public void highlightsNotBoughtAskToActivateTheService() throws Exception {
        highlightOfTheFrontDoor(false);
        activity = list();
        assertTrue(StandInApp.waitFor(() -> shownCardView(R.id.theaterCover) != null));
        shownCardView(R.id.theaterCover).performClick();
        // Without the service, tapping the cover shows an alert whose title asks to activate the
        // highlight service.
        assertEquals(activity.getString(R.string.text_activate_highlight_service), ((AppAlertDialog) ShadowDialog.getLatestDialog()).getTitle());
    }
}
