package com.brirolin.module.add.wifi;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;
import java.util.UUID;

/**
 * What a device being added is handed: the Wi-Fi it is to join, the account it is to be bound
 * to and a bind token, as text (shown to its camera as a QR code). The device reports the token
 * to the cloud once online, and the app asks for the device by it (DeviceMatchQuery).
 */
public final class DeviceWiFiConfiguration {

    private DeviceWiFiConfiguration() {
    }

    /** A new random token of 32 characters. */
    public static String createBindToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String createWiFiConfig(String ssid, String password, String userId, String bindToken) {
        JsonObject config = new JsonObject();
        config.addProperty("ssid", ssid);
        config.addProperty("password", password);
        config.addProperty("user_id", userId);
        config.addProperty("bind_token", bindToken);
        return config.toString();
    }

    /** The QR code of text, black on white, width x height pixels; null when it cannot be made. */
    public static Bitmap createQrCode(String text, int width, int height) {
        if (text == null || width <= 0 || height <= 0) {
            return null;
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
