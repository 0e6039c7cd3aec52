/*
 * Opens the camera view screen, shows a PtzControlDialog over it with a listener that records pad
 * commands, and checks the sheet's height, the commands a tap sends and the close button. The
 * sheet is expected to be as tall as the player's container plus 98 dp converted to pixels.
 */
package com.tg.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.brirolin.base.toolkit.DimenUtil;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.zaldefen.view.PtzControlViewTest;
import com.zaldefen.view.PtzView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The PTZ pad sheet over the live view, opened directly: nothing in the app creates it yet. */
@RunWith(RobolectricTestRunner.class)
public class PtzControlDialogTest {

    @Test(timeout = 120000)
    public void sheetSizedToThePlayerSendsPadCommandsAndClosesOnItsButton() throws Exception {
        CameraViewActivity activity = CameraViewActivityTest.open();
        List<String> commands = new ArrayList<>();
        PtzControlDialog dialog = new PtzControlDialog(activity, PtzControlViewTest.recorder(commands));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest shown dialog is searched because the close button's parent is the sheet whose
        // layout height is checked.
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ptz_control_close);
        View sheet = (View) close.getParent();
        assertEquals(activity.getContainerHeight() + DimenUtil.dp2px(activity, 98), sheet.getLayoutParams().height);

        // a tap on the pad's left edge
        dialog.ptzControlView.layout(0, 0, 200, 200);
        // A down and an up at x 10, y 100 on the 200 by 200 pad. The down sends a long left
        // command and the up a short left one, in that order.
        PtzControlViewTest.touch(dialog.ptzControlView, MotionEvent.ACTION_DOWN, 10, 100);
        PtzControlViewTest.touch(dialog.ptzControlView, MotionEvent.ACTION_UP, 10, 100);
        assertEquals(List.of("long" + PtzView.AVIOCTRL_PTZ_LEFT, "short" + PtzView.AVIOCTRL_PTZ_LEFT), commands);

        assertTrue(dialog.isShowing());
        close.performClick();
        assertFalse(dialog.isShowing());
        // Tears down the screen opened at the start of the test.
        CameraViewActivityTest.close();
    }
}
