/*
 * Checks three static helper classes against the Robolectric application context. PreferenceUtil
 * must store, read back, remove and report keys, and fall back to defaults. DateUtil must convert
 * times to seconds of the day and compare days in a given time zone. StringUtils must turn text
 * into bytes and back under an encoding code, and must also pass some small string checks. Each
 * test stands alone and shares no state with the others.
 */
package com.brirolin.base.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolkitRulesTest {
    @Test
    public void preferencesAreReadBackUnderTheirKeyWithDefaultsWhenAbsent() {
        Application app = ApplicationProvider.getApplicationContext();
        // Keys that were never written read as 0 for int and "" for string.
        assertEquals(0, PreferenceUtil.getInt(app, "pre_user_id"));
        assertEquals("", PreferenceUtil.getString(app, "pre_token"));
        PreferenceUtil.setInt(app, "pre_user_id", 42);
        PreferenceUtil.setString(app, "pre_token", "t1");
        // The asynchronous boolean write is read back at once, and the test expects getBoolean to
        // see it without any wait.
        PreferenceUtil.setBooleanAsync(app, "flag", true);
        // The value is read through getBaseContext, so a stored value must be visible from another
        // context of the same application.
        assertEquals(42, PreferenceUtil.getInt(app.getBaseContext(), "pre_user_id"));
        assertEquals("t1", PreferenceUtil.getString(app, "pre_token", "x"));
        assertTrue(PreferenceUtil.getBoolean(app, "flag"));
        PreferenceUtil.remove(app, "pre_token");
        assertFalse(PreferenceUtil.contains(app, "pre_token"));
        // Once the key is removed, the explicit default "x" comes back instead of "t1".
        assertEquals("x", PreferenceUtil.getString(app, "pre_token", "x"));
    }

    @Test
    public void playbackTimesAreSecondsOfTheDayInTheDevicesZone() {
        // 3723 seconds is 1*3600 + 2*60 + 3, which formats as "01:02:03".
        assertEquals("01:02:03", DateUtil.formatTimeHHmmss(3723));
        assertEquals(3723, DateUtil.getSecondDay("2024-05-06 01:02:03"));
        // The HH:MM form has no seconds part: 1*3600 + 2*60 = 3720.
        assertEquals(3720, DateUtil.getSecondDayHHMM("01:02"));
        // 3724 goes down to 3720, the multiple of five below it, not to the nearer 3725.
        assertEquals(3720, DateUtil.getTimeFiveSec(3724));
        TimeZone utc8 = TimeZone.getTimeZone("GMT+8");
        // 2024-05-05 23:00:00 UTC is 07:00 of 2024-05-06 at GMT+8.
        long millis = 1714950000000L;
        // The instant is 07:00 at GMT+8, which gives 7 * 3600 = 25200 seconds into the day.
        assertEquals(7 * 3600, DateUtil.getSecondDay(millis, utc8));
        // The same instant falls on different days depending on the zone. At GMT+8 it is on
        // 2024-05-06, so it is not before that day. At GMT it is still 2024-05-05, so it is.
        assertFalse(DateUtil.isBeforeDays(utc8, millis, "2024-05-06"));
        assertTrue(DateUtil.isBeforeDays(TimeZone.getTimeZone("GMT"), millis, "2024-05-06"));
        assertTrue(DateUtil.isAfterDays(utc8, millis, "2024-05-05"));
        // The first date is earlier than the second in this case, so the result is true; with the
        // order reversed it is false.
        assertTrue(DateUtil.compareToDate("2024-05-01", "2024-05-06"));
        assertFalse(DateUtil.compareToDate("2024-05-07", "2024-05-06"));
        // The seconds are cut to HH:mm, and a period that crosses midnight keeps its start and end
        // in the order given.
        List<String> period = DateUtil.getStartEndTime("22:00:00", "06:30:00", true);
        assertEquals("22:00", period.get(0));
        assertEquals("06:30", period.get(1));
    }

    @Test
    public void deviceTextFollowsItsEncodingUpToTheFirstZero() {
        // With encoding code 3 the three characters take two bytes each, six bytes in all.
        byte[] gbk = StringUtils.toByte("摄像头", 3);
        assertEquals(6, gbk.length);
        // The ten-byte buffer leaves trailing zero bytes, and toString must stop at the first zero
        // so that no padding reaches the text.
        byte[] padded = new byte[10];
        System.arraycopy(gbk, 0, padded, 0, gbk.length);
        assertEquals("摄像头", StringUtils.toString(padded, 3));
        assertArrayEquals("cam".getBytes(), StringUtils.toByte("cam", 0));
        // The same CJK text is rejected for code 0 but accepted for code 1.
        assertFalse(StringUtils.checkStringWithEncoding("摄像头", 0));
        assertTrue(StringUtils.checkStringWithEncoding("摄像头", 1));
        // Both helpers accept null: two nulls are equal, and a string never equals null, even
        // ignoring case.
        assertTrue(StringUtils.equals(null, null));
        assertFalse(StringUtils.equalsIgnoreCase("a", null));
        // A path ending in .apk counts as a download even with a query string after it.
        assertTrue(StringUtils.isDownloadUrl("https://host/app.apk?x=1"));
        assertFalse(StringUtils.isDownloadUrl("https://host/page.html"));
        assertEquals("a,b", StringUtils.join(java.util.Arrays.asList("a", "b"), ","));
    }
}
