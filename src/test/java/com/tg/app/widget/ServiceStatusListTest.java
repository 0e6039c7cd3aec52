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
        List<ServiceStatusItem> items = new ArrayList<>(Arrays.asList(
                new ServiceStatusItem("", "Cloud", Color.WHITE, Color.BLUE, false, false, badge),
                new ServiceStatusItem("", "4G", Color.WHITE, Color.BLUE, false, true, null)));
        list.setData(items);
        list.collapsedData();
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        assertEquals(2, list.getChildCount());
        TextView badgeView = list.getChildAt(0).findViewById(R.id.tvDesc);
        assertEquals("NEW", badgeView.getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tvDesc).getVisibility());

        list.changeCollapsedMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getServiceStatusData().size());
        assertEquals("Cloud", list.getServiceStatusData().get(0).getMsg());
        assertEquals(2, list.getCollapsedItems().size());
    }
}
