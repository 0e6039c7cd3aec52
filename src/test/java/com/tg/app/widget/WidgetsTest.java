/*
 * Robolectric tests of ACRecyclerView with a header and a footer around a plain adapter, and of
 * ForeSightView turning a released touch into fractions of its size. The static layout helper is
 * also used by the other widget tests, which need views measured and positioned before they read
 * or click children.
 */
package com.tg.app.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldefen.view.PtzControlViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The playback event list with its spacer rows, and the fore-sight over the live picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {

    /** Measures and lays out the view at exactly that size. */
    public static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view asks for. Layout then places the
        // view at the origin, and that is when lists lay out their child rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void headerAddedAfterTheAdapterComesFirstAndTheRowsFollowIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ACRecyclerView list = new ACRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // A two-row adapter of text views labelled "event 0" and "event 1".
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("event " + position);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        View spacer = new FrameLayout(activity);
        // The header and footer are added after setAdapter, and the test expects them to wrap the
        // adapter anyway.
        list.addHeaderView(spacer);
        list.addFooterView(new FrameLayout(activity));
        activity.setContentView(list);
        layout(list, 300, 1000);

        assertEquals(1, list.getHeaderViewsCount());
        // The count of 4 is one header, two rows and one footer. Child 0 is the header and child 1
        // is the first row.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(spacer, list.getChildAt(0));
        assertEquals("event 0", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void foreSightReportsWhereItIsLetGoAsFractionsOfThePicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ForeSightView view = new ForeSightView(activity);
        List<String> heard = new ArrayList<>();
        view.setListener((x, y) -> heard.add(x + "," + y));
        layout(view, 400, 200);
        // The down and the move report nothing. Only the up reports, at (500, 50) in a 400 by 200
        // view.
        PtzControlViewTest.touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        PtzControlViewTest.touch(view, MotionEvent.ACTION_MOVE, 100, 150);
        assertEquals(0, heard.size());
        PtzControlViewTest.touch(view, MotionEvent.ACTION_UP, 500, 50);
        // x is 500 / 400 = 1.25, capped to 1.0, and y is 50 / 200 = 0.25.
        assertEquals(List.of("1.0,0.25"), heard);
    }
}
