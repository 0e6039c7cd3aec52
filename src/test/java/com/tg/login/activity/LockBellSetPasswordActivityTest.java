package com.tg.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.LockBellTokenBean;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.cloud.AccountApiHandlers;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** A lock bell's forgotten password: the account verified with a sent code, a new numeric password set twice, which then opens the lock. */
@RunWith(RobolectricTestRunner.class)
public class LockBellSetPasswordActivityTest {
    private static final String LOCK = "CAM000000001";

    /** What the cloud answers when the lock's call screen trades password for a door token: "ok" or its error code. */
    private static String openWith(String password) throws InterruptedException {
        // Collects one outcome from the callback; onFinish adds nothing, so it cannot end the wait
        // by itself.
        List<String> outcome = new ArrayList<>();
        LockBellUserHelper.getLockBellPassword(LOCK, password, new LoginHelper.LoginListener<LockBellTokenBean>() {
            @Override public void onSuccess(LockBellTokenBean content) { outcome.add("ok"); }
            @Override public void onError(int code, String info) { outcome.add(String.valueOf(code)); }
            @Override public void onFinish() { }
        });
        // Returns the first outcome as soon as the callback has added one.
        StandInApp.waitFor(() -> !outcome.isEmpty());
        return outcome.get(0);
    }

    @Test
    public void verifiedUserSetsTheLocksNewPassword() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        // the signed-in user, whose id the password's hash takes
        PreferenceUtil.setInt(ApplicationProvider.getApplicationContext(), "pre_user_id", (int) CloudServer.state.userId);
        // Only the uuid is set; the device reaches the screen as the ext_device_info extra.
        DeviceItem lock = new DeviceItem();
        lock.uuid = LOCK;
        LockBellSetPasswordSuccessActivity done = Robolectric.buildActivity(LockBellSetPasswordSuccessActivity.class,
                new Intent().putExtra("ext_device_info", lock)).setup().get();
        // The forget link starts the verify screen, which is then built from the shadow's next
        // started intent.
        done.findViewById(R.id.tv_forget).performClick();
        // no one-tap sign-in here: the account gets a code instead
        UserVerifyActivity verify = Robolectric.buildActivity(UserVerifyActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        // The account is taken from the cloud's state so the code goes to an account the cloud
        // knows.
        String account = CloudServer.state.account;
        ((TGEditText) verify.findViewById(R.id.editText)).setText(account);
        // Dropping any earlier code makes the wait below end only once a fresh code has been sent.
        CloudServer.state.codes.remove(account);
        ((TGEditText) verify.findViewById(R.id.editText)).getCodeText().performClick();
        StandInApp.waitFor(() -> AccountApiHandlers.codeSentTo(account) != null);
        ((TGEditText) verify.findViewById(R.id.editText2)).setText(AccountApiHandlers.codeSentTo(account));
        // A correct code moves on to the set-password screen; that may happen after the click
        // returns, so the intent is polled.
        verify.findViewById(R.id.login).performClick();
        // An array lets the lambda store the intent it finds, since a lambda cannot assign a
        // local.
        Intent[] next = new Intent[1];
        StandInApp.waitFor(() -> (next[0] = shadowOf(verify).getNextStartedActivity()) != null);
        assertEquals(LockBellSetPasswordActivity.class.getName(), next[0].getComponent().getClassName());

        LockBellSetPasswordActivity setPassword = Robolectric.buildActivity(LockBellSetPasswordActivity.class, next[0]).setup().get();
        ((TGEditText) setPassword.findViewById(R.id.editText)).setText("123456");
        ((TGEditText) setPassword.findViewById(R.id.editText2)).setText("654321");
        // Two different entries keep the submit button off; making them equal turns it on.
        assertFalse(setPassword.findViewById(R.id.login).isEnabled());
        ((TGEditText) setPassword.findViewById(R.id.editText2)).setText("123456");
        assertTrue(setPassword.findViewById(R.id.login).isEnabled());
        // Cleared so the toast read below is the one this submit shows.
        ShadowToast.reset();
        setPassword.findViewById(R.id.login).performClick();
        // The screen finishes once the cloud has accepted the new password.
        StandInApp.waitFor(setPassword::isFinishing);

        assertEquals(setPassword.getString(com.appbase.custom.R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        // The mismatched entry never became the password, so the cloud refuses it with its error
        // code, while the saved one gets a token.
        assertEquals("40001", openWith("654321"));
        assertEquals("ok", openWith("123456"));
    }
}
