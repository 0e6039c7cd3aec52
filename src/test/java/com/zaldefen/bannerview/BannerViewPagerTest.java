/*
 * Draws a banner pager with native graphics and reads single pixels to check that the selected
 * page's dot takes the checked colour and the others the normal one. Setup, feeding, measuring and
 * layout are done by hand, because the view is never attached to a window.
 */
package com.zaldefen.bannerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The device list's banner dots, set up and fed as the list does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerViewPagerTest {

    /**
     * With three items and page 2 selected, the third dot should be red and the first grey. The
     * measured height of 10 comes from an unspecified height spec, and row 5 is that strip's
     * vertical middle.
     */
    @Test
    public void selectedCardsDotTakesTheCheckedColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerViewPager<Integer> banner = new BannerViewPager<>(activity);
        banner.setIndicatorSliderGap(10)
                .setIndicatorSliderRadius(10, 10)
                .setIndicatorSliderColor(Color.GRAY, Color.RED)
                .setAdapter(new ViewBindingSampleAdapter(8))
                .create(false);
        banner.refreshData(Arrays.asList(0, 1, 2));
        banner.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        banner.layout(0, 0, 100, banner.getMeasuredHeight());
        // Selects the third page directly, with no swipe.
        banner.pageSelected(2);

        // The bitmap matches the laid-out size, so the dot pixels fall inside it.
        Bitmap bitmap = Bitmap.createBitmap(100, banner.getHeight(), Bitmap.Config.ARGB_8888);
        banner.draw(new Canvas(bitmap));
        // Dots 20px apart centred on 50: 30, 50 and 70.
        assertEquals(10, banner.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(70, 5));
        assertEquals(Color.GRAY, bitmap.getPixel(30, 5));
    }
}
