package com.tg.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.login.R;
import com.tg.login.view.TGEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.cloud.AccountApiHandlers;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The register and forgotten-password screens: a code sent to the account, typed back, a password set. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void startCloud() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
    }

    @After
    public void restoreAccount() {
        CloudServer.state.account = "user@example.com";
        CloudServer.state.password = "secret123";
    }

    /** Opens the screen from the login screen's link (register_user or forgetpw) and has a code sent. */
    private static RegisterActivity sendCode(int link, String account) throws InterruptedException {
        // Each call builds its own login screen, so the link's intent is the only one it has
        // started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        TGEditText accountEdit = register.findViewById(R.id.editText);
        accountEdit.setText(account);
        // Cleared before the request so the awaited toast comes from this request.
        ShadowToast.reset();
        accountEdit.getCodeText().performClick();
        // The cloud keeps the code before its answer reaches the screen, which then tells of it.
        StandInApp.waitFor(() -> AccountApiHandlers.codeSentTo(account) != null && ShadowToast.getTextOfLatestToast() != null);
        return register;
    }

    @Test
    public void newAccountRegistersWithTheSentCodeThenLogsIn() throws Exception {
        String account = "new@example.com";
        // Any code already kept for this account is dropped so codeSentTo returns only the one
        // sent now.
        CloudServer.state.codes.remove(account);
        RegisterActivity register = sendCode(R.id.register_user, account);
        ((TGEditText) register.findViewById(R.id.editText2)).setText(AccountApiHandlers.codeSentTo(account));
        ((CheckBox) register.findViewById(R.id.protocol_checkbox)).setChecked(true);
        // Sending the code and a ticked protocol box lets the register step go ahead.
        register.findViewById(R.id.login).performClick();
        Intent[] next = new Intent[1];
        // The intent is kept through the array because a lambda cannot assign a local; it appears
        // once the cloud has checked the code.
        StandInApp.waitFor(() -> (next[0] = shadowOf(register).getNextStartedActivity()) != null);
        assertEquals(SetPasswordActivity.class.getName(), next[0].getComponent().getClassName());

        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, next[0]).setup().get();
        ((TGEditText) setPassword.findViewById(R.id.editText)).setText("firstSecret1");
        ((TGEditText) setPassword.findViewById(R.id.editText2)).setText("firstSecret1");
        setPassword.findViewById(R.id.login).performClick();
        // Waits for a dialog that has the positive button, shown once the password is set.
        StandInApp.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        // Confirming the dialog returns to the login screen.
        Intent login = shadowOf(setPassword).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The cloud now holds the new account with the new password, which @After undoes.
        assertEquals(account, CloudServer.state.account);
        assertNotNull(CloudServer.state.login(account, "firstSecret1"));
    }

    @Test
    public void forgottenPasswordScreenRefusesAMissingOrExpiredCode() throws Exception {
        String account = "user@example.com";
        RegisterActivity reset = sendCode(R.id.forgetpw, account);
        // With no code typed the screen refuses with its input_code message at once, as no wait
        // comes before the check.
        reset.findViewById(R.id.login).performClick();
        assertEquals(reset.getString(com.appbase.custom.R.string.input_code), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The code's entry keeps a time in milliseconds in its second slot; moving it back an hour
        // (3,600,000 ms) makes the cloud treat the still-matching code as expired.
        CloudServer.state.codes.get(account)[1] -= Duration.ofHours(1).toMillis();
        ((TGEditText) reset.findViewById(R.id.editText2)).setText(AccountApiHandlers.codeSentTo(account));
        reset.findViewById(R.id.login).performClick();
        StandInApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("verification code expired", ShadowToast.getTextOfLatestToast());
        // An expired code starts no screen.
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
