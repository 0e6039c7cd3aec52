/*
 * Holds the Application in static fields and sends every activity query to one shared
 * AppLifecycleCallbacks, which init registers on the Application. The singleton carries per-app
 * state: the background timestamp, the sign-out listener and a thread-safe key-value map. The
 * static Context getters return null until init sets the Application.
 */
package com.tg.appcommon.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.tg.appcommon.app.AppLifecycleCallbacks;
import com.tg.appcommon.app.AppStatusObserver;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app-wide state: the Application, the tracked activities and a map of global objects
 * that screens hand to each other. init() is called once from the application's start.
 */
public class TGApplicationBase {
    /**
     * Null until init; every static Context getter returns it unchanged.
     */
    private static Application application;
    private static TGApplicationBase instance;
    private static AppLifecycleCallbacks appLifecycleCallbacks;

    private final ConcurrentHashMap<Object, Object> globalObjects = new ConcurrentHashMap<>();
    private long backgroundTime;
    private AppLoginStatusChangeListener appLoginStatusChangeListener;

    /** Told when the account is signed out elsewhere. */
    public interface AppLoginStatusChangeListener {
        void showLogoutDialog(String logoutTime);
    }

    public static synchronized void init(Application app) {
        // Calling init again with the same Application does nothing; a different Application
        // replaces the stored one and gets the same callbacks object registered on it.
        if (application == app) {
            return;
        }
        application = app;
        GlobalApplicationContext.init(app);
        getInstance();
        // The observer is made first: making it makes the one lifecycle tracker and hooks it.
        AppStatusObserver.getInstance();
        app.registerActivityLifecycleCallbacks(getAppLifecycleCallbacks());
    }

    /**
     * Created lazily and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized TGApplicationBase getInstance() {
        if (instance == null) {
            instance = new TGApplicationBase();
        }
        return instance;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getApplicationContext() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getBaseContext() {
        // Unlike the getters above, this dereferences the Application, so it throws
        // NullPointerException before init.
        return application.getBaseContext();
    }

    /**
     * This single tracker answers isBackGround and every activity lookup below. It is created on
     * first use, which can be before init registers it.
     */
    public static synchronized AppLifecycleCallbacks getAppLifecycleCallbacks() {
        if (appLifecycleCallbacks == null) {
            appLifecycleCallbacks = new AppLifecycleCallbacks();
        }
        return appLifecycleCallbacks;
    }

    public static boolean isBackGround() {
        return getAppLifecycleCallbacks().isAppOnBackGround();
    }

    public Activity getActivity(String activityName) {
        return getAppLifecycleCallbacks().getActivity(activityName);
    }

    public Activity getCurrentActivity() {
        return getAppLifecycleCallbacks().getCurrentActivity();
    }

    public Activity getCurrentCreateActivity() {
        return getAppLifecycleCallbacks().getCurrentCreateActivity();
    }

    public Activity getLastActivity() {
        return getAppLifecycleCallbacks().getLastActivity();
    }

    public Activity getNoFinishActivity() {
        return getAppLifecycleCallbacks().getNoFinishActivity();
    }

    public void printActivity() {
        getAppLifecycleCallbacks().printActivity();
    }

    /** Marks now as the time the app went to the background. */
    public void setBackgroundTime() {
        // Stays 0 until first called.
        backgroundTime = System.currentTimeMillis();
    }

    public long getBackgroundTime() {
        return backgroundTime;
    }

    public void setAppLoginStatusChangeListener(AppLoginStatusChangeListener listener) {
        appLoginStatusChangeListener = listener;
    }

    public AppLoginStatusChangeListener getAppLoginStatusChangeListener() {
        return appLoginStatusChangeListener;
    }

    public boolean hasListener() {
        return appLoginStatusChangeListener != null;
    }

    /** Stores the object under the key; a null object removes the key. */
    public void putGlobalObject(Object key, Object value) {
        // ConcurrentHashMap refuses null values, hence the removal; a null key throws
        // NullPointerException on either branch.
        if (value == null) {
            globalObjects.remove(key);
        } else {
            globalObjects.put(key, value);
        }
    }

    public void putOrReplaceGlobalObjectT(Object key, Object value) {
        putGlobalObject(key, value);
    }

    public Object getGlobalObject(Object key) {
        // get(null) on a ConcurrentHashMap throws, so a null key is answered with null here.
        return key == null ? null : globalObjects.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getGlobalObjectT(Object key) {
        // The cast is unchecked: a wrong T shows up as ClassCastException where the caller assigns
        // the result.
        return (T) getGlobalObject(key);
    }

    public Object removeGlobalObject(Object key) {
        return key == null ? null : globalObjects.remove(key);
    }
}
