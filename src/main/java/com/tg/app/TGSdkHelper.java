package com.tg.app;

import com.brirolin.core.backend.service.ep.Env;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.app.activity.device.doorlock.LockBellProductManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.login.LoginModule;
import com.tg.message.MessageModule;

/** Sets the app up for a cloud environment: at its start, and again when the developer tools change it. */
public class TGSdkHelper {
    private static final String TAG = "TGSdkHelper";

    /** Points the app's cloud hosts at the environment's and registers the app module with the router, and the lock bells' call screen. */
    public static void appConfigurations(Env env) {
        TGLog.i(TAG, "[env-setting] appConfigurations env = " + env);
        EnvironmentProxy.initStatic();
        TGModuleRouter.getInstance().register(TGSdk.getInstance());
        TGModuleRouter.getInstance().register(new MessageModule());
        TGModuleRouter.getInstance().register(new LoginModule());
        LockBellProductManager.INSTANCE.init();
    }
}
