/*
 * Drives LoginActivity under Robolectric with both text fields filled and the terms checkbox
 * cleared, so the login click must raise AgreeDialog instead of starting another activity.
 * Clicking the dialog's confirm button and idling the main looper must close the dialog and tick
 * the box. A full pause, stop, restart, start and resume cycle must then leave the box ticked.
 * CloudServer.start and EnvironmentProxy.initStatic are called before the activity is built.
 */
package com.tg.login.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.login.R;
import com.tg.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.cloud.CloudServer;

/** Login tapped before the terms are ticked: the agreement dialog asks, and its yes ticks them for good. */
@RunWith(RobolectricTestRunner.class)
public class AgreeDialogTest {

    @Test
    public void agreeingInTheDialogTicksTheTermsAndKeepsThemTicked() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((TGEditText) login.findViewById(R.id.editText)).setText("user@example.com");
        ((TGEditText) login.findViewById(R.id.editText2)).setText("secret123");
        CheckBox terms = login.findViewById(R.id.protocol_checkbox);
        // Clearing the box here means the dialog path is taken whatever state the layout starts it
        // in.
        terms.setChecked(false);
        login.findViewById(R.id.login).performClick();
        AgreeDialog dialog = (AgreeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No activity has been started, so the click stopped at the dialog and did not go on to
        // sign in.
        assertNull(shadowOf(login).getNextStartedActivity());

        dialog.findViewById(R.id.btnConfirm).performClick();
        // Runs the work the confirm click posted to the main looper before the dialog and box are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(terms.isChecked());
        // Cycling through stop and restart would expose any step of onStart or onResume that
        // unticks the box.
        controller.pause().stop().restart().start().resume();
        assertTrue(terms.isChecked());
        controller.pause().stop().destroy();
    }
}
