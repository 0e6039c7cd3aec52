package com.tg.icam.appcommon.android;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/** The application as the ad modules see it, with a map of global objects. */
public class TGApplication {
    private static TGApplication instance;
    private final Application application;
    private final ConcurrentHashMap<String, Object> globals = new ConcurrentHashMap<>();

    private TGApplication(Application application) {
        this.application = application;
    }

    public static synchronized void init(Application application) {
        if (instance == null || instance.application != application) {
            instance = new TGApplication(application);
        }
    }

    public static TGApplication getInstance() {
        return instance;
    }

    /** The application given to init, else the one this process runs. */
    public static Context getApplicationContext() {
        return instance != null ? instance.application : android.app.ActivityThread.currentApplication();
    }

    public void putGlobalObject(String key, Object value) {
        if (value == null) {
            globals.remove(key);
        } else {
            globals.put(key, value);
        }
    }

    public Object getGlobalObject(String key) {
        return globals.get(key);
    }
}
