/*
 * Checks two core helpers: a small MviViewModel whose Integer state sums the intents sent to it,
 * and RateLimiter dropping repeats of one tag.
 */
package com.ixdevex.icam.core.mvi2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdevex.icam.core.common.util.RateLimiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MviViewModelTest {

    /**
     * The supplier gives a starting state of 0. Each Integer intent is added to the current state.
     */
    static class CounterViewModel extends MviViewModel<Integer, Integer, String> {
        CounterViewModel() {
            super(() -> 0);
        }

        @Override
        public void onViewIntent(Integer viewIntent) {
            setState(getState() + viewIntent);
        }
    }

    @Test
    public void intentsAreHandledInOrderAndUpdateState() {
        CounterViewModel viewModel = new CounterViewModel();
        viewModel.sendViewIntent(2);
        viewModel.sendViewIntent(3);
        // The sum is read only after the main looper is idled. Applying 2 and then 3 to 0 gives 5.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(5), viewModel.getUiState().getValue());
    }

    @Test
    public void rateLimiterDropsRepeatsOfOneTagWithinThreshold() {
        RateLimiter limiter = new RateLimiter();
        int[] runs = {0};
        limiter.limit("a", 500, () -> { runs[0]++; return kotlin.Unit.INSTANCE; });
        limiter.limit("a", 500, () -> { runs[0]++; return kotlin.Unit.INSTANCE; });
        limiter.limit("b", 500, () -> { runs[0]++; return kotlin.Unit.INSTANCE; });
        // The second call with tag "a" within 500 is dropped, and the call with tag "b" runs, so
        // there are 2 runs.
        assertEquals(2, runs[0]);
    }
}
