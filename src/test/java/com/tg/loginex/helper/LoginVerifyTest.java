/*
 * Exercises LoginVerify's code, registration and password calls against CloudServer. Each flow
 * ends with a real LoginHelper.login to show the new password is the one the server now checks.
 * Every call reports through into, which appends "ok" or the error code to a list; await then
 * blocks until the list has an entry and returns its first one. Codes issued by getVerNum are read
 * back through AccountApiHandlers.codeSentTo. CloudServer.state lasts beyond a single test, so
 * each test sets the password back to "secret123" at its end.
 */
package com.tg.loginex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LoginBean;
import com.tg.data.http.entity.SetPasswordBean;
import com.tg.data.http.entity.VerifyCodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stub.cloud.AccountApiHandlers;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The account calls of the login screens (codes, registration, passwords) against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginVerifyTest {
    /**
     * The account the tests sign in with and return CloudServer.state to.
     */
    private static final String ACCOUNT = "user@example.com";

    /** Records what a call reports: "ok" or its error code. */
    private static <T> LoginHelper.LoginListener<T> into(List<String> outcome) {
        // Generic, so one helper serves listeners typed on VerifyCodeBean, String, LoginBean,
        // SetPasswordBean or EmptyBean. For example, onError(40002, ...) adds "40002". onFinish
        // adds nothing, so only success or error fills the list.
        return new LoginHelper.LoginListener<T>() {
            @Override public void onSuccess(T content) { outcome.add("ok"); }
            @Override public void onError(int code, String info) { outcome.add(String.valueOf(code)); }
            @Override public void onFinish() { }
        };
    }

    /**
     * The result of waitFor is ignored: if it times out, the list is still empty, null is
     * returned, and the caller's assertEquals fails on null instead of waiting forever.
     */
    private static String await(List<String> outcome) throws InterruptedException {
        StandInApp.waitFor(() -> !outcome.isEmpty());
        return outcome.isEmpty() ? null : outcome.get(0);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCodeOnly() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        List<String> sent = new ArrayList<>();
        LoginVerify.getVerNum(ACCOUNT, "forget", null, "", "", LoginVerifyTest.<VerifyCodeBean>into(sent));
        assertEquals("ok", await(sent));
        // The issued code is read from AccountApiHandlers, because the outcome list records only
        // "ok".
        String code = AccountApiHandlers.codeSentTo(ACCOUNT);
        assertNotNull(code);

        List<String> wrong = new ArrayList<>();
        // Chooses a code that must differ from the one sent: "000001" if the sent code is
        // "000000", otherwise "000000". The server refuses it with 40002.
        LoginVerify.forgetPwd(ACCOUNT, "newSecret1", code.equals("000000") ? "000001" : "000000", LoginVerifyTest.<String>into(wrong));
        assertEquals("40002", await(wrong));

        List<String> reset = new ArrayList<>();
        // The earlier wrong code does not stop the correct code from resetting the password.
        LoginVerify.forgetPwd(ACCOUNT, "newSecret1", code, LoginVerifyTest.<String>into(reset));
        assertEquals("ok", await(reset));

        List<String> login = new ArrayList<>();
        // Signing in with "newSecret1" shows the reset changed the password the server checks.
        new LoginHelper().login(ACCOUNT, "newSecret1", LoginVerifyTest.<LoginBean>into(login));
        assertEquals("ok", await(login));
        // The stand-in cloud is shared by the tests of this run.
        CloudServer.state.password = "secret123";
    }

    @Test
    public void newAccountRegistersWithTheSentCodeAndSignsIn() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        // An account other than ACCOUNT, so registration does not run into the existing one.
        String account = "new@example.com";
        List<String> sent = new ArrayList<>();
        LoginVerify.getVerNum(account, "register", "register_user", "", "", LoginVerifyTest.<VerifyCodeBean>into(sent));
        assertEquals("ok", await(sent));

        List<String> registered = new ArrayList<>();
        LoginVerify.setPasswordByRegister(account, "firstSecret1", AccountApiHandlers.codeSentTo(account),
                LoginVerifyTest.<SetPasswordBean>into(registered));
        assertEquals("ok", await(registered));

        List<String> login = new ArrayList<>();
        new LoginHelper().login(account, "firstSecret1", LoginVerifyTest.<LoginBean>into(login));
        assertEquals("ok", await(login));
        // Putting both account and password back leaves CloudServer.state as the other tests
        // expect to find it.
        CloudServer.state.account = ACCOUNT;
        CloudServer.state.password = "secret123";
    }

    @Test
    public void passwordChangesOnlyAfterTheCurrentOneIsGiven() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        List<String> wrong = new ArrayList<>();
        // A wrong current password is refused with 40001, the same code a wrong login password
        // gets.
        LoginVerify.verifyPwd("not-it", LoginVerifyTest.<EmptyBean>into(wrong));
        assertEquals("40001", await(wrong));

        List<String> checked = new ArrayList<>();
        LoginVerify.verifyPwd("secret123", LoginVerifyTest.<EmptyBean>into(checked));
        assertEquals("ok", await(checked));
        List<String> changed = new ArrayList<>();
        // changePwd takes the current and the new password, and here runs after verifyPwd has
        // accepted the current one.
        LoginVerify.changePwd("secret123", "otherSecret2", LoginVerifyTest.<EmptyBean>into(changed));
        assertEquals("ok", await(changed));

        List<String> login = new ArrayList<>();
        // Signing in with "otherSecret2" shows the change reached the server.
        new LoginHelper().login(ACCOUNT, "otherSecret2", LoginVerifyTest.<LoginBean>into(login));
        assertEquals("ok", await(login));
        CloudServer.state.password = "secret123";
    }
}
