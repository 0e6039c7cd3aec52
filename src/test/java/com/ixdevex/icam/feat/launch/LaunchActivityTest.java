package com.ixdevex.icam.feat.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.norrator.icam365.BriroLinApplication;
import com.tg.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app starts through its own application (BriroLinApplication, with its Hilt component and
 * the app module TGSdk), and the launcher screen gets past the splash to the login screen when
 * nobody is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Test
    public void movesOnToLoginWhenNobodyIsLoggedIn() throws Exception {
        stub.cloud.CloudServer.start();
        BriroLinApplication app = ApplicationProvider.getApplicationContext();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
