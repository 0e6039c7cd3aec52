/*
 * Checks the Me tab's rows and the account screens they open. Before each test the app logs in and
 * opens the device list, whose Me tab is tapped (meTab, which other tests may also call). Tests
 * click a row, take the intent its click started, and build that activity from it. They cover the
 * account name, the tool box's sub-screens, the about version, the privacy target, the help page's
 * questions, a two-step password change, and logout back to the launch page. After each test the
 * password and the user token are put back.
 */
package com.tg.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.R;
import com.tg.app.activity.NoviceGuideActivity;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.icam.appcommon.android.PreferenceUtil;
import com.ixdevex.icam.feat.launch.LaunchActivity;
import com.tg.login.activity.LoginActivity;
import com.tg.login.activity.OldPasswordActivity;
import com.tg.login.activity.SetPasswordActivity;
import com.tg.login.view.TGEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The Me tab of the signed-in app: its rows open the account screens, and it logs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The device list with its Me tab open; its shadow records the activities its rows start.
     */
    private Activity host;

    /** Logged in, the device list's Me tab tapped. */
    @Before
    public void logInAndOpenTheMeTab() throws Exception {
        host = meTab();
    }

    /** The device list after login, its Me tab tapped. */
    public static Activity meTab() throws Exception {
        Activity list = DeviceListActivityTest.openList();
        list.findViewById(R.id.bottom_tab_mine_root).performClick();
        // Main-thread work from the tab click is run before any row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @After
    public void restorePassword() {
        StandInApp.leaveAll();
        // The password change test ends with another password, and this puts back the one that
        // test types as the current password.
        CloudServer.state.password = "secret123";
        // The logout closes the session; later tests of this run go without its token.
        HttpConfigurations.getInstance().setUserToken("");
    }

    /**
     * Clicks the row and returns the intent the click started, or null if nothing was started.
     */
    private Intent open(int row) {
        host.findViewById(row).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheAccountToolAndAboutScreens() {
        AccountSettingsActivity account = Robolectric.buildActivity(AccountSettingsActivity.class, open(R.id.rl_nav_header_account)).setup().get();
        // The account screen shows the logged-in account's address.
        assertEquals("user@example.com", ((TextView) account.findViewById(R.id.account_name)).getText().toString());

        ToolBoxActivity tools = Robolectric.buildActivity(ToolBoxActivity.class, open(R.id.rl_nav_header_tool)).setup().get();
        tools.findViewById(R.id.tool_novice_guide).performClick();
        // The guide, permission and help screens are only set up here; the test checks that each
        // one opens from its tool box row.
        Robolectric.buildActivity(NoviceGuideActivity.class, shadowOf(tools).getNextStartedActivity()).setup();
        tools.findViewById(R.id.tool_permission_settings).performClick();
        Robolectric.buildActivity(PermissionSettingsActivity.class, shadowOf(tools).getNextStartedActivity()).setup();
        tools.findViewById(R.id.tool_help_feedback).performClick();
        StandInApp.hold(Robolectric.buildActivity(HelpAndFeedbackActivity.class, shadowOf(tools).getNextStartedActivity()).setup());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open(R.id.rl_nav_header_about)).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().length() > 0);
        // The privacy row is checked only by the class its intent targets; that screen is not
        // opened.
        assertEquals(PrivacyActivity.class.getName(), open(R.id.rl_nav_header_privacy).getComponent().getClassName());
    }

    @Test
    public void helpPageListsTheCloudsQuestionsAndOpensTheirAnswers() throws Exception {
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        LinearLayout common = help.findViewById(R.id.usuallayout);
        LinearLayout categories = help.findViewById(R.id.typelayout);
        // The page fills from a server reply, so the test waits for the category list to have rows
        // before clicking the first common question.
        StandInApp.waitFor(() -> categories.getChildCount() > 0);
        common.getChildAt(0).performClick();
        QuestionAnswerActivity answer = Robolectric.buildActivity(QuestionAnswerActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals("The camera is offline", ((TextView) answer.findViewById(R.id.tv_question_title)).getText().toString());

        categories.getChildAt(0).performClick();
        // The first category opens a list whose first question is then checked.
        QuestionTypeActivity account = Robolectric.buildActivity(QuestionTypeActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        ListView questions = account.findViewById(R.id.question_list);
        assertEquals("I forgot my password", questions.getAdapter().getItem(0));
    }

    @Test
    public void accountScreenChangesThePasswordAfterTheCurrentOne() throws Exception {
        AccountSettingsActivity account = Robolectric.buildActivity(AccountSettingsActivity.class, open(R.id.rl_nav_header_account)).setup().get();
        account.findViewById(R.id.account_change_password).performClick();
        OldPasswordActivity old = Robolectric.buildActivity(OldPasswordActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        ((TGEditText) old.findViewById(com.tg.login.R.id.edt_password)).setText("secret123");
        old.findViewById(com.tg.login.R.id.btn_old_next).performClick();
        Intent[] next = new Intent[1];
        // The current password is checked against the server asynchronously, so the next screen's
        // intent is polled for, and the array cell keeps the non-null one.
        StandInApp.waitFor(() -> (next[0] = shadowOf(old).getNextStartedActivity()) != null);

        SetPasswordActivity change = Robolectric.buildActivity(SetPasswordActivity.class, next[0]).setup().get();
        ((TGEditText) change.findViewById(com.tg.login.R.id.editText)).setText("otherSecret2");
        ((TGEditText) change.findViewById(com.tg.login.R.id.editText2)).setText("otherSecret2");
        change.findViewById(com.tg.login.R.id.login).performClick();
        // The confirmation dialog appears once the change has gone through; its positive button is
        // clicked before the server's password is compared.
        StandInApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        assertEquals("otherSecret2", CloudServer.state.password);
        // After confirming, the flow goes on to the device list.
        assertEquals("com.tg.app.activity.device.DeviceListActivity", shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionAndGoesBackToTheStart() throws Exception {
        // The session token is read from preferences under "pre_token" and must be a live session
        // on the server before logout.
        String token = PreferenceUtil.getString(host, "pre_token");
        assertTrue(CloudServer.state.sessions.containsKey(token));
        open(R.id.rl_nav_header_logout);
        // The logout row opens a confirmation dialog; only its positive button starts the logout.
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        Intent[] next = new Intent[1];
        StandInApp.waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals("com.ixdevex.icam.feat.launch.LaunchActivity", next[0].getComponent().getClassName());
        // Logout must remove the session on the server and leave an empty token in the HTTP
        // settings.
        assertFalse(CloudServer.state.sessions.containsKey(token));
        assertEquals("", HttpConfigurations.getInstance().getUserToken());

        // the launch page that opens finds no stored session and asks for a login
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, next[0]).setup().get();
        // The main looper's clock is moved on 15 seconds, so delayed work on the launch page has
        // run before its next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(LoginActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }
}
