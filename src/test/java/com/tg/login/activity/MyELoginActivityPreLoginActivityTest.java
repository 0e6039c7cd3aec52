/*
 * Checks the one-tap sign-in page opened for registration, once with a SIM number and the cloud's
 * gy switch on, where it shows the masked number and its carrier's terms, and once without a SIM,
 * where pre-login fails and the page hands over to code registration. GYManager.simNumber and
 * CloudServer.state.gy stand for the SIM and the cloud setting; the @After step resets them with
 * the helper's local flag and its stored uid and phone, so one test's state does not reach the
 * next.
 */
package com.tg.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.g.gysdk.GYManager;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.login.R;
import com.tg.login.helper.GYHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The one-tap sign-in page as the login screen opens it to register: with a SIM's number found (and
 * its carrier's terms), and with no SIM, where it offers the other way.
 */
@RunWith(RobolectricTestRunner.class)
public class MyELoginActivityPreLoginActivityTest {

    @After
    public void takeTheSimOut() {
        GYManager.simNumber = null;
        CloudServer.state.gy = 0;
        GYHelper.setLocalGy(false);
        TGApplicationBase.getInstance().removeGlobalObject(GYHelper.GY_UID);
        TGApplicationBase.getInstance().removeGlobalObject(GYHelper.GY_PHONE);
    }

    @Test
    @Config(qualifiers = "zh")
    public void aSimsNumberFoundAtStartMakesTheRegisterLinkOpenTheOneTapPage() throws Exception {
        // The zh qualifier gives the Chinese resources that the terms check below relies on.
        CloudServer.start();
        EnvironmentProxy.initStatic();
        // The cloud switch and the SIM number are set before the login screen opens, since it sets
        // the SDK up while opening.
        CloudServer.state.gy = 1;
        GYManager.simNumber = "13912345678";
        // agreed before, so the login screen sets the one-tap SDK up as it opens
        PreferenceUtil.setBoolean(ApplicationProvider.getApplicationContext(), "pre_protocol_agree", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // That setup ends after the screen opens, so the wait covers both the helper's effective
        // switch and a non-empty uid.
        StandInApp.waitFor(() -> GYHelper.effectiveGy() && !GYHelper.getGyUID().isEmpty());
        login.findViewById(R.id.register_user).performClick();
        Intent oneTap = shadowOf(login).getNextStartedActivity();
        assertEquals(MyELoginActivityPreLoginActivity.class.getName(), oneTap.getComponent().getClassName());
        assertEquals("register_user", oneTap.getStringExtra("start_type"));
        // Built only through create; the number, slogan and terms fields are already filled at
        // that stage.
        MyELoginActivityPreLoginActivity page = Robolectric.buildActivity(MyELoginActivityPreLoginActivity.class, oneTap).create().get();
        // The middle four digits of 13912345678 are hidden: 139 + **** + 5678.
        assertEquals("139****5678", ((TextView) page.findViewById(R.id.number_textview)).getText().toString());
        // the number's carrier and its sign-in terms
        assertEquals("CM", ((TextView) page.findViewById(R.id.slogan_textview)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.privacy_textview)).getText().toString().contains("中国移动认证服务条款"));
        page.finish();
        login.finish();
    }

    @Test
    public void withoutASimThePageSaysSoAndOpensTheCodeRegistration() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No SIM number is set here, so the page's pre-login fails.
        MyELoginActivityPreLoginActivity.launch(login, "register_user");
        // Cleared after the launch and before the page is built, so the awaited toast is the
        // page's own.
        ShadowToast.reset();
        MyELoginActivityPreLoginActivity oneTap = Robolectric.buildActivity(MyELoginActivityPreLoginActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        StandInApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("预登录失败"));
        // The button still shows the login_gy label.
        assertEquals(oneTap.getString(com.appbase.custom.R.string.login_gy), ((TextView) oneTap.findViewById(R.id.login_button)).getText().toString());

        // The other-login link opens RegisterActivity with the same start_type and closes the
        // page.
        oneTap.findViewById(R.id.other_login_texview).performClick();
        Intent register = shadowOf(oneTap).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("register_user", register.getStringExtra("start_type"));
        assertTrue(oneTap.isFinishing());
        login.finish();
    }
}
