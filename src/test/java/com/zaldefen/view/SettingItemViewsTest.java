/*
 * Three Robolectric checks on common widgets. A switch row takes its label and divider from an
 * AttributeSet and toggles both the divider and its checked state. A loading dialog's frame
 * animation runs only while the dialog is shown. RangeSeekBar clamps and snaps values that are set
 * from code and reports each one. The tests read the views' package-visible fields, such as
 * nameText, mLineView and loadingIcon, directly.
 */
package com.zaldefen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.module.commonui.R;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingItemViewsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void switchRowReadsItsAttributesAndTogglesItsLine() {
        // The attribute values are given as strings, and the row parses "true" as the line's
        // visibility.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.switch_text_name, "Night vision")
                .addAttribute(R.attr.switch_line_visibility, "true")
                .build();
        SettingItemSwitchView row = new SettingItemSwitchView(context, attrs);
        assertEquals("Night vision", row.nameText.getText().toString());
        assertEquals(View.VISIBLE, row.mLineView.getVisibility());
        // Hiding the line gives GONE, not INVISIBLE, so the line takes no space in the row.
        row.showLine(false);
        assertEquals(View.GONE, row.mLineView.getVisibility());
        row.setChecked(true);
        assertTrue(row.isChecked());
    }

    @Test
    public void loadingDialogAnimatesWhileShown() {
        LoadingDialog dialog = new LoadingDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        dialog.show();
        // Running the main looper to idle lets any work that show queued run before the animation
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AnimationDrawable) dialog.loadingIcon.getDrawable()).isRunning());
        dialog.dismiss();
        // The looper is idled again for the same reason after dismiss.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((AnimationDrawable) dialog.loadingIcon.getDrawable()).isRunning());
    }

    @Test
    public void rangeSeekBarClampsSnapsAndReportsProgrammaticChanges() {
        RangeSeekBar bar = new RangeSeekBar(context);
        // With a range of 1 to 5 and 4 steps, each step is (5 - 1) / 4 = 1, so values snap to 1,
        // 2, 3, 4 or 5.
        bar.setRange(1, 5);
        bar.setSteps(4);
        List<String> changes = new ArrayList<>();
        bar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                changes.add(leftValue + "/" + rightValue + "/" + isFromUser);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        // 2.4 snaps to the nearest step, 2.0.
        bar.setProgress(2.4f);
        // 9 lies above the maximum and clamps to 5.
        bar.setProgress(9f);
        // Each call from code is reported once with isFromUser false, and the left and right
        // values are equal.
        assertEquals(List.of("2.0/2.0/false", "5.0/5.0/false"), changes);
        // The left thumb stores the clamped 5, not the requested 9.
        assertEquals(5f, bar.getLeftSeekBar().getProgress(), 0f);
    }
}
