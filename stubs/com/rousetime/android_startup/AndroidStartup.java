/*
 * Stand-in for the android-startup library (com.rousetime.android_startup), which no registry
 * serves: a startup task that StartupProvider runs at the app's start, after the tasks it names
 * in dependenciesByName. Called members only.
 */
package com.rousetime.android_startup;

import android.content.Context;

import java.util.List;

public abstract class AndroidStartup<T> {

    /** Does the task's work and returns its result. */
    public abstract T create(Context context);

    /** Class names of the tasks that must run first. */
    public List<String> dependenciesByName() {
        return null;
    }

    public boolean callCreateOnMainThread() {
        return true;
    }

    public boolean waitOnMainThread() {
        return false;
    }
}
