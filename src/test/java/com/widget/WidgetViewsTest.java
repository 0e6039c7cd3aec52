/*
 * Robolectric checks of two widgets under a plain Application. One is the alert strip, which opens
 * a dialog showing its latest text. The other is a texture view whose measured size follows its
 * custom width and height.
 */
package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appbase.custom.R;
import com.tg.appcommon.android.TGApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The device list's server alert strip, and the player's fixed-size picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetViewsTest {

    /**
     * A second click after new content closes the first dialog and opens a new one with the new
     * text. The dialog's positive button closes it and clears the strip's dialog field. The app
     * base is initialised before the strip is built.
     */
    @Test
    public void alertStripOpensItsLatestMessageOnceAndSureClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGApplicationBase.init(activity.getApplication());
        MarqueeAlertView strip = new MarqueeAlertView(activity);
        strip.updateContent("Servers are being updated");
        strip.performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        strip.updateContent("Update done at 10:00");
        strip.performClick();
        // Runs the work queued on the main looper, so the first dialog's dismissal has taken place
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("Update done at 10:00",
                ((TextView) second.findViewById(R.id.tg_alert_message)).getText().toString());
        second.findViewById(R.id.tg_alert_positive).performClick();
        assertFalse(second.isShowing());
        assertNull(strip.dialog);
    }

    /**
     * Both measures get 300 exactly. With only the width set, the spec wins (300). With both sides
     * set, the view measures 640 by 360 and ignores the spec.
     */
    @Test
    public void textureTakesItsCustomSizeOnlyWhenBothSidesAreSet() {
        CustomSizeTextureView texture = new CustomSizeTextureView(Robolectric.buildActivity(Activity.class).setup().get());
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        texture.setCustomWidth(640);
        texture.measure(spec, spec);
        assertEquals(300, texture.getMeasuredWidth());
        texture.setCustomHeight(360);
        // Without this, View.measure can skip onMeasure when it gets the same specs again, and the
        // old 300 would stand.
        texture.requestLayout();
        texture.measure(spec, spec);
        assertEquals(640, texture.getMeasuredWidth());
        assertEquals(360, texture.getMeasuredHeight());
    }
}
