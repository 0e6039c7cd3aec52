/*
 * Calls LoginHelper.login against CloudServer and records the listener's callbacks in fields. The
 * results are checked both in those fields and in what PreferenceUtil stored. In the success case
 * a fresh LoginHelper reads the stored session back through initParam and then decryptPassword, in
 * that order. In the failure case no user id and no auto-login flag may have been written. Both
 * tests wait for onFinish before checking, because login reports back later.
 */
package com.tg.loginex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.data.http.entity.LoginBean;
import com.tg.icam.appcommon.android.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** Signing in through the app's LoginHelper against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginHelperTest {
    /**
     * The same context the assertions read PreferenceUtil through.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    private LoginBean bean;
    /**
     * Boxed so it stays null unless onError runs, and is compared with Integer.valueOf(40001).
     */
    private Integer errorCode;
    private boolean finished;

    /**
     * JUnit builds a new instance for each test, so bean, errorCode and finished start as null,
     * null and false each time.
     */
    private final LoginHelper.LoginListener<LoginBean> listener = new LoginHelper.LoginListener<LoginBean>() {
        @Override public void onSuccess(LoginBean content) { bean = content; }
        @Override public void onError(int code, String info) { errorCode = code; }
        @Override public void onFinish() { finished = true; }
    };

    @Before
    public void startCloud() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
    }

    @Test
    public void logInKeepsTheSessionForTheNextStart() throws Exception {
        new LoginHelper().login("user@example.com", "secret123", listener);
        // assertTrue fails if waitFor returns false before onFinish sets finished.
        assertTrue(StandInApp.waitFor(() -> finished));
        assertEquals("user@example.com", bean.getAccount());
        // The user id from the login response is stored under "pre_user_id"; for this account it
        // is expected to be 1001.
        assertEquals(1001, PreferenceUtil.getInt(app, "pre_user_id"));
        assertEquals(bean.getToken(), PreferenceUtil.getString(app, "pre_token"));

        // A new helper carries nothing over from the first one, so these values can only come from
        // the preferences the login wrote.
        LoginHelper next = new LoginHelper();
        next.initParam();
        // The plaintext "secret123" comes back, so decryptPassword reverses whatever form the
        // password was stored in.
        next.decryptPassword();
        assertEquals("user@example.com", next.getAccount());
        assertEquals("secret123", next.getPassword());
        assertTrue(next.isAutoLogin());
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingIsKept() throws Exception {
        new LoginHelper().login("user@example.com", "wrong", listener);
        assertTrue(StandInApp.waitFor(() -> finished));
        assertNull(bean);
        // 40001 is the code returned for a wrong password, the same code verifyPwd gets in
        // LoginVerifyTest.
        assertEquals(Integer.valueOf(40001), errorCode);
        // Reading 0 means the refused login stored no user id.
        assertEquals(0, PreferenceUtil.getInt(app, "pre_user_id"));
        assertFalse(PreferenceUtil.getBoolean(app, "pre_auto_login"));
    }
}
