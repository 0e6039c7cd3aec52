/*
 * Checks pure feature helpers on hand-built beans: pan-tilt support chosen by lens index, zoom
 * fractions turned into lens factors, and the battery icon picked from level and charging state.
 * Null features answer false rather than throw.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.module.commonui.R;
import com.tg.data.bean.DeviceFeature;
import com.zaldefen.helper.BatteryHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceFeatureHelperTest {

    @Test
    public void panTiltIsReadPerLensAndMissingFeatureSupportsNothing() {
        DeviceFeature feature = new DeviceFeature();
        feature.supportPTZ2 = true;
        assertFalse(DeviceFeatureHelper.supportPTZ(feature, 0));
        // supportPTZ2 applies to lens 1, so lens 0 still reports no pan-tilt.
        assertTrue(DeviceFeatureHelper.supportPTZ(feature, 1));
        assertFalse(DeviceFeatureHelper.supportPTZ(null, 1));
        assertFalse(DeviceFeatureHelper.vertOnly(null));
    }

    @Test
    public void zoomFractionMapsOntoTheLensFactorRange() {
        DeviceFeature feature = new DeviceFeature();
        DeviceFeature.ZoomFeature zoom = new DeviceFeature.ZoomFeature();
        zoom.maxFactor = 5;
        feature.zoomFeatures.add(zoom);
        assertEquals(1f, DeviceFeatureHelper.analogZoom(feature, 0f), 0f);
        // The fraction spreads linearly over 1 to maxFactor: 1 + 0.5 × (5 − 1) = 3, and 0 gives 1.
        assertEquals(3f, DeviceFeatureHelper.analogZoom(feature, 0.5f), 0.0001f);
        // Only one zoom feature was added, so for lens 1 the fraction comes back unchanged as 0.5.
        assertEquals(0.5f, DeviceFeatureHelper.analogZoom(feature, 0.5f, 1), 0f);
    }

    @Test
    public void batteryIconFollowsChargingThenLevel() {
        // Charging wins over level: 10 percent while charging still shows the charging icon.
        assertEquals(R.drawable.ic_battery_charging, BatteryHelper.batteryIcon(10, BatteryHelper.STATUS_CHARGING));
        // Level bands include their upper bound: 20 is still low, 60 still half, and 61 is the
        // first full level.
        assertEquals(R.drawable.ic_battery_low, BatteryHelper.batteryIcon(20, 0));
        assertEquals(R.drawable.ic_battery_half, BatteryHelper.batteryIcon(60, 0));
        assertEquals(R.drawable.ic_battery_full, BatteryHelper.batteryIcon(61, 0));
    }
}
