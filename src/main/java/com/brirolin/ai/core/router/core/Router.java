package com.brirolin.ai.core.router.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brirolin.ai.core.router.annotations.Destination;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages by url. The page of a url is the activity of the app's manifest whose
 * {@link Destination} names it; a url that no activity is marked with goes out as an
 * ACTION_VIEW intent within the app.
 */
public final class Router {
    private static Map<String, String> destinations;

    private final Context context;
    private String url;
    private final Intent intent = new Intent();

    private Router(Context context) {
        this.context = context;
    }

    public static Router from(Context context) {
        return new Router(context);
    }

    public Router to(String url) {
        this.url = url;
        return this;
    }

    public Router param(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public Router activityFlag(int flags) {
        intent.addFlags(flags);
        return this;
    }

    public void launch() {
        String activity = destinations(context).get(url);
        if (activity != null) {
            intent.setClassName(context, activity);
        } else {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url)).setPackage(context.getPackageName());
        }
        context.startActivity(intent);
    }

    private static synchronized Map<String, String> destinations(Context context) {
        if (destinations == null) {
            destinations = new HashMap<>();
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                    try {
                        Destination destination = Class.forName(info.name).getAnnotation(Destination.class);
                        if (destination != null) {
                            destinations.put(destination.url(), info.name);
                        }
                    } catch (ClassNotFoundException | LinkageError ignored) {
                        // an activity of the manifest that is not in the build
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // no package info: only ACTION_VIEW urls
            }
        }
        return destinations;
    }
}
