package com.norrator.icam365;

import android.app.Application;

import com.brirolin.core.backend.service.ep.Environment;
import com.tg.app.TGSdkHelper;
import com.tg.appcommon.android.TGApplicationBase;

import dagger.hilt.android.HiltAndroidApp;

/**
 * The application: root of the Hilt component tree (DaggerBriroLinApplication_HiltComponents_SingletonC)
 * and holder of the app-wide state that TGApplicationBase hands to the rest of the code.
 */
@HiltAndroidApp(Application.class)
public class BriroLinApplication extends Hilt_BriroLinApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        TGApplicationBase.init(this);
        TGSdkHelper.appConfigurations(Environment.current());
    }
}
