/*
 * Renders views off-screen and reads their pixels. The helper draw lays a view out as a square
 * through WidgetsTest.layout and draws it into an ARGB bitmap. NATIVE graphics mode is set so that
 * canvas drawing actually produces pixels to check. The tests cover rounded corners, a square with
 * a shadow, rings that spread with each draw, a button image set from an attribute, and battery
 * level icons.
 */
package com.tg.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.tg.app.R;
import com.tg.app.widget.WidgetsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Views that no screen of the app places or feeds (no layout or code names them; nothing calls the battery view's update), each shown as a layout would show it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawnViewsTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static Bitmap draw(View view, int size) {
        WidgetsTest.layout(view, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void roundAngleImageIsCutAtItsCorners() {
        CustomRoundAngleImageView image = new CustomRoundAngleImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "30px").build());
        image.setImageDrawable(new ColorDrawable(Color.RED));
        Bitmap shown = draw(image, 100);
        // With a 30px radius, the corner arc is centred at (30,30); pixel (1,1) is about 41 px
        // from that centre, so it falls outside and must be transparent, as must its mirror at
        // (98,98).
        assertEquals(0, Color.alpha(shown.getPixel(1, 1)));
        assertEquals(0, Color.alpha(shown.getPixel(98, 98)));
        assertEquals(Color.RED, shown.getPixel(50, 50));
    }

    @Test
    public void shadowViewDrawsABlackSquareWithAGreyShadow() {
        Bitmap shown = draw(new CustomShadowView(activity, null), 300);
        assertEquals(Color.BLACK, shown.getPixel(100, 100));
        // The shadow pixel must be partly opaque and not pure black, since its red channel is
        // above zero.
        int shadow = shown.getPixel(208, 100);
        assertTrue(Color.alpha(shadow) > 0 && Color.red(shadow) > 0);
        // Far corner (290,290) lies beyond both square and shadow, so it stays transparent.
        assertEquals(0, Color.alpha(shown.getPixel(290, 290)));
    }

    @Test
    public void spreadViewsRingsGrowFrameByFrame() {
        SpreadView spread = new SpreadView(activity);
        int accent = activity.getColor(com.appbase.custom.R.color.colorAccent);
        Bitmap first = draw(spread, 300);
        assertEquals(accent, first.getPixel(150, 150));
        assertEquals(0, Color.alpha(first.getPixel(150 + 103, 150)));
        // Each further draw lands on the same bitmap, so earlier rings stay; two more draws must
        // bring some ring out to 103 px from the centre.
        spread.draw(new Canvas(first));
        spread.draw(new Canvas(first));
        assertTrue(Color.alpha(first.getPixel(150 + 103, 150)) > 0);
    }

    @Test
    public void imageBlurViewShowsItsArtOnTheButton() {
        ImageBlurView button = new ImageBlurView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.srcMaker, "@android:drawable/btn_star").build());
        assertNotNull(button.findViewById(R.id.btn_image).getBackground());
    }

    @Test
    public void batteryViewShowsTheLevelsIconAndHidesWithoutOne() {
        CameraBatteryStatusView battery = new CameraBatteryStatusView(activity);
        battery.updateBatteryStatus(85, 0);
        // A level of 85 is expected to show the 90 icon.
        assertEquals(R.mipmap.icon_camera_player_battery_90, shadowOf(((ImageView) battery.getChildAt(0)).getDrawable()).getCreatedFromResId());
        battery.updateBatteryStatus(-1, -1);
        // Level -1 hides the whole view.
        assertEquals(View.GONE, battery.getVisibility());
    }
}
