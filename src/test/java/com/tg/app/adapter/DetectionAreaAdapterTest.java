/*
 * Checks DetectionAreaVerticalAdapter inside a real five-column grid. The area map is passed in
 * with cell 7 on. Two taps flip cells in that same map and call the click listener once each.
 */
package com.tg.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import com.tg.app.widget.WidgetsTest;

/** The motion detection grid: a tap turns a cell on or off in the map the screen sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DetectionAreaAdapterTest {

    @Test
    public void tapTogglesTheCellAndTellsTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<Integer, Boolean> areaStates = new HashMap<>();
        areaStates.put(7, true);
        DetectionAreaVerticalAdapter adapter = new DetectionAreaVerticalAdapter(areaStates);
        // Every cell is 30 px high.
        adapter.setItemHeight(30);
        int[] clicks = {0};
        adapter.setOnClickListener(v -> clicks[0]++);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 5));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // A 150 px height holds five 30 px rows of five columns, so all 25 cells are laid out as
        // children.
        WidgetsTest.layout(grid, 500, 150);

        assertEquals(25, grid.getChildCount());
        assertEquals(30, grid.getChildAt(0).getHeight());
        // Cell 7 starts true and turns false. Cell 8 has no entry and becomes true.
        grid.getChildAt(7).performClick();
        grid.getChildAt(8).performClick();
        assertFalse(adapter.getAreaList().get(7));
        assertTrue(adapter.getAreaList().get(8));
        // The screen's listener is called once per tap, not once per changed cell.
        assertEquals(2, clicks[0]);
    }
}
