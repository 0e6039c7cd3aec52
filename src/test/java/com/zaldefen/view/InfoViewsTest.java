/*
 * Robolectric checks of many small shared views: counters, device-card controls, setting rows
 * built from attribute sets, PTZ pads, the IP address boxes, the hidden tap counter and the talk
 * button. Each test builds its view fresh on the application context, or on a set-up Activity
 * where focus or permissions matter. Each then drives the view through its public setters, clicks
 * or synthetic touches and asserts on the visible result or on the callbacks it records.
 */
package com.zaldefen.view;

import static com.zaldefen.view.PtzControlViewTest.touch;
import static com.zaldefen.view.TimeRuleViewTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.module.commonui.R;
import com.tg.appcommon.android.TGApplicationBase;
import com.zaldefen.helper.BatteryHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

/** The home and device cards' small views, the setting rows, the PTZ pads, the IP boxes, the hidden tap counter and the talk button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InfoViewsTest {

    /**
     * Shared by all tests. Views that need a window, focus or a permission grant use a built
     * Activity instead.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * A count of 12 is capped to "(9+)", 3 shows as "(3)", and 0 hides the count. A click on the
     * icon reaches the listener exactly once.
     */
    @Test
    public void customerServiceCountStopsAtNineAndHidesAtZero() {
        CustomInfoView view = new CustomInfoView(context);
        List<String> taps = new ArrayList<>();
        view.setListener(v -> taps.add("tap"));
        view.setCustomText(12);
        assertEquals("(9+)", view.mCustomTv.getText().toString());
        view.setCustomText(3);
        assertEquals("(3)", view.mCustomTv.getText().toString());
        view.setCustomText(0);
        assertEquals(View.GONE, view.mCustomTv.getVisibility());
        view.mCustomIv.performClick();
        assertEquals(List.of("tap"), taps);
    }

    /**
     * Hiding the first control hides both its icon and its label, while the second label keeps its
     * text.
     */
    @Test
    public void deviceCardHidesAControlWithItsLabel() {
        DeviceCardInfoView card = new DeviceCardInfoView(context);
        card.setSecondText("Cloud");
        card.showFirstControl(false);
        assertEquals(View.GONE, card.getIvFirst().getVisibility());
        assertEquals(View.GONE, card.getTvFirst().getVisibility());
        assertEquals("Cloud", card.getTvSecond().getText().toString());
    }

    /**
     * The shown drawable's resource must equal BatteryHelper.batteryIcon(90, 0), so the icon
     * follows the 90 passed in. It is checked after setRecordType(1).
     */
    @Test
    public void deviceDataShowsTheBatteryOfTheLevelNotOfTheStatus() {
        DeviceDataView data = new DeviceDataView(context);
        data.updateBatteryStatus(0, 90, 100);
        data.setRecordType(1);
        assertEquals(BatteryHelper.batteryIcon(90, 0),
                shadowOf(data.ivBattery.getDrawable()).getCreatedFromResId());
    }

    /**
     * The app base is initialised first. Under the test's default locale, the label is hidden when
     * the view is built and stays hidden after the hibernate string is set.
     */
    @Test
    public void hibernateLabelHidesOutsideSimplifiedChinese() {
        TGApplicationBase.init((Application) context);
        HibernateCountdownView view = new HibernateCountdownView(context);
        assertEquals(View.GONE, view.getTextView().getVisibility());
        view.setText(context.getString(com.appbase.custom.R.string.device_hibernate));
        assertEquals(View.GONE, view.getTextView().getVisibility());
    }

    /**
     * An empty description hides its view. Leaving text mode hides the text but keeps "Live" in
     * it, and shows the icon.
     */
    @Test
    public void tabItemShowsTextOrIconAndDescriptionOnlyWhenGiven() {
        TabViewItemView item = new TabViewItemView(context);
        item.setText("Live");
        item.showDesc("");
        assertEquals(View.GONE, item.tvDesc.getVisibility());
        item.setTextMode(false);
        assertEquals(View.GONE, item.tvMessage.getVisibility());
        assertEquals(View.VISIBLE, item.ivIcon.getVisibility());
        assertEquals("Live", item.tvMessage.getText().toString());
    }

    /**
     * Reads the style from the font description that Robolectric's legacy typeface shadow keeps,
     * for example Typeface.BOLD.
     */
    private static int style(Typeface typeface) {
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getStyle();
    }

    /**
     * The attribute value "1" gives a bold face, and setTypeface(0) brings back normal.
     */
    @Test
    public void textViewTakesTheBoldFaceFromItsAttribute() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.text_typeface, "1").build();
        TGTextView text = new TGTextView(context, attrs);
        assertEquals(Typeface.BOLD, style(text.getTypeface()));
        text.setTypeface(0);
        assertEquals(Typeface.NORMAL, style(text.getTypeface()));
    }

    /**
     * A line-visibility attribute of "true" shows the divider. A click on the content area checks
     * the box, which starts unchecked.
     */
    @Test
    public void checkBoxRowsShowTheirNameMarkAndLine() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checkbox_text_name, "Human")
                .addAttribute(R.attr.checkbox_text_mark, "Only people")
                .addAttribute(R.attr.checkbox_line_visibility, "true")
                .build();
        SettingItemCheckBoxViewEx row = new SettingItemCheckBoxViewEx(context, attrs);
        assertEquals("Human", row.nameText.getText().toString());
        assertEquals("Only people", ((TextView) row.findViewById(R.id.tv_item_text_mark)).getText().toString());
        assertEquals(View.VISIBLE, row.mLineView.getVisibility());
        row.findViewById(R.id.checkbox_settings_content).performClick();
        assertTrue(row.isChecked());
    }

    /**
     * One attribute set feeds two row classes. On the progress row, a false arrow visibility gives
     * INVISIBLE, so the arrow keeps its space, not GONE.
     */
    @Test
    public void textRowsShowNameAndContentAndHideTheArrowWhenAsked() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text_name, "Storage")
                .addAttribute(R.attr.text_content, "32 GB")
                .addAttribute(R.attr.right_arrow_visibility, "false")
                .build();
        SettingItemTextViewProgress progress = new SettingItemTextViewProgress(context, attrs);
        assertEquals("Storage", progress.getName());
        assertEquals("32 GB", progress.getContent().getText().toString());
        assertEquals(View.INVISIBLE, progress.getRightArrow().getVisibility());
        SettingItemTextViewExNew row = new SettingItemTextViewExNew(context, attrs);
        row.setMark("new");
        assertEquals("Storage", row.getName());
        assertEquals("new", ((TextView) row.findViewById(R.id.tv_item_text_mark)).getText().toString());
    }

    /**
     * Direction 2 starts a long right command, and repeating 2 adds nothing. Changing to 3 first
     * stops, then starts a long up command. The recorder prefixes each command with "long".
     */
    @Test
    public void joyStickStartsALongCommandAndStopsItOnTurning() {
        PtzJoyStick stick = new PtzJoyStick(context);
        List<String> heard = new ArrayList<>();
        stick.setOnPtzControlTouchListener(PtzControlViewTest.recorder(heard));
        stick.onDirectionChanged(2);
        stick.onDirectionChanged(2);
        stick.onDirectionChanged(3);
        assertEquals(List.of("long" + PtzView.AVIOCTRL_PTZ_RIGHT, "stop", "long" + PtzView.AVIOCTRL_PTZ_UP), heard);
    }

    /**
     * On a 300 by 300 pad, a touch at (150, 20) is top centre and is reported as a NORTH tap first
     * and an end last. Reports in between are not checked.
     */
    @Test
    public void tapInTheRingReportsItsDirectionThenTheEnd() {
        CloudPlatformView pad = new CloudPlatformView(context);
        List<String> heard = new ArrayList<>();
        pad.setOnDirectionChangeListener(new CloudPlatformView.OnDirectionChangeListener() {
            @Override
            public void onDirectionChanged(CloudPlatformView.JoystickDirection direction, Double angle) {
                heard.add("drag " + direction.name());
            }

            @Override
            public void onClickDirectionChanged(CloudPlatformView.JoystickDirection direction, Double angle) {
                heard.add("tap " + direction.name());
            }

            @Override
            public void onTouchEnd() {
                heard.add("end");
            }
        });
        layout(pad, 300, 300);
        touch(pad, MotionEvent.ACTION_DOWN, 150, 20);
        touch(pad, MotionEvent.ACTION_UP, 150, 20);
        assertEquals("tap NORTH", heard.get(0));
        assertEquals("end", heard.get(heard.size() - 1));
    }

    @Test
    public void ipBoxesCleanEachPartAndAdvanceOnADot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IPEditText ip = new IPEditText(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(ip);
        ip.setIpText("192.168.010.999");
        assertEquals("192.168.10.255", ip.getIpText());
        List<String> changes = new ArrayList<>();
        ip.setFocusValid(true);
        // The watcher is attached after the fill-in, and only its last report is checked. Typing
        // "10." keeps "10" in the first box, moves focus to the second, and reports the whole
        // address.
        ip.setIpEditTextWatcher(() -> changes.add(ip.getIpText()));
        ip.firstText.requestFocus();
        ip.firstText.setText("10.");
        assertEquals("10", ip.firstText.getText().toString());
        assertTrue(ip.secondText.isFocused());
        assertEquals("10.168.10.255", changes.get(changes.size() - 1));
    }

    /**
     * Five quick taps report 4, 3, 2, 1 and then 0 marked done. After two idle seconds the next
     * tap starts again at 4.
     */
    @Test
    public void fiveQuickTapsCountDownToTheLastAndAPauseStartsOver() {
        MoreClickView more = new MoreClickView(context);
        List<String> heard = new ArrayList<>();
        more.setOnMoreClickListener((left, done) -> heard.add(left + (done ? "!" : "")));
        for (int i = 0; i < 5; i++) {
            touch(more, MotionEvent.ACTION_DOWN, 1, 1);
            touch(more, MotionEvent.ACTION_UP, 1, 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(more, MotionEvent.ACTION_DOWN, 1, 1);
        touch(more, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(List.of("4", "3", "2", "1", "0!", "4"), heard);
    }

    @Test
    public void talkButtonStartsAndStopsRecordingOnTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the record permission granted, the first tap reports the permission dialog as not
        // shown before recording starts. The second tap stops it.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        RecordAudioView talk = new RecordAudioView(activity);
        List<String> heard = new ArrayList<>();
        talk.setRecordAudioListener(new RecordAudioView.IRecordAudioListener() {
            @Override
            public void onRecordStart() {
                heard.add("start");
            }

            @Override
            public void onRecordStop() {
                heard.add("stop");
            }

            @Override
            public void showAudioPermissionDialog(boolean show) {
                heard.add("dialog " + show);
            }
        });
        talk.performClick();
        assertTrue(talk.isSelected());
        talk.performClick();
        assertEquals(List.of("dialog false", "start", "stop"), heard);
    }
}
