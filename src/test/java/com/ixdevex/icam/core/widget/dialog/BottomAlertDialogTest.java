/*
 * Exercises the bottom alert dialog built through its Builder and the number picker dialog, each
 * shown in a fresh Robolectric activity with the main looper drained after showing. The alert test
 * checks which buttons become visible and the order of callbacks. The picker tests check that an
 * out-of-range selection fails once shown, and that tryDismiss closes a shown picker.
 */
package com.ixdevex.icam.core.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdevex.icam.core.widget.picker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BottomAlertDialogTest {

    /**
     * A fresh activity for each test, so no dialog or fragment state carries over between tests.
     */
    private static AppCompatActivity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void buttonsShowOnlyWithListenersAndNotPromptToggles() {
        AppCompatActivity activity = activity();
        List<String> events = new ArrayList<>();
        // The negative button is given an empty label and is expected to be GONE, while the
        // labelled positive button is expected VISIBLE; both have listeners.
        BottomAlertDialog dialog = new BottomAlertDialog.Builder()
                .setTitle("Title")
                .setMessage("Message")
                .setPositiveButton("OK", d -> events.add("positive"))
                .setNegativeButton("", d -> events.add("negative"))
                .setNotPromptButton(false, checked -> events.add("checked=" + checked))
                .build();
        dialog.show(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getViewBinding().positiveButton.getVisibility());
        assertEquals(View.GONE, dialog.getViewBinding().negativeButton.getVisibility());
        // The not-prompt box starts unchecked, as false is passed above, so one click reports
        // checked=true, and it is logged before the positive click.
        dialog.getViewBinding().notPrompt.performClick();
        dialog.getViewBinding().positiveButton.performClick();
        assertEquals(List.of("checked=true", "positive"), events);
    }

    @Test
    public void numberPickerRejectsSelectionOutsideRange() {
        AppCompatActivity activity = activity();
        NumberPicker picker = new NumberPicker();
        picker.setMin(1);
        picker.setMax(3);
        // 5 lies outside 1 to 3. setSelected sits outside the try, so the error is expected from
        // show or from the looper run after it, not from the setter.
        picker.setSelected(5);
        boolean thrown = false;
        try {
            picker.show(activity, null);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            // A null message or a different message leaves thrown false, so only this range error
            // lets the test pass.
            thrown = e.getMessage() != null && e.getMessage().contains("selected is not between");
        }
        assertTrue(thrown);
    }

    @Test
    public void tryDismissClosesAShownPicker() {
        AppCompatActivity activity = activity();
        NumberPicker picker = new NumberPicker();
        picker.setMin(1);
        picker.setMax(3);
        // 2 lies within 1 to 3, so showing must succeed.
        picker.setSelected(2);
        picker.show(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isShowing());
        picker.tryDismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
    }
}
