/*
 * Checks where the signal icon changes with the level, and what the live view's top info line
 * shows for signal and battery. The icon helper is tested as a pure function; the text is read
 * from a freshly built PlayerTopInfoView.
 */
package com.zaldefen.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.appbase.custom.R;
import com.zaldefen.view.PlayerTopInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live view's top line: signal icon by level, battery level shown unless low-power. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignalHelperTest {

    /**
     * The pairs 75/74 and 25/24 each sit across an icon boundary. With the first flag true, level
     * 80 shows the text "4G". The battery overload led by true blanks the text that the plain call
     * had set to "60%".
     */
    @Test
    public void signalLevelsAndBatteryText() {
        assertEquals(R.drawable.ic_signal_strong, SignalHelper.signalIcon(75));
        assertEquals(R.drawable.ic_signal_ordinary, SignalHelper.signalIcon(74));
        assertEquals(R.drawable.ic_signal_bad, SignalHelper.signalIcon(25));
        assertEquals(R.drawable.ic_signal_weak, SignalHelper.signalIcon(24));

        PlayerTopInfoView info = new PlayerTopInfoView(ApplicationProvider.getApplicationContext());
        SignalHelper.setSignalImage(true, info.getSignalView(), 80);
        assertEquals("4G", info.getSignalView().getText().toString());

        TextView battery = info.getBattery();
        info.setBattery(60, 0);
        assertEquals("60%", battery.getText().toString());
        info.setBattery(true, 60, 0);
        assertEquals("", battery.getText().toString());
    }
}
