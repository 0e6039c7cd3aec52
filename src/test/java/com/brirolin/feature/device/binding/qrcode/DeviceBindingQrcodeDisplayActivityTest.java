/*
 * Checks that the QR display page encodes the chosen Wi-Fi into the code it shows and returns the
 * same bind token it put in that code. The page is started with SSID and password extras. The
 * shown bitmap is decoded with ZXing and parsed as JSON to compare its fields. Then the
 * confirmation is ticked and Next tapped, and the result intent is read.
 */
package com.brirolin.feature.device.binding.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brirolin.feature.device.binding.R;
import com.brirolin.feature.device.binding.configure.DeviceBindingConfigureTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The QR code that the device's camera reads: the Wi-Fi, the account and the bind token handed on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBindingQrcodeDisplayActivityTest {

    @Test
    public void theQrCodeCarriesTheWiFiAndTheTokenThatNextHandsOn() throws Exception {
        Intent intent = new Intent().putExtra("param_selected_wifi_ssid", "HomeWiFi")
                .putExtra("param_selected_wifi_password", "secret");
        // The page starts with only the Wi-Fi extras, so the token in the code comes from the page
        // itself.
        Activity activity = DeviceBindingConfigureTest.start(DeviceBindingQrcodeDisplayActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        // Read at a fixed scale, whatever size the view was laid out at.
        Bitmap qr = Bitmap.createScaledBitmap(shown, 800, 800, false);
        // ARGB pixels in row order, width × height entries: 640000 at 800 × 800.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells the reader the image holds only an upright code with no surroundings,
        // which suits a bitmap drawn directly; the decoded text is JSON.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        JsonObject config = JsonParser.parseString(text).getAsJsonObject();
        assertEquals("HomeWiFi", config.get("ssid").getAsString());
        assertEquals("secret", config.get("password").getAsString());

        // Next stays disabled until the checkbox is ticked.
        assertFalse(activity.findViewById(R.id.next).isEnabled());
        ((CheckBox) activity.findViewById(R.id.checked)).setChecked(true);
        activity.findViewById(R.id.next).performClick();
        // The token handed back must equal the one decoded from the image, so the camera and the
        // flow carry the same token.
        assertEquals(config.get("bind_token").getAsString(),
                shadowOf(activity).getResultIntent().getStringExtra("param_device_bind_token"));
    }
}
