package com.norrator.icam365;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tg.app.activity.device.DeviceListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Starts the app under Robolectric the way a user does: the Application from the manifest, then
 * LaunchActivity, or the activity named by -Dstart.activity with the extras of -Dstart.extras
 * ("key=value;count=int:3;flag=bool:true;id=long:7"). Each screen the app moves on to is started
 * too (up to -Dstart.follow screens). With -Dstart.returning=true the stand-in's account signs in
 * first and the app is started twice, as by a user who signed in at an earlier start; an ad's Skip is
 * tapped where no other screen comes. The stand-in cloud server of stubs/ runs for the app's calls;
 * the stand-in camera device answers when the app connects to a camera. Every screen's window is written as a PNG and its view tree
 * as text under target/start/. Run it with the command the README gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The stand-in cloud runs on this machine; the app's hosts point at it.
        System.out.println("cloud stand-in: " + stub.cloud.CloudServer.start());
        Application app = ApplicationProvider.getApplicationContext();
        System.out.println("application: " + app.getClass().getName());
        installProviders(app);
        String name = System.getProperty("start.activity", "com.ixdevex.icam.feat.launch.LaunchActivity");
        Intent intent = new Intent(app, Class.forName(name));
        putExtras(intent, System.getProperty("start.extras", ""));
        if (!System.getProperties().containsKey("start.activity")) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        int follow = Integer.getInteger("start.follow", 3);
        long seconds = Long.getLong("start.seconds", 5);
        File dir = new File("target/start");
        dir.mkdirs();
        int screen = 1;
        if (Boolean.getBoolean("start.returning")) {
            // A user who signed in at an earlier start: the stand-in's account signs in as the login screen
            // does, and that start (its screens written too) fetches the cloud's configuration for this one.
            DeviceListActivityTest.logIn();
            screen = follow(new Intent(intent), screen, follow, seconds, dir);
        }
        follow(intent, screen, follow, seconds, dir);
    }

    /**
     * Starts the screen of the intent and each one that it moves on to, up to follow more; writes each, and
     * taps an ad's Skip where no other screen comes, as a user does. Returns the next screen number.
     */
    private static int follow(Intent intent, int screen, int follow, long seconds, File dir) throws Exception {
        for (int last = screen + follow; intent != null && screen <= last; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            run(seconds);
            String base = screen + "-" + type.getSimpleName();
            View root = activity.getWindow().getDecorView();
            writePng(root, new File(dir, base + ".png"));
            StringBuilder tree = new StringBuilder();
            describe(root, 0, tree);
            try (OutputStream out = new FileOutputStream(new File(dir, base + ".txt"))) {
                out.write(tree.toString().getBytes(StandardCharsets.UTF_8));
            }
            System.out.println("screen " + screen + ": " + type.getName() + (activity.isFinishing() ? " (finishing)" : "")
                    + " -> target/start/" + base + ".png, .txt");
            intent = shadowOf(activity).getNextStartedActivity();
            View skip = root.findViewWithTag("ad_skip");
            if (intent == null && skip != null) {
                skip.performClick();
                run(seconds);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        return screen;
    }

    /** Runs the main looper for that many seconds of its clock, giving the app's other threads (network answers) time as it goes. */
    private static void run(long seconds) throws InterruptedException {
        for (int step = 0; step < seconds * 20; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    /**
     * The system creates the manifest's content providers as the app starts (the startup tasks
     * run from one); Robolectric creates them only when first used, so the runner does it here.
     */
    static void installProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        }
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("long:")) {
                intent.putExtra(key, Long.parseLong(value.substring(5)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    private static void writePng(View root, File file) throws IOException {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void describe(View view, int depth, StringBuilder out) {
        out.append("  ".repeat(depth)).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" id=").append(view.getId());
            }
        }
        out.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
