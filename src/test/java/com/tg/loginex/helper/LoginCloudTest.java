package com.tg.loginex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.data.http.entity.LoginBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;

/** Signing in with the app's own login code against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginCloudTest {
    private LoginBean session;
    private Integer errorCode;
    private boolean finished;

    @Before
    public void pointHostsAtStandIn() throws Exception {
        CloudServer.start();
    }

    private void login(String account, String password) throws InterruptedException {
        new LoginHelper().login(account, password, new LoginHelper.LoginListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean content) {
                session = content;
            }

            @Override
            public void onError(int code, String info) {
                errorCode = code;
            }

            @Override
            public void onFinish() {
                finished = true;
            }
        });
        for (int i = 0; i < 500 && !finished; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rightPasswordOpensASession() throws Exception {
        login("user@example.com", "secret123");
        assertNotNull(session);
        assertEquals(CloudServer.state.userId, session.getUser_id());
        assertEquals(session.getToken(), HttpConfigurations.getInstance().getUserToken());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        login("user@example.com", "wrong");
        assertNull(session);
        assertEquals(Integer.valueOf(40001), errorCode);
    }
}
