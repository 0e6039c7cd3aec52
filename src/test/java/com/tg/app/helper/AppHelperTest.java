/*
 * Checks AppHelper after TGApplicationBase.init has given it the application. getModifyList
 * rewrites resolution labels in place, and the vendor predicates all answer false for this app.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.tg.appcommon.android.TGApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The player's resolution labels and the vendor rules that the device list and the add screens read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppHelperTest {

    @Test
    public void labelsMoveOneTierUpOnceEach() {
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        String normal = app.getString(com.tg.app.R.string.normal_definition);
        String high = app.getString(com.tg.app.R.string.high_definition);
        String fullHigh = app.getString(com.tg.app.R.string.full_high_definition);
        // A mutable copy is needed because getModifyList changes the list in place; its return
        // value is not used.
        List<String> labels = new ArrayList<>(Arrays.asList(normal, high, normal));

        AppHelper.getModifyList(labels);

        // Each label moves exactly one tier. The high made from the first normal is not moved
        // again, and the original high becomes full-high and nothing beyond it.
        assertEquals(Arrays.asList(high, fullHigh, high), labels);
    }

    @Test
    public void thisAppIsNoneOfTheOtherVendorApps() {
        TGApplicationBase.init(ApplicationProvider.getApplicationContext());
        assertFalse(AppHelper.isQmsyApp() || AppHelper.isHibirds() || AppHelper.isDuomigeApp() || AppHelper.isBuguniao());
        // For this app mustModify answers false even for a list of labels.
        assertFalse(AppHelper.mustModify(Arrays.asList("hd", "sd")));
        assertFalse(AppHelper.isHideCardListApp());
        assertFalse(AppHelper.isSpecialFirmwareId("other_fw"));
    }
}
