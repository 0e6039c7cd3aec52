package com.tg.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.appcommon.android.EcKey;
import com.tg.data.bean.DeviceItem;
import com.tg.login.R;
import com.tg.login.view.TGEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.cloud.AccountApiHandlers;
import stub.cloud.CloudServer;

/** A lock bell's forgotten password: the account verified with a sent code, a new numeric password set twice. */
@RunWith(RobolectricTestRunner.class)
public class LockBellSetPasswordActivityTest {
    private static final String LOCK = "CAM000000001";

    @After
    public void restoreLockPassword() {
        CloudServer.state.devices.get(LOCK).password = "admin123";
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void verifiedUserSetsTheLocksNewPassword() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        DeviceItem lock = new DeviceItem();
        lock.uuid = LOCK;
        LockBellSetPasswordSuccessActivity done = Robolectric.buildActivity(LockBellSetPasswordSuccessActivity.class,
                new Intent().putExtra("ext_device_info", lock)).setup().get();
        done.findViewById(R.id.tv_forget).performClick();
        // no one-tap sign-in here: the account gets a code instead
        UserVerifyActivity verify = Robolectric.buildActivity(UserVerifyActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        String account = CloudServer.state.account;
        ((TGEditText) verify.findViewById(R.id.editText)).setText(account);
        CloudServer.state.codes.remove(account);
        ((TGEditText) verify.findViewById(R.id.editText)).getCodeText().performClick();
        idleUntil(() -> AccountApiHandlers.codeSentTo(account) != null);
        ((TGEditText) verify.findViewById(R.id.editText2)).setText(AccountApiHandlers.codeSentTo(account));
        verify.findViewById(R.id.login).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(verify).getNextStartedActivity()) != null);
        assertEquals(LockBellSetPasswordActivity.class.getName(), next[0].getComponent().getClassName());

        LockBellSetPasswordActivity setPassword = Robolectric.buildActivity(LockBellSetPasswordActivity.class, next[0]).setup().get();
        ((TGEditText) setPassword.findViewById(R.id.editText)).setText("123456");
        ((TGEditText) setPassword.findViewById(R.id.editText2)).setText("654321");
        assertFalse(setPassword.findViewById(R.id.login).isEnabled());
        ((TGEditText) setPassword.findViewById(R.id.editText2)).setText("123456");
        assertTrue(setPassword.findViewById(R.id.login).isEnabled());
        ShadowToast.reset();
        setPassword.findViewById(R.id.login).performClick();
        idleUntil(setPassword::isFinishing);

        String userId = String.valueOf(PreferenceUtil.getInt(setPassword, "pre_user_id"));
        assertEquals(EcKey.calcH1("123456", userId, LOCK), CloudServer.state.devices.get(LOCK).password);
        assertEquals(setPassword.getString(com.appbase.custom.R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
    }
}
