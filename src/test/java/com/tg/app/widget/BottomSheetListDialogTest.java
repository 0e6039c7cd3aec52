/*
 * Robolectric tests that fill a BottomSheetListDialog through CameraBottomSheetDialogHelper and
 * check its rows, its check marks and what its listeners receive. Each test builds a fresh
 * AppCompatActivity and a dialog. It hands the helper a list and a callback that records each
 * report as one space-joined string, then clicks a row and compares the recorded strings. The main
 * looper is idled wherever a show or a dismiss must take effect before the dialog's state is read.
 */
package com.tg.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tg.app.R;
import com.tg.app.helper.CameraBottomSheetDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The camera screen's bottom sheet, filled by its helper as the camera screen does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BottomSheetListDialogTest {

    /**
     * The row container inside the dialog's content. Its child index is the position the callbacks
     * report: child 3 reports 3, child 1 reports 1.
     */
    private static ViewGroup rows(BottomSheetListDialog dialog) {
        return dialog.findViewById(R.id.bottom_sheet_list_items);
    }

    @Test
    public void speedSheetChecksTheCurrentSpeedAndReportsTheChosenOnesCommand() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomSheetListDialog dialog = new BottomSheetListDialog(activity);
        List<String> heard = new ArrayList<>();
        // The first label is the current speed and is not a row of its own. Five labels give four
        // rows, with 2X second and 8X fourth, and the second row, matching the leading 2X, carries
        // the checked radio drawable.
        CameraBottomSheetDialogHelper.createSpeedSheetDialogHelper(dialog, Arrays.asList("2X", "1X", "2X", "4X", "8X"),
                (cmd, text, value) -> heard.add(cmd + " " + text + " " + value));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(4, rows(dialog).getChildCount());
        View second = rows(dialog).getChildAt(1);
        assertEquals("2X", ((TextView) second.findViewById(R.id.bottom_sheet_item_title)).getText().toString());
        assertEquals(R.drawable.basic_radio_btn_yes,
                shadowOf(((ImageView) second.findViewById(R.id.bottom_sheet_item_check)).getDrawable()).getCreatedFromResId());

        // Clicking the fourth row reports command 6, its label 8X and its index 3 as "6 8X 3", and
        // the dialog is dismissed afterwards.
        rows(dialog).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("6 8X 3"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsSheetReportsTheRowIdAndTheCancelRowReportsNothing() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomSheetListDialog dialog = new BottomSheetListDialog(activity, "from_solar_video_mode");
        List<String> heard = new ArrayList<>();
        List<BottomSheetListDialog.BottomSheetItem> items = Arrays.asList(
                new BottomSheetListDialog.BottomSheetItem(10, 0, "Auto", "Records all day", true),
                new BottomSheetListDialog.BottomSheetItem(12, 0, "Events", "Records events", false));
        // Each row reports its item's first constructor argument, its title and its position, so
        // row 1 gives "12 Events 1".
        CameraBottomSheetDialogHelper.showSettingsBottomSheet(dialog, items, (id, title, position) -> heard.add(id + " " + title + " " + position));
        rows(dialog).getChildAt(1).performClick();
        assertEquals(List.of("12 Events 1"), heard);

        // The same dialog is shown again with a new listener, but only the cancel row is clicked,
        // so the list must keep just the single earlier entry.
        CameraBottomSheetDialogHelper.showSettingsBottomSheet(dialog, items, (id, title, position) -> heard.add("again"));
        dialog.findViewById(R.id.bottom_sheet_list_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, heard.size());
    }

    @Test
    public void resolutionSheetReportsCommandSevenWithTheChoicesIndex() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomSheetListDialog dialog = new BottomSheetListDialog(activity);
        List<String> heard = new ArrayList<>();
        CameraBottomSheetDialogHelper.createResolutionSheetDialogHelper(dialog, Arrays.asList("HD", "SD", "HD"), 1,
                (cmd, text, value) -> heard.add(cmd + " " + text + " " + value));
        // Three labels give two rows, so here too the leading entry does not get a row of its own.
        assertEquals(2, rows(dialog).getChildCount());
        assertEquals(R.drawable.basic_radio_btn_yes, shadowOf(((ImageView) rows(dialog).getChildAt(1)
                .findViewById(R.id.bottom_sheet_item_check)).getDrawable()).getCreatedFromResId());
        // Row 0 reports command 7 with label SD and its index 0.
        rows(dialog).getChildAt(0).performClick();
        assertEquals(List.of("7 SD 0"), heard);
    }
}
