package com.brirolin.base.toolkit;

import android.app.Application;

/** The process's Application, set once at start (TGApplicationBase.init). */
public class GlobalApplicationContext {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application application() {
        return application;
    }
}
