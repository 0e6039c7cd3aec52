/*
 * Checks that QRCodeView hands scan results to its delegate only when a code was actually decoded.
 * The view is built on a Robolectric activity and gets a delegate that records each
 * onScanQRCodeSuccess value. Three results then go through handleScanResult in order: a scan with
 * an empty value, an empty result array, and one real code. Only the last may be recorded.
 */
package com.tg.app.qrcode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The scan view, as the QR code screens create it: only a decoded, non-empty code reaches its delegate. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeViewTest {

    @Test
    public void onlyADecodedCodeReachesTheDelegate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QRCodeView view = new QRCodeView(activity);
        // create is called before the delegate is set, so no result can arrive while the delegate
        // is still null.
        view.create(activity, null);
        List<String> read = new ArrayList<>();
        view.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onCameraAmbientBrightnessChanged(boolean isDark) {
            }

            @Override
            public void onScanQRCodeSuccess(String result) {
                read.add(result);
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
            }
        });
        // The empty-valued scan and the zero-length array come first, so that a delivery of either
        // would sit ahead of the real code in the list.
        view.handleScanResult(new HmsScan[]{new HmsScan("")});
        view.handleScanResult(new HmsScan[0]);
        view.handleScanResult(new HmsScan[]{new HmsScan("CAM0000000Q1")});
        // Comparing the whole list checks both count and order, so one extra delivery of the empty
        // string would fail the test.
        assertEquals(List.of("CAM0000000Q1"), read);
        activity.finish();
    }
}
