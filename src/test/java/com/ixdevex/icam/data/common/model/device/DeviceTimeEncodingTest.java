/*
 * Round-trips a courtyard light control and a network work task through their toByteArray and
 * Companion.fromByteArray pair, and requires the decoded object to equal the sent one. It also
 * checks the HH:mm text of the decoded times. Finally, it checks that a day list converted to a
 * byte mask and back keeps its days and their order.
 */
package com.ixdevex.icam.data.common.model.device;

import static org.junit.Assert.assertEquals;

import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.CourtyardLightControl;
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.CourtyardLightSchedule;
import com.ixdevex.icam.data.deviceconfig.work.model.NetworkWorkTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Times, ranges and repeat days as schedules and work tasks send them to a device and read them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceTimeEncodingTest {

    @Test
    public void aScheduleComesBackAsItWasSent() {
        CourtyardLightControl sent = new CourtyardLightControl(1, 80, Collections.singletonList(
                new CourtyardLightSchedule(new Time(18, 30, 0, 0), new Time(7, 5, 0, 0), 1, 0b0011111)));
        // Decoding uses the companion's factory on the bytes the encoder produced, so any field
        // the two sides lay out differently breaks the equality below.
        CourtyardLightControl read = CourtyardLightControl.Companion.fromByteArray(sent.toByteArray());
        assertEquals(sent, read);
        // Equality alone would pass if encoder and decoder were wrong in the same way, so the
        // decoded start time is also checked as text.
        assertEquals("18:30", read.getTimeRanges().get(0).getFrom().toHHmm());
    }

    @Test
    public void aWorkTaskKeepsItsRangeAndDays() {
        List<DayOfWeek> days = Arrays.asList(DayOfWeek.MONDAY, DayOfWeek.SUNDAY);
        NetworkWorkTask sent = new NetworkWorkTask(
                new TimeRange(new Time(8, 0, 0, 0), new Time(22, 45, 0, 0)), DayOfWeekMaskKt.toByteMask(days), 1);
        NetworkWorkTask read = NetworkWorkTask.Companion.fromByteArray(sent.toByteArray());
        assertEquals(sent, read);
        assertEquals("08:00-22:45", read.getTimeRange().toHHmm());
        // getRepeat is narrowed back to a byte before decoding. The list must come back as Monday
        // then Sunday, since list equality is order-sensitive.
        assertEquals(days, DayOfWeekMaskKt.toDayOfWeekList((byte) read.getRepeat()));
    }
}
