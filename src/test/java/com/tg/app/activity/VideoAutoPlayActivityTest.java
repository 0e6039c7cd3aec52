/*
 * Checks the live view's auto play setting screen, reached by clicking its row in the tool box and
 * opened with the intent that click started. Tapping the Wi-Fi option must store 1 under
 * "autoPlayFlag" in preferences, show the Wi-Fi check mark and hide the mark of the other option.
 * After each test the flag is put back to 0, so the choice does not carry into later tests.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.account.ToolBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live view's auto play setting, opened from the side menu's tool box; the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class VideoAutoPlayActivityTest {
    private VideoAutoPlayActivity activity;

    @After
    public void forgetTheChoice() {
        PreferenceUtil.setInt(ApplicationProvider.getApplicationContext(), "autoPlayFlag", 0);
    }

    @Test
    public void wifiOnlyChoiceIsKeptAndMarked() {
        ToolBoxActivity tools = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
        tools.findViewById(R.id.tool_video_auto_play).performClick();
        // Opening the screen from this recorded intent gives it whatever extras the tool box row
        // sends.
        Intent intent = shadowOf(tools).getNextStartedActivity();
        activity = Robolectric.buildActivity(VideoAutoPlayActivity.class, intent).setup().get();

        activity.findViewById(R.id.wifi).performClick();

        // The choice is read back from preferences, not from the screen, so the test shows it was
        // stored.
        assertEquals(1, PreferenceUtil.getInt(activity, "autoPlayFlag"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_choose).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.g4g_wifi).getVisibility());
        // Both screens are finished, so neither stays open past the test.
        activity.finish();
        tools.finish();
    }
}
