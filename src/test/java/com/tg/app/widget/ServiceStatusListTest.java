/*
 * Robolectric tests of the service status lists on a device card: the horizontal list, its
 * last-row variant and two vertical lists. Each test fills a list with ServiceStatusItem values
 * and sets it as the activity's content. It then lays the list out at a fixed size with
 * WidgetsTest.layout so that child views exist, and reads or clicks those children. Taps go to an
 * OnServiceStatusClickListener that records the position and the boolean it is given.
 */
package com.tg.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.data.http.entity.Badge;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device card's row of service states, folded to the uncollapsed ones and unfolded again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceStatusListTest {

    @Test
    public void foldingKeepsTheUncollapsedStatesAndTheBadgeShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalServiceStatusList list = new HorizontalServiceStatusList(activity, Robolectric.buildAttributeSet().build());
        Badge badge = new Badge();
        badge.text = "NEW";
        badge.textColor = "#FFFFFF";
        badge.bgColor = "#FF0000";
        // Only the second item has its sixth argument set, and only the first carries a badge.
        List<ServiceStatusItem> items = new ArrayList<>(Arrays.asList(
                new ServiceStatusItem("", "Cloud", Color.WHITE, Color.BLUE, false, false, badge),
                new ServiceStatusItem("", "4G", Color.WHITE, Color.BLUE, false, true, null)));
        list.setData(items);
        list.collapsedData();
        activity.setContentView(list);
        WidgetsTest.layout(list, 1000, 100);
        // Right after collapsedData, both items are still laid out as two children.
        assertEquals(2, list.getChildCount());
        // The badge text lands in the first row's tvDesc, while the row without a badge hides that
        // view.
        TextView badgeView = list.getChildAt(0).findViewById(R.id.tvDesc);
        assertEquals("NEW", badgeView.getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tvDesc).getVisibility());

        // Folding drops 4G, the item whose sixth argument is true, from the shown data, while
        // getCollapsedItems still returns both items.
        list.changeCollapsedMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getServiceStatusData().size());
        assertEquals("Cloud", list.getServiceStatusData().get(0).getMsg());
        assertEquals(2, list.getCollapsedItems().size());
    }

    @Test
    public void topRowTellsATapOnItsLastCellWhenFoldable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LastHorizontalServiceStatusList list = new LastHorizontalServiceStatusList(activity, Robolectric.buildAttributeSet().build());
        List<String> taps = new ArrayList<>();
        list.setOnServiceStatusClickListener((position, collapsed) -> taps.add(position + " " + collapsed));
        // Here the first item sets the fifth argument and the second item sets the sixth.
        list.setData(new ArrayList<>(Arrays.asList(
                new ServiceStatusItem("", "Cloud", Color.WHITE, Color.BLUE, true, false, null),
                new ServiceStatusItem("", "SD card", Color.WHITE, Color.BLUE, false, true, null))));
        list.collapsedData();
        activity.setContentView(list);
        WidgetsTest.layout(list, 1000, 100);
        assertEquals("Cloud", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());
        // Tapping each cell reports its position. Of the two cells, only the last one, which has
        // the sixth argument set, is reported with true.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("0 false", "1 true"), taps);
    }

    @Test
    public void verticalRowsHideABlankMessageAndReportTapsUnfolded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first item has a blank message, and the second has its sixth argument set.
        List<ServiceStatusItem> items = Arrays.asList(
                new ServiceStatusItem("", "", Color.WHITE, Color.BLUE, false, false, null),
                new ServiceStatusItem("", "4G: 2 GB left", Color.WHITE, Color.BLUE, false, true, null));
        List<String> taps = new ArrayList<>();
        OnServiceStatusClickListener listener = (position, collapsed) -> taps.add(position + " " + collapsed);
        LastVerticalServiceStatusList last = new LastVerticalServiceStatusList(activity, Robolectric.buildAttributeSet().build());
        last.setServiceStatusData(items);
        last.setOnServiceStatusClickListener(listener);
        VerticalServiceStatusList card = new VerticalServiceStatusList(activity, Robolectric.buildAttributeSet().build());
        card.setServiceStatusData(items);
        card.setOnServiceStatusClickListener(listener);
        // The same items and listener go through both vertical lists. Each list in turn is set as
        // the content and laid out at 600 by 600 before its rows are read.
        for (RecyclerView list : Arrays.<RecyclerView>asList(last, card)) {
            activity.setContentView(list);
            WidgetsTest.layout(list, 600, 600);
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.serviceMsg).getVisibility());
            assertEquals("4G: 2 GB left", ((TextView) list.getChildAt(1).findViewById(R.id.serviceMsg)).getText().toString());
            // In both lists a tap on row 1 reports false even though that item's sixth argument is
            // true, so two identical entries are expected at the end.
            list.getChildAt(1).performClick();
        }
        assertEquals(Arrays.asList("1 false", "1 false"), taps);
    }
}
