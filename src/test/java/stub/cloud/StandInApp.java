package stub.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;
import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.icam.feat.launch.AdvertSdkInitializer;
import com.tg.ad.core.common.network.http.HttpConfigurations;
import com.tg.app.camera.Camera;
import com.tg.app.helper.AdHelper;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.OnICameraListener;
import com.tg.icam.appcommon.android.TGApplication;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.AdvertManager;
import com.tg.icam.core.feat.advert.TGADConfigEntity;
import com.tg.icam.core.feat.advert.TGAdvertConfig;
import com.tg.icam.core.feat.advert.TGAdvertManager;
import com.tg.message.MessageModule;
import com.tg.message.helper.MessageAdHelper;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Set-up shared by the tests that run the app's screens against the stand-in cloud and cameras. */
public final class StandInApp {

    private StandInApp() {
    }

    /**
     * Starts the stand-in cloud (which points the app at it) and registers the message module; the app
     * module (TGSdk) waits on the rest of the app, so one that answers nothing stands in.
     */
    public static Application startWithMessages() throws IOException {
        CloudServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        TGModuleRouter.getInstance().register(new MessageModule());
        registerSilentAppModule();
        return app;
    }

    /** Registers an app module (TGSdk stands for the rest of the app) that answers nothing: false, zero or null. */
    public static void registerSilentAppModule() {
        TGModuleRouter.getInstance().register(Proxy.newProxyInstance(IAppModule.class.getClassLoader(),
                new Class<?>[]{IAppModule.class}, (proxy, method, args) -> method.getReturnType().isPrimitive()
                        && method.getReturnType() != void.class ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null));
    }

    /**
     * A new start of the app's process as far as its ads go, with the stand-in cloud running: the ad
     * singletons made anew (they read the settings that the app stored), then the ad start-up that the
     * manifest's startup provider runs.
     */
    public static void startAds() throws IOException {
        CloudServer.start();
        renewAdSingletons();
        new AdvertSdkInitializer().create(ApplicationProvider.getApplicationContext());
    }

    /** Ends a test that ran the app's ads: no ad, ad configuration or ad host is left to the tests after it. */
    public static void clearAds() {
        Application app = ApplicationProvider.getApplicationContext();
        TGAdvertManager.INSTANCE.localConfigDebug(false, "");
        TGAdvertConfig.saveAdObject(app, AdGlobalConfig.APP_AD_KEY, null);
        TGAdvertConfig.saveAdObject(app, TGADConfigEntity.class.getName(), null);
        renewAdSingletons();
        AdvertManager.INSTANCE.loadConfig(app, false);
        HttpConfigurations.getInstance().setHost("");
        // The ad manager keeps this test's Application for the process; later tests have their own.
        ReflectionHelpers.setStaticField(TGApplication.class, "instance", null);
    }

    /** The loaded ads closed, and each ad singleton given the fields of a new one, as a new process has them. */
    private static void renewAdSingletons() {
        TGAdvertManager.INSTANCE.clearAllAdvert();
        for (Object singleton : new Object[]{AdGlobalConfig.getInstance(), AdHelper.getInstance(), MessageAdHelper.getInstance()}) {
            Object renewed = ReflectionHelpers.callConstructor(singleton.getClass());
            for (Field field : singleton.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    ReflectionHelpers.setField(singleton, field.getName(), ReflectionHelpers.getField(renewed, field.getName()));
                }
            }
        }
    }

    /** The screens that tests hold open, until leaveAll leaves them. */
    private static final List<ActivityController<?>> held = new ArrayList<>();

    /** The screen, held open until leaveAll. */
    public static <T extends ActivityController<?>> T hold(T screen) {
        held.add(screen);
        return screen;
    }

    /**
     * Leaves each screen held (paused, stopped, destroyed; the last opened first), so that its window
     * takes no frame and its late answers and subscriptions touch no view in a later test.
     */
    public static void leaveAll() {
        Collections.reverse(held);
        held.forEach(ActivityController::close);
        held.clear();
    }

    /** Runs the main looper until done holds, ten seconds at the most; tells whether it holds (done is asked once a round). */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return waitFor(Duration.ZERO, done);
    }

    /** The same, moving the main looper's clock on by tick each round, for what the app posts with a delay. */
    public static boolean waitFor(Duration tick, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(tick);
        }
        return done.getAsBoolean();
    }

    /** Connects the camera to its stand-in device; tells whether it connected within 15 seconds. */
    public static boolean connect(Camera camera) throws InterruptedException {
        CountDownLatch connected = new CountDownLatch(1);
        camera.registerICameraListenerAndConnect(new OnICameraListener() {
            @Override
            public void receiveIOCtrlData(int type, byte[] data) {
            }

            @Override
            public void receiveUpdateConnectStates(int state) {
                if (state == Camera.STATE_CONNECTED) {
                    connected.countDown();
                }
            }
        });
        return connected.await(15, TimeUnit.SECONDS);
    }

    /** A view model's saved state as its screen hands it the device. */
    public static SavedStateHandle deviceArgs(DeviceItem device) {
        return new SavedStateHandle(Collections.singletonMap("arg_device_item", device));
    }
}
