/*
 * Drives PwdDialogFragmentHelper as a caller would: a listener collects the submitted passwords,
 * showPopupWindow opens the dialog, and setPwdResult is fed results one after another against that
 * same dialog. The order matters, because the wrong and timeout results must leave the dialog up
 * for the final OK result to close it.
 */
package com.tg.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.tg.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The lock bell's password window as the video call screen drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PwdDialogFragmentHelperTest {

    @Test
    public void passwordGoesToTheCheckAndOnlyAnOpenedLockClosesTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PwdDialogFragmentHelper helper = new PwdDialogFragmentHelper();
        List<String> checked = new ArrayList<>();
        helper.setLockBellPwdListener(new PwdDialogFragmentHelper.LockBellPwdListener() {
            @Override
            public void checkLockBellPassword(String text) {
                // Records each submitted password so the test can check exactly what reached the
                // check.
                checked.add(text);
            }

            @Override
            public void setPasswordText(String text) {
            }
        });
        helper.showPopupWindow(activity);
        // The helper shows a Dialog, and ShadowDialog hands back the most recent one so its views
        // can be found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.lock_bell_pwd_input);
        input.setText("1234");
        dialog.findViewById(R.id.lock_bell_pwd_submit).performClick();
        assertEquals(List.of("1234"), checked);

        // A result of 1 counts as a wrong password: the dialog stays open, the message shows the
        // wrong-password text and the input is cleared for another try.
        helper.setPwdResult(activity, 1);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.lock_bell_pwd_wrong),
                ((TextView) dialog.findViewById(R.id.lock_bell_pwd_result)).getText().toString());
        assertEquals("", input.getText().toString());

        // A timeout keeps the dialog up and replaces the message with the timeout text.
        helper.setPwdResult(activity, PwdDialogFragmentHelper.RESULT_TIMEOUT);
        assertEquals(activity.getString(R.string.lock_bell_pwd_timeout),
                ((TextView) dialog.findViewById(R.id.lock_bell_pwd_result)).getText().toString());

        // RESULT_OK dismisses the dialog.
        helper.setPwdResult(activity, PwdDialogFragmentHelper.RESULT_OK);
        assertFalse(dialog.isShowing());
    }
}
