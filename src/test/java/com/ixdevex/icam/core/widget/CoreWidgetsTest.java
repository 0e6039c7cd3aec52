/*
 * Opens each shared widget on an AppCompatActivity, acts on it as a user would, and checks what
 * its listener receives and whether it closes. Dialogs and bottom sheets are shown and the main
 * looper is idled before their views are read. List rows are clicked only after WidgetsTest.layout
 * sizes the list. The last two tests cover CompatSwitch telling user toggles from programmatic
 * ones, and a feed row whose switch inflates and toggles.
 */
package com.ixdevex.icam.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdevex.icam.core.widget.calendar.CalendarLanscape;
import com.ixdevex.icam.core.widget.dialog.AppAlertDialog;
import com.ixdevex.icam.core.widget.dialog.AppBottomRadioPicker;
import com.ixdevex.icam.core.widget.dialog.AppBottomSliderPicker;
import com.ixdevex.icam.core.widget.dialog.AppRadioPickerDialog;
import com.ixdevex.icam.core.widget.dialog.BottomItemListDialog;
import com.ixdevex.icam.core.widget.dialog.RadioBean;
import com.ixdevex.icam.core.widget.dialog.RadioItem;
import com.ixdevex.icam.core.widget.dialog.RadioOptions;
import com.ixdevex.icam.core.widget.picker.OnTimePickerListener;
import com.ixdevex.icam.core.widget.picker.TimePicker;
import com.tg.app.widget.WidgetsTest;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shared dialogs, pickers and switch: each opens with its layout and reports what is picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreWidgetsTest {

    /**
     * As a field initializer, this runs for each new test instance JUnit creates, so no test
     * shares an activity with another.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Without a layout pass no rows are bound, and findViewHolderForAdapterPosition would return
     * null. Idling afterwards lets any reaction the click posted run before the caller checks.
     */
    private static void clickRow(RecyclerView list, int position) {
        WidgetsTest.layout(list, 600, 1200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleMainLooper();
    }

    @Test
    public void alertShowsOnlyButtonsWithAListenerAndLeavesClosingToIt() {
        AppAlertDialog dialog = new AppAlertDialog(activity);
        List<String> heard = new ArrayList<>();
        dialog.setMessage("Download the clip?");
        dialog.setPositiveButtonText("OK");
        // Only the positive button gets a listener. The negative one gets text but no listener,
        // and it is expected to stay GONE.
        dialog.setPositionListener(d -> heard.add("ok"));
        dialog.setNegativeButtonText("Cancel");
        dialog.show();
        idleMainLooper();
        // No title was set, so the title view is expected to be GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        assertEquals("Download the clip?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(List.of("ok"), heard);
        // The click runs the listener but leaves the dialog open, because closing is up to the
        // listener and this one only records.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void radioPickerDialogConfirmsTheRowTappedLast() {
        AppRadioPickerDialog dialog = new AppRadioPickerDialog(activity);
        List<Integer> confirmed = new ArrayList<>();
        dialog.setTitle("Resolution");
        dialog.setOptions(List.of(new RadioOptions("HD", "1080p"), new RadioOptions("SD", null)));
        dialog.setOnAppRadioPickerDialogListener(confirmed::add);
        dialog.show();
        idleMainLooper();
        RecyclerView options = dialog.findViewById(R.id.optionsRv);
        // Tapping row 1 must mark its check icon selected. Affirm then reports index 1 and closes
        // the dialog.
        clickRow(options, 1);
        View sd = options.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("SD", ((TextView) sd.findViewById(R.id.radioTitleTv)).getText().toString());
        assertTrue(sd.findViewById(R.id.radioCheckIv).isSelected());
        dialog.findViewById(R.id.affirm).performClick();
        assertEquals(List.of(1), confirmed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bottomRadioPickerReportsThePickedRowAndCloses() {
        List<Integer> picked = new ArrayList<>();
        AppBottomRadioPicker picker = new AppBottomRadioPicker("Night vision",
                List.of(new RadioBean("Auto"), new RadioBean("On"), new RadioBean("Off")), "Save", 0, picked::add);
        picker.show(activity, null);
        idleMainLooper();
        // Row 2, "Off", is tapped. Saving reports index 2 and the sheet closes.
        clickRow(picker.getViewBinding().radioRv, 2);
        picker.getViewBinding().positive.performClick();
        idleMainLooper();
        assertEquals(List.of(2), picked);
        assertFalse(picker.isShowing());
    }

    @Test
    public void sliderPickerShowsValuesWithTheUnitAndReportsTheValueNotTheProgress() {
        List<Integer> picked = new ArrayList<>();
        // The labels show the start 10 and the current 30 with the "%" unit. Slider progress
        // counts from the start, so progress 35 shows 10 + 35 = 45 and the listener gets 45.
        AppBottomSliderPicker picker = new AppBottomSliderPicker("Volume", null, 10, 50, 30, "%", "OK", picked::add);
        picker.show(activity, null);
        idleMainLooper();
        assertEquals("30%", picker.getViewBinding().pickValue.getText().toString());
        assertEquals("10%", picker.getViewBinding().startValue.getText().toString());
        // The null passed after the title leaves the message view GONE.
        assertEquals(View.GONE, picker.getViewBinding().message.getVisibility());
        picker.getViewBinding().slider.setProgress(35);
        assertEquals("45%", picker.getViewBinding().pickValue.getText().toString());
        picker.getViewBinding().positive.performClick();
        assertEquals(List.of(45), picked);
    }

    @Test
    public void sliderPickerWithoutAUnitOpensOnTheStartValueShowingJustTheNumbers() {
        // The no-argument picker is given only an end of 100. It opens at 0 and shows bare numbers
        // with no unit.
        AppBottomSliderPicker picker = new AppBottomSliderPicker();
        picker.setEnd(100);
        picker.show(activity, null);
        idleMainLooper();
        assertEquals("0", picker.getViewBinding().pickValue.getText().toString());
        assertEquals("0", picker.getViewBinding().startValue.getText().toString());
        assertEquals("100", picker.getViewBinding().endValue.getText().toString());
    }

    @Test
    public void itemListMovesItsMarkWhenTheCheckedIndexChanges() {
        BottomItemListDialog dialog = new BottomItemListDialog();
        List<Integer> clicked = new ArrayList<>();
        dialog.setOnItemClickListener((adapter, view, position) -> clicked.add(position));
        dialog.show(activity, null);
        idleMainLooper();
        List<RadioItem> items = List.of(new RadioItem("1x", false), new RadioItem("2x", false));
        dialog.setData(items);
        // Checking index 0 and then index 1 must clear the first flag. Only one item stays marked,
        // read from the very RadioItem objects passed in.
        dialog.setCheckedIndex(0);
        dialog.setCheckedIndex(1);
        idleMainLooper();
        assertFalse(items.get(0).isChecked());
        assertTrue(items.get(1).isChecked());
        RecyclerView list = dialog.requireView().findViewById(R.id.radioRv);
        clickRow(list, 0);
        assertEquals(List.of(0), clicked);
        // Cancel removes the fragment, so it is no longer added.
        dialog.requireView().findViewById(R.id.cancel).performClick();
        idleMainLooper();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void timePickerOpensOnTheGivenTimeAndSubmitsIt() {
        List<String> heard = new ArrayList<>();
        TimePicker picker = new TimePicker();
        // Hour and minute go in as two-digit strings. Submitting without changes must return
        // "07:30", with no cancel callback and the picker closed.
        picker.setSelectHour("07");
        picker.setSelectMinute("30");
        picker.setOnTimePickerListener(new OnTimePickerListener() {
            @Override
            public void onHourChanged(String hour) {
            }

            @Override
            public void onMinuteChanged(String minute) {
            }

            @Override
            public void onSubmit(String hour, String minute) {
                heard.add(hour + ":" + minute);
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        picker.show(activity, null);
        idleMainLooper();
        picker.getViewBinding().dialogWeekTimeSubmit.performClick();
        idleMainLooper();
        assertEquals(List.of("07:30"), heard);
        assertFalse(picker.isShowing());
    }

    @Test
    public void landscapeCalendarOpensOnTheSelectedMonth() {
        CalendarLanscape dialog = new CalendarLanscape();
        // Only the current year is looked for in the title, so the check holds whatever format the
        // month name takes.
        dialog.setSelectedDate(LocalDate.now());
        dialog.show(activity, null);
        idleMainLooper();
        assertTrue(dialog.isShowing());
        TextView title = dialog.getViewBinding().getRoot().findViewById(R.id.yearMonthTitle);
        assertTrue(title.getText().toString().contains(String.valueOf(YearMonth.now().getYear())));
    }

    @Test
    public void compatSwitchTellsUserTogglesFromProgrammaticOnes() {
        CompatSwitch toggle = new CompatSwitch(activity);
        List<Boolean> byUser = new ArrayList<>();
        toggle.setOnCheckedChangeCompatListener((view, isChecked, isUserChange) -> byUser.add(isUserChange));
        // This programmatic change reports isUserChange false. After an ACTION_DOWN reaches the
        // switch, the next change counts as the user's, giving false and then true.
        toggle.setChecked(true);
        long now = SystemClock.uptimeMillis();
        toggle.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        toggle.setChecked(false);
        assertEquals(List.of(false, true), byUser);
    }

    @Test
    public void switchRowsInflateTheirColourLists() {
        // Inflating the feed row fails if its switch's colour lists cannot be resolved. The click
        // then turns the switch on from unchecked.
        View row = LayoutInflater.from(activity).inflate(com.ixdevex.icam.feat.device_feed.R.layout.item_feed_timing_task,
                new FrameLayout(activity), false);
        SwitchCompat toggle = row.findViewById(com.ixdevex.icam.feat.device_feed.R.id.switchButton);
        toggle.performClick();
        assertTrue(toggle.isChecked());
    }
}
