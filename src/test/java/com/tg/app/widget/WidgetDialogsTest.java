/*
 * Robolectric tests of the live view's smaller dialogs, each driven through clicks or a back
 * press. Most of them show the dialog and idle the main looper so the window and views are in
 * place. They then check visibility, window flags or the values handed to a listener. The last
 * test connects a Cs2Camera and waits on a latch for the connection. It keeps the camera's replies
 * of one type from the callback side, while the test thread waits for them through awaitLists.
 */
package com.tg.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.media.OnICameraListener;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.app.widget.timePicker.HourMinutePickerDialog;
import com.zaldefen.view.PtzView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The live view's dialogs: low water, feed pad, speed, preset menu, and the hour and minute picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetDialogsTest {

    /**
     * JUnit makes a new instance of the test class for each test, so every test gets its own
     * set-up activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * A PTZ listener that ignores every command, for dialogs whose pad is never touched.
     */
    private static final PtzView.OnPtzControlTouchListener NO_PTZ = new PtzView.OnPtzControlTouchListener() {
        @Override
        public void onLongCmd(int ptzCmd) {
        }

        @Override
        public void onShortCmd(int ptzCmd) {
        }

        @Override
        public void onStopCmd() {
        }
    };

    @Test
    public void lowWaterShowsUndimmedAndItsButtonClosesIt() {
        LowWaterDialog dialog = new LowWaterDialog(activity);
        dialog.show();
        idleMainLooper();
        // The shown window must have no FLAG_DIM_BEHIND bit.
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedDialogShowsTheFeedPadOnlyForFeeders() {
        // The boolean picks the pad: true shows the feed pad and hides the bottom-sheet pad, and
        // false shows the bottom-sheet pad.
        FeedControlDialog feeder = new FeedControlDialog(activity, 0, true, NO_PTZ);
        feeder.show();
        idleMainLooper();
        assertEquals(View.VISIBLE, feeder.getFeedPtzControl().getVisibility());
        assertEquals(View.GONE, feeder.getBottomSheetPtzControl().getVisibility());
        feeder.findViewById(R.id.close).performClick();
        assertFalse(feeder.isShowing());
        FeedControlDialog camera = new FeedControlDialog(activity, 0, false, NO_PTZ);
        camera.show();
        idleMainLooper();
        assertEquals(View.VISIBLE, camera.getBottomSheetPtzControl().getVisibility());
    }

    @Test
    public void downloadProgressShowsAtTheBottomUndimmedAndBackCancelsIt() {
        // set up as the cloud playback's download sets it up
        List<String> heard = new ArrayList<>();
        // Back may cancel the dialog but a touch outside may not. setDimBehind(false) is what the
        // flag check below relies on.
        DownloadProgressDialog dialog = new DownloadProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setDimBehind(false);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setOnCancelListener(d -> heard.add("cancelled"));
        dialog.show();
        idleMainLooper();
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, window.gravity);
        assertEquals(0, window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The layout's root sits under android.R.id.content, and the first child of that root is
        // the progress bar.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        // Because the dialog is cancelable, back cancels it, which runs the cancel listener and
        // dismisses it.
        dialog.onBackPressed();
        idleMainLooper();
        assertEquals(List.of("cancelled"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void speedRowGivesItsSpeedAndIsMarkedWhenOpenedAgain() {
        List<Integer> speeds = new ArrayList<>();
        List<String> labels = List.of("1X", "2X", "4X");
        // The method reference records the int that a row hands over. The same labels and the same
        // third argument are passed to the second instance as well.
        SpeedDialog dialog = SpeedDialog.newInstance(speeds::add, labels, "cloud");
        dialog.show(activity, "speed");
        idleMainLooper();
        RecyclerView rows = dialog.getViewBinding().speedRecyclerView;
        WidgetsTest.layout(rows, 600, 600);
        // Row 2, labelled 4X, gives the speed 4 as an int rather than its label.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleMainLooper();
        assertEquals(List.of(4), speeds);

        // A fresh instance with the same labels shows row 2 in the highlight colour, so the choice
        // outlives the first dialog.
        SpeedDialog again = SpeedDialog.newInstance(speeds::add, labels, "cloud");
        again.show(activity, "speed again");
        idleMainLooper();
        RecyclerView marked = again.getViewBinding().speedRecyclerView;
        WidgetsTest.layout(marked, 600, 600);
        TextView fourTimes = marked.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.speedText);
        assertEquals(Color.parseColor("#FF3BBEFF"), fourTimes.getCurrentTextColor());
    }

    @Test
    public void presetMenuNamesThePointAndHandsTheChoiceOn() {
        TGApplicationBase.init(activity.getApplication());
        List<String> heard = new ArrayList<>();
        PrePositionListDialog menu = new PrePositionListDialog(activity).builder(2, 0);
        menu.setListener((view, position, mode) -> heard.add(position + "/" + mode));
        menu.show();
        idleMainLooper();
        // For the first builder value 2, the first text contains 3, and the second text is hidden.
        assertTrue(menu.firstText.getText().toString().contains("3"));
        assertEquals(View.GONE, menu.secondText.getVisibility());
        // Clicking the third text hands on the builder's two values as "2/0" and closes the menu.
        menu.thirdText.performClick();
        assertEquals(List.of("2/0"), heard);
        assertFalse(menu.dialog.isShowing());
    }

    @Test
    public void hourMinutePickerClampsTheTimeAndSubmitsIt() {
        List<String> heard = new ArrayList<>();
        // A null title falls back to the week_time_select string. The hour 25 is clamped to 23,
        // while the minute 7 is kept.
        HourMinutePickerDialog picker = new HourMinutePickerDialog(activity)
                .setDialogTitle(null)
                .setInitialTime(25, 7)
                .setOnTimeSelectedListener((hour, minute, formatted) -> {
                    heard.add(hour + " " + minute + " " + formatted);
                    // The listener is a Kotlin function type, so the Java lambda has to return
                    // Unit.
                    return kotlin.Unit.INSTANCE;
                });
        picker.show();
        idleMainLooper();
        assertEquals(activity.getString(com.appbase.custom.R.string.week_time_select),
                ((TextView) picker.findViewById(R.id.dialogTvTitle)).getText().toString());
        picker.findViewById(R.id.dialogTvSubmit).performClick();
        // Submit reports the hour, the minute and the zero-padded text, here "23 7 23:07", and
        // closes the picker.
        assertEquals(List.of("23 7 23:07"), heard);
        assertFalse(picker.isShowing());
    }

    @Test
    public void presetSheetNamesANewPointSendsItToTheCameraAndEntersDeleteMode() throws Exception {
        TGApplicationBase.init(activity.getApplication());
        Camera camera = new Cs2Camera("CAM-SHEET");
        CountDownLatch connected = new CountDownLatch(1);
        // A copy-on-write list, so the camera's callback can add replies while the test thread
        // reads the size.
        List<byte[]> lists = new CopyOnWriteArrayList<>();
        camera.registerICameraListenerAndConnect(new OnICameraListener() {
            @Override
            public void receiveIOCtrlData(int type, byte[] data) {
                // Only replies of this one type are kept, and their count is what awaitLists waits
                // on.
                if (type == 0x0453) {
                    lists.add(data);
                }
            }

            @Override
            public void receiveUpdateConnectStates(int state) {
                // The latch counts down on a state change after which the camera reports that it
                // is connected. The test fails if that takes more than 5 seconds.
                if (camera.isConnected()) {
                    connected.countDown();
                }
            }
        });
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        PrePositionDialog sheet = new PrePositionDialog(activity, null, d -> { });
        sheet.setCamera(camera, (short) 0);
        sheet.show();
        // Showing the sheet leads to one reply of the kept type, and once that reply is handled
        // the delete button is still hidden.
        awaitLists(lists, 1);
        assertEquals(View.GONE, sheet.delBtn.getVisibility());

        // Clicking slot 0 opens a create dialog whose suggested name ends in 1.
        sheet.click(0);
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.pre_position_create_name);
        assertTrue(name.getText().toString().endsWith("1"));
        name.setText("Door");
        create.findViewById(R.id.pre_position_create_submit).performClick();
        assertEquals("Door", sheet.adapter.getPrePositions().get(0).name);
        // The list is requested again and the newest reply is parsed, so the name is checked as
        // the camera returns it and not only in the adapter.
        int before = lists.size();
        CameraHelper.getPresetPointsListCMD(camera, 0);
        awaitLists(lists, before + 1);
        assertEquals("Door", CameraHelper.getPresetPointsResp(lists.get(lists.size() - 1), true).get(0).name);

        // With one point saved the delete button shows, and pressing it switches the adapter into
        // edit mode.
        assertEquals(View.VISIBLE, sheet.delBtn.getVisibility());
        sheet.delBtn.performClick();
        assertTrue(sheet.adapter.isEditEnable());
        sheet.dismiss();
        camera.disconnect();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 seconds), until count replies are in, then
     * asserts that they are. The five short sleeps, each followed by a main-looper idle, let work
     * that the replies post to the main thread run before the caller reads the views.
     */
    private static void awaitLists(List<byte[]> lists, int count) throws InterruptedException {
        for (int i = 0; i < 100 && lists.size() < count; i++) {
            Thread.sleep(50);
        }
        assertTrue(lists.size() >= count);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
    }
}
