/*
 * Opens the highlight page the way a device card does, by building it from the intent a plain
 * activity started, and checks the title and device name shown. It then confirms the download
 * dialog and checks that exactly one matching file holding the served bytes lands in the app's
 * Movies folder. A local JDK HTTP server serves the file the highlight's URL points to, and the
 * finally block stops it whatever the outcome.
 */
package com.ixdevex.icam.feat.device.homepage.highlight;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.icam.data.device_highlight.bean.HighLightBean;
import com.ixdevex.icam.feat.device.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** A highlight opened from a device card: its title and device shown, and its video downloaded once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class HighlightHomepageActivityTest {

    @Test
    public void showsTheHighlightAndDownloadsItsVideo() throws Exception {
        // Eight fixed bytes; the saved file must equal them byte for byte.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        // Port 0 lets the OS pick a free port on the loopback interface; the URL below reads the
        // chosen port back.
        HttpServer storage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        storage.createContext("/h.mp4", exchange -> {
            // Declaring the exact length makes the body go out with a fixed Content-Length rather
            // than chunked.
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        storage.start();
        try {
            Application app = ApplicationProvider.getApplicationContext();
            // Robolectric reports permissions as denied unless granted, so both media permissions
            // are granted before the page opens.
            shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
            String url = "http://127.0.0.1:" + storage.getAddress().getPort() + "/h.mp4";
            HighLightBean bean = new HighLightBean("12-15 08:30", "08:30", "12-15", "", "Visitor", url, "Porch");
            Activity card = Robolectric.buildActivity(Activity.class).setup().get();
            HighlightHomepageActivity.start(card, bean);
            HighlightHomepageActivity page = Robolectric.buildActivity(HighlightHomepageActivity.class,
                    shadowOf(card).getNextStartedActivity()).setup().get();
            assertEquals("Visitor", ((TextView) page.findViewById(R.id.movieTitle)).getText().toString());
            assertEquals("Porch", ((TextView) page.findViewById(R.id.deviceNameText)).getText().toString());

            page.findViewById(R.id.downloadLayout).performClick();
            // Lets the click's queued main-thread work run, so the confirm dialog exists before it
            // is looked up.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(com.ixdevex.icam.core.widget.R.id.positiveButton).performClick();
            File movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            // The folder is listed only after the view model reports that the download has
            // finished.
            await(() -> !page.getViewModel().getState().isDownloading());
            File[] saved = movies.listFiles((dir, name) -> name.startsWith("Highlights_") && name.endsWith(".mp4"));
            assertEquals(1, saved.length);
            assertArrayEquals(video, Files.readAllBytes(saved[0].toPath()));
        } finally {
            storage.stop(0);
        }
    }
}
