package stub.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;
import androidx.test.core.app.ApplicationProvider;

import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.OnICameraListener;
import com.tg.message.MessageModule;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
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
