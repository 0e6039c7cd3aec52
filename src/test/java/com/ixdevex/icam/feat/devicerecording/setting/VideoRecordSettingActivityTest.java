/*
 * Starts VideoRecordSettingActivity through its static start method from a plain activity, then
 * builds the page from the intent that call records. It checks the quality options, the record
 * type dialog, and what becomes of that dialog on recreate. open waits until the view model stops
 * loading, so each test begins from values read from the camera. Read-back is checked by opening a
 * second page on the same uuid.
 */
package com.ixdevex.icam.feat.devicerecording.setting;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdevex.icam.feat.devicerecording.R;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The recording settings page, opened by its own starter (nothing in the app opens it): a quality picked on it is read back, and a record type picked in its type dialog is taken by the camera. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordSettingActivityTest {

    private static VideoRecordSettingActivity open(String uuid) throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric, start only records the intent on home; getNextStartedActivity hands
        // it to buildActivity, so the page gets the extras start put in.
        VideoRecordSettingActivity.start(home, new DeviceItem(uuid));
        VideoRecordSettingActivity page = Robolectric.buildActivity(VideoRecordSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> !page.getViewModel().getState().isLoading());
        return page;
    }

    @Test
    public void theSecondQualityPickedIsShownAgain() throws Exception {
        String uuid = "CAM-REC-PAGE";
        VideoRecordSettingActivity page = open(uuid);
        ViewGroup qualities = page.findViewById(R.id.definitionOptions);
        // A camera never set answers zeros: the first quality.
        assertTrue(qualities.getChildAt(0).isSelected());
        qualities.getChildAt(1).performClick();
        // Waits for both loading to end and index 1 to be stored, so the second page reads the
        // finished write.
        await(() -> !page.getViewModel().getState().isLoading() && page.getViewModel().getState().getDefinitionIndex() == 1);

        VideoRecordSettingActivity again = open(uuid);
        assertTrue(((ViewGroup) again.findViewById(R.id.definitionOptions)).getChildAt(1).isSelected());
        page.finish();
        again.finish();
    }

    @Test
    public void typeDialogListsTheTypesAndThePickedOneIsTaken() throws Exception {
        VideoRecordSettingActivity page = open("CAM-REC-TYPE-DIALOG");
        // Captured once: the type list and its labels are read from this state later, while the
        // current record type is read fresh from the view model.
        VideoRecordSettingUiState state = page.getViewModel().getState();
        page.findViewById(R.id.type).performClick();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("video_record_type") != null);
        RecyclerView rows = page.getSupportFragmentManager().findFragmentByTag("video_record_type").requireView().findViewById(R.id.options);
        // Lays out the dialog's list so view holders exist for the positions read below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int count = state.getRecordTypeList().size();
        // One row per entry of the view model's type list.
        assertEquals(count, rows.getAdapter().getItemCount());
        // A camera never set answers zeros: it records nothing, the last type.
        assertTrue(rows.findViewHolderForAdapterPosition(count - 1).itemView.isSelected());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Each list entry pairs a record type value (first) with its label (second); the dialog
        // must also have closed after the pick.
        await(() -> page.getViewModel().getState().getRecordType() == state.getRecordTypeList().get(0).getFirst()
                && page.getSupportFragmentManager().findFragmentByTag("video_record_type") == null);
        // The page's type row now shows the label of the entry picked.
        assertEquals(state.getRecordTypeList().get(0).getSecond(), ((TextView) page.findViewById(R.id.type)).getText().toString());
        page.finish();
    }

    @Test
    public void typeDialogOpenWhenThePageIsRecreatedCloses() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VideoRecordSettingActivity.start(home, new DeviceItem("CAM-REC-TYPE-RECREATE"));
        ActivityController<VideoRecordSettingActivity> page = Robolectric.buildActivity(VideoRecordSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        await(() -> !page.get().getViewModel().getState().isLoading());
        page.get().findViewById(R.id.type).performClick();
        await(() -> page.get().getSupportFragmentManager().findFragmentByTag("video_record_type") != null);
        page.recreate();
        // Lets the rebuilt activity settle; the dialog tag then finds nothing, so the open type
        // dialog is not carried over.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("video_record_type"));
        page.get().finish();
    }
}
