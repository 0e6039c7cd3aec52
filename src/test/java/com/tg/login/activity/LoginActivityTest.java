package com.tg.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.ep.Env;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.ixdevex.icam.core.remote.network.ClientConfig;
import com.tg.app.activity.account.AccountScreensTest;
import com.tg.app.activity.tools.AdvertInfoActivity;
import com.tg.app.activity.tools.DevToolsActivity;
import com.tg.icam.appcommon.android.TGApplication;
import com.tg.login.R;
import com.tg.login.view.TGEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The login screen of the started app: an account and password typed, login tapped. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void openLoginScreen() throws Exception {
        // The cloud and the environment proxy are set up before the screen is built, which may
        // reach them as it opens.
        CloudServer.start();
        EnvironmentProxy.initStatic();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The startup tasks hand the ad modules this test's app, which later tests would take for theirs. */
    @After
    public void forgetTheAdModulesApp() throws Exception {
        StandInApp.leaveAll();
        // The field is static, so it is cleared by reflection.
        ReflectionHelpers.setStaticField(TGApplication.class, "instance", null);
    }

    /**
     * Returns the next started screen's intent, or null when the answer came only as a toast; the
     * protocol box is ticked so the login can go ahead.
     */
    private Intent tapLogin(String account, String password) throws InterruptedException {
        ((TGEditText) login.findViewById(R.id.editText)).setText(account);
        ((TGEditText) login.findViewById(R.id.editText2)).setText(password);
        ((CheckBox) login.findViewById(R.id.protocol_checkbox)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        Intent[] next = new Intent[1];
        // The intent is kept through the array because a lambda cannot assign a local; the wait
        // ends on whichever appears first.
        StandInApp.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);
        return next[0];
    }

    @Test
    public void typedAccountLogsInToTheDeviceList() throws Exception {
        Intent next = tapLogin("user@example.com", "secret123");
        assertNotNull(next);
        assertEquals("com.tg.app.activity.device.DeviceListActivity", next.getComponent().getClassName());
        // The device list is told which screen opened it.
        assertEquals("LoginActivity", next.getStringExtra("from_ui_page"));
    }

    @Test
    public void overseasLinkOpensTheOverseasPageWhichSignsInWithTheKeptAccount() throws Exception {
        // This first login stores the account the overseas page later signs in with.
        tapLogin("user@example.com", "secret123");
        // back on the login screen later, the account kept
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.oversea_login).performClick();
        // The overseas page is started for a result, so the login screen can react when it
        // returns.
        ShadowActivity.IntentForResult overseas = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(OverSeaLoginActivity.class.getName(), overseas.intent.getComponent().getClassName());
        OverSeaLoginActivity page = Robolectric.buildActivity(OverSeaLoginActivity.class, overseas.intent).setup().get();
        // The page signs in with no input and finishes when done.
        StandInApp.waitFor(() -> page.isFinishing());
        assertEquals("com.tg.app.activity.device.DeviceListActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Handing RESULT_OK back to the login screen makes it finish as well.
        shadowOf(again).receiveResult(overseas.intent, Activity.RESULT_OK, null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheCloudsErrorAndStays() throws Exception {
        // A wrong password starts no screen; the toast carries the cloud's own message.
        assertNull(tapLogin("user@example.com", "wrong-one"));
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void fiveQuickTapsOnTheTitleOpenTheDeveloperToolsAndTheirAdInfo() {
        // The startup tasks (the ad SDK's among them) run from the manifest's provider, which
        // the system creates as the app starts and Robolectric only when first used.
        login.getContentResolver().acquireContentProviderClient("com.norrator.icam365.android_startup").close();
        DevToolsActivity tools = openDevTools();
        tools.findViewById(com.tg.app.R.id.layout_ad).performClick();
        Intent adInfo = shadowOf(tools).getNextStartedActivity();
        assertEquals(AdvertInfoActivity.class.getName(), adInfo.getComponent().getClassName());
        // The ad info screen is only built; the test passes if that completes without an
        // exception.
        Robolectric.buildActivity(AdvertInfoActivity.class, adInfo).setup();
    }

    @Test
    public void environmentPickedInTheDeveloperToolsPointsTheCloudHostsAtIt() {
        Spinner environments = openDevTools().findViewById(com.tg.app.R.id.server_select);
        // The picker starts on PRODUCT.
        assertEquals(Env.PRODUCT.name(), environments.getSelectedItem());
        // the stand-in's host setting cleared, a user picks TEST in the tools' environment list
        String standIn = System.clearProperty(ClientConfig.HOST_SETTING);
        try {
            environments.setSelection(2);
            // The selection listener runs from the main looper, so it is idled before the host is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ClientConfig.TEST_HOST, CoreApiUrl.TG_HOST);
        } finally {
            System.setProperty(ClientConfig.HOST_SETTING, standIn);
            // and PRODUCT again, which points the hosts back at the stand-in
            environments.setSelection(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Five down-and-up pairs, all with event time 0, count as quick taps on the title; the tools
     * screen they start is built from that intent.
     */
    private DevToolsActivity openDevTools() {
        View title = login.findViewById(R.id.toolbar_dev_tools);
        for (int i = 0; i < 5; i++) {
            title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        return Robolectric.buildActivity(DevToolsActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void logUploadOfTheDeveloperToolsShowsItsResultThoughTheHelpRowUploadsSilentlyMeanwhile() throws Exception {
        // The Me tab is opened first so its help row can be clicked while the upload waits.
        Activity me = AccountScreensTest.meTab();
        DevToolsActivity tools = openDevTools();
        tools.findViewById(com.tg.app.R.id.layout_logging_upload).performClick();
        // The upload first shows a loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // within the upload's 5 s wait for the log flush, the Me tab's help row starts a silent upload
        me.findViewById(com.tg.app.R.id.rl_nav_header_help).performClick();
        Dialog[] result = new Dialog[1];
        // The 500 ms bound shows that the result dialog replaces the loading one well before the 5
        // s flush wait would run out.
        assertTrue(StandInApp.waitFor(Duration.ofMillis(500), () -> (result[0] = ShadowDialog.getLatestDialog()) != loading && result[0].isShowing()));
        assertFalse(loading.isShowing());
        // the result dialog's button closes the tools
        result[0].findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        // Confirming the result closes the tools screen.
        assertTrue(tools.isFinishing());
    }

    @Test
    public void emptyPasswordKeepsLoginOff() {
        ((TGEditText) login.findViewById(R.id.editText)).setText("user@example.com");
        ((TGEditText) login.findViewById(R.id.editText2)).setText("secret123");
        ((TGEditText) login.findViewById(R.id.editText2)).setText("");
        // Clearing the password after both fields were filled turns login off again, so the check
        // is not only of the screen's starting state.
        assertFalse(login.findViewById(R.id.login).isEnabled());
    }
}
