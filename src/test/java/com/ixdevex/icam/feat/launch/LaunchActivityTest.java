package com.ixdevex.icam.feat.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** The launcher screen gets past the splash to the login screen when nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchActivityTest {
    @Test
    public void movesOnToLoginWhenNobodyIsLoggedIn() throws Exception {
        stub.cloud.CloudServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        // What BriroLinApplication.onCreate does, until it and the app module (TGSdk) build: the
        // app-wide state, and a module that answers every call with nothing.
        TGApplicationBase.init(app);
        TGModuleRouter.getInstance().register(Proxy.newProxyInstance(IAppModule.class.getClassLoader(),
                new Class<?>[]{IAppModule.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
