package com.tg.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;

/** The one-tap sign-in page as the login screen opens it to register: with no SIM it offers the other way. */
@RunWith(RobolectricTestRunner.class)
public class MyELoginActivityPreLoginActivityTest {

    @Test
    public void withoutASimThePageSaysSoAndOpensTheCodeRegistration() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MyELoginActivityPreLoginActivity.launch(login, "register_user");
        ShadowToast.reset();
        MyELoginActivityPreLoginActivity oneTap = Robolectric.buildActivity(MyELoginActivityPreLoginActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("预登录失败"));
        assertEquals(oneTap.getString(com.appbase.custom.R.string.login_gy), ((TextView) oneTap.findViewById(R.id.login_button)).getText().toString());

        oneTap.findViewById(R.id.other_login_texview).performClick();
        Intent register = shadowOf(oneTap).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("register_user", register.getStringExtra("start_type"));
        assertTrue(oneTap.isFinishing());
        login.finish();
    }
}
