/*
 * Checks the pet feeder home page view model against an in-memory Feeder that serves as both
 * sources of DefaultFeedRepository. After construction the state shows today's portions and the
 * next feeding time. A confirmed feeding of 3 portions reaches the feeder's counter and the state.
 * A second test calls the companion's nextFeedTime directly with fixed moments to pin down which
 * task comes next.
 */
package com.ixdevex.icam.feat.device.homepage.petfeeder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.device_feed.DefaultFeedRepository;
import com.ixdevex.icam.data.device_feed.bean.FeedTagResponse;
import com.ixdevex.icam.data.device_feed.model.DeviceFeedTimingTask;
import com.ixdevex.icam.data.device_feed.model.FeedConfig;
import com.ixdevex.icam.data.device_feed.source.FeedRemoteDataSource;
import com.ixdevex.icam.data.device_highlight.DefaultHighlightRepository;
import com.ixdevex.icam.data.device_highlight.bean.HighlightResponse;
import com.tg.data.bean.DeviceItem;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pet feeder's home page: today's portions read, a feeding given, today's portions read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PetFeederHomePageViewModelTest {

    /** A feeder that counts today's portions and keeps its timed feedings; answers at once. */
    static class Feeder implements FeedRemoteDataSource {
        /**
         * Running total of portions fed; getTodayFeeding returns it, so a feed call shows up in
         * the next read.
         */
        int today;
        /**
         * Only the first task is switched on (fourth argument 1), and both run every day (third
         * argument 0), which is why the test can expect 08:00 at any hour.
         */
        List<DeviceFeedTimingTask> tasks = Arrays.asList(
                new DeviceFeedTimingTask(8, 0, 0, 1, 2),
                new DeviceFeedTimingTask(9, 30, 0, 0, 2));

        /**
         * Returning a value instead of suspending makes each suspend call finish at once, so one
         * main-looper idle is enough for the view model to see the answer.
         */
        @Override public Object feed(String uuid, int amount, Continuation<? super Result<?>> c) {
            today += amount;
            return Result.Companion.getSUCCESS();
        }
        @Override public Object getFeedConfig(String uuid, Continuation<? super Result<FeedConfig>> c) { return new Result.Success<>(new FeedConfig(10, 5)); }
        @Override public Object getFeedTag(String uuid, Continuation<? super Result<? extends List<? extends FeedTagResponse>>> c) { return new Result.Success<>(Collections.emptyList()); }
        @Override public Object getTimingTasks(String uuid, Continuation<? super Result<? extends List<DeviceFeedTimingTask>>> c) { return new Result.Success<>(tasks); }
        @Override public Object getTodayFeeding(String uuid, Continuation<? super Result<Integer>> c) { return new Result.Success<>(today); }
        /**
         * Replaces the list wholesale, so a later getTimingTasks returns exactly what was last
         * written.
         */
        @Override public Object updateTimingTasks(String uuid, List<DeviceFeedTimingTask> tasks, Continuation<? super Result<?>> c) {
            this.tasks = tasks;
            return Result.Companion.getSUCCESS();
        }
    }

    @Test
    public void feedingNowCountsInTodaysPortions() {
        Feeder feeder = new Feeder();
        DeviceItem device = new DeviceItem();
        device.uuid = "feeder-1";
        device.is_online = 1;
        // The same Feeder is passed for both repository sources, and the highlight source answers
        // with an empty list.
        PetFeederHomePageViewModel vm = new PetFeederHomePageViewModel(
                new SavedStateHandle(Collections.singletonMap("arg_device_item", device)),
                new DefaultFeedRepository(feeder, feeder),
                new DefaultHighlightRepository((uuid, c) -> new Result.Success<>(new HighlightResponse(0L, Collections.emptyList()))));
        // Construction queues the initial loads on the main looper; idling runs them before the
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, vm.currentState().getTodayFeedAmount());
        assertEquals("08:00", vm.currentState().getNextFeedTime());

        // Confirming 3 portions moves the feeder's total from 0 to 3, and the state must then
        // report 3 as well.
        vm.sendViewIntent(new PetFeederHomePageViewIntent.FeedCopiesConfirm(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, feeder.today);
        assertEquals(3, vm.currentState().getTodayFeedAmount());
    }

    @Test
    public void nextFeedingIsTheFirstSwitchedOnOneFromNowWithinItsDays() {
        // 07:00 every day; 20:00 on Wednesday only (bit 2); 10:00 every day but switched off.
        List<DeviceFeedTimingTask> tasks = Arrays.asList(
                new DeviceFeedTimingTask(7, 0, 0, 1, 1),
                new DeviceFeedTimingTask(20, 0, 1 << 2, 1, 1),
                new DeviceFeedTimingTask(10, 0, 0, 0, 1));
        Calendar wednesdayNoon = Calendar.getInstance();
        wednesdayNoon.set(2024, Calendar.JANUARY, 3, 12, 0);
        // At noon the 07:00 task has passed and the 20:00 task's day bit matches, so 20:00 comes
        // next; the switched-off 10:00 task is never picked, although it is closer.
        assertEquals("20:00", PetFeederHomePageViewModel.Companion.nextFeedTime(tasks, wednesdayNoon));
        Calendar thursdayNoon = Calendar.getInstance();
        thursdayNoon.set(2024, Calendar.JANUARY, 4, 12, 0);
        // A day later at noon, 20:00 falls outside its days, so the answer wraps to 07:00 the
        // following morning.
        assertEquals("07:00", PetFeederHomePageViewModel.Companion.nextFeedTime(tasks, thursdayNoon));
        Calendar thursdayMorning = Calendar.getInstance();
        thursdayMorning.set(2024, Calendar.JANUARY, 4, 6, 0);
        // At 06:00 the every-day 07:00 task is still ahead on the same day.
        assertEquals("07:00", PetFeederHomePageViewModel.Companion.nextFeedTime(tasks, thursdayMorning));
    }
}
