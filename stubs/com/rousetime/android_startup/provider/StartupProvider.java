/*
 * Stand-in for the android-startup library's provider: declared in the manifest, it runs at the
 * app's start every AndroidStartup named by a <meta-data android:value="android.startup"> of its
 * own, each after the tasks it depends on, each once. Tasks that ask for the main thread run on
 * it; the others run on a background thread, which the start waits for when they say so.
 */
package com.rousetime.android_startup.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.rousetime.android_startup.AndroidStartup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StartupProvider extends ContentProvider {
    static final String STARTUP_VALUE = "android.startup";

    @Override
    public boolean onCreate() {
        Context context = getContext();
        try {
            ProviderInfo info = context.getPackageManager().getProviderInfo(
                    new android.content.ComponentName(context, getClass()), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Set<String> done = new HashSet<>();
            if (metaData != null) {
                for (String name : metaData.keySet()) {
                    if (STARTUP_VALUE.equals(metaData.get(name))) {
                        run(context, name, done, new HashSet<>());
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static void run(Context context, String name, Set<String> done, Set<String> visiting) {
        if (done.contains(name)) {
            return;
        }
        if (!visiting.add(name)) {
            throw new IllegalStateException("startup dependency cycle at " + name);
        }
        AndroidStartup<?> startup;
        try {
            startup = (AndroidStartup<?>) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("startup " + name + " cannot be created", e);
        }
        List<String> dependencies = startup.dependenciesByName();
        if (dependencies != null) {
            for (String dependency : dependencies) {
                run(context, dependency, done, visiting);
            }
        }
        if (startup.callCreateOnMainThread()) {
            startup.create(context);
        } else {
            Thread thread = new Thread(() -> startup.create(context), name);
            thread.start();
            if (startup.waitOnMainThread()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        done.add(name);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
