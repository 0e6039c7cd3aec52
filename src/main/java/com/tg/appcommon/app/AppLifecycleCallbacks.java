/*
 * Tracks the app's activities through the platform's activity lifecycle callbacks. Every created
 * activity is kept in a static map keyed by its hashCode and held weakly. Weak references also
 * point to the most recently created activity, the current (last resumed) activity and the
 * previously resumed one. The started and stopped callbacks keep a running count of started
 * activities, and a count of zero is what isAppOnBackGround reports as background. Each start asks
 * AppStatusObserver whether the app has just come to the foreground and passes that flag to the
 * start listeners, while resume and stop events go to the same observer, which decides foreground
 * and background transitions.
 */
package com.tg.appcommon.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brirolin.base.toolkit.AppUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
{
    public static final String LOG_TAG = "TGAdvertLog_AppLifecycleCallbacks";
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so it counts
     * activities between start and stop; for example, starting A, starting B and then stopping A
     * leaves 1.
     */
    public static int activityNumber = 0;
    /**
     * Holds the previous value of currentActivity, copied just before each resume replaces it.
     */
    public static WeakReference<Activity> lastActivity = null;
    @Nullable
    public static WeakReference<Activity> currentActivity = null;
    public static WeakReference<Activity> currentCreateActivity = null;

    /**
     * Keyed by activity.hashCode(); an entry is added on create, removed on destroy, and all
     * entries are cleared by finishAllActivity. Values are weak, so an entry can outlive its
     * activity and read as null, and every loop here skips those.
     */
    @SuppressLint("UseSparseArrays")
    public static ConcurrentHashMap<Integer, WeakReference<Activity>> activityMap = new ConcurrentHashMap<>();
    public AppStatusObserver     appStatusObserver = AppStatusObserver.getInstance();
    /**
     * Duplicate registrations are refused by an identity check in setActivityStartListener;
     * entries whose listener was collected stay in the set and are skipped when notifying.
     */
    public Set<WeakReference>    startListeners    = new HashSet<>();
    /**
     * Only one destroy listener is held; setting a new one replaces the old one.
     */
    public ActivityDestroyListener destroyListener;


    public interface ActivityDestroyListener
    {
        void onActivityDestroy(Activity activity);
    }

    public interface ActivityStartListener
    {
        void onActivityStart(Activity activity, boolean isForeground);
    }

    /**
     * 销毁Activity
     *
     * @param activityName Activity类名
     */
    public void finishActivity(String activityName)
    {
        // Only the first live activity whose simple class name matches, ignoring case, is handled.
        // The loop breaks after it even if that activity was already finishing, so other instances
        // of the same class stay open.
        for (int key : activityMap.keySet())
        {
            if (activityMap.get(key) == null || activityMap.get(key).get() == null)
            {
                continue;
            }

            Activity ca = activityMap.get(key).get();
            if (ca.getClass()
                    .getSimpleName()
                    .equalsIgnoreCase(activityName))
            {
                if (!AppUtil.isActivityFinishingOrDestroyed(ca))
                {
                    ca.finish();
                }

                break;
            }

        }
    }

    /**
     * 销毁所有的Activity
     */
    public void finishAllActivity()
    {
        for (int i : activityMap.keySet())
        {
            if (activityMap.get(i) == null || activityMap.get(i).get() == null)
            {
                continue;
            }

            Activity activity = activityMap.get(i).get();
            if (!AppUtil.isActivityFinishingOrDestroyed(activity))
            {
                activity.finish();
            }
        }

        // Clearing drops all entries at once instead of waiting for each onActivityDestroyed; the
        // later destroy callbacks then remove keys that are already gone.
        activityMap.clear();
    }

    /**
     * 根据类名获取activity
     *
     * @param activityName Activity类名
     * @return 找到的activity，没有则为null
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public Activity getActivity(String activityName)
    {
        // Any Throwable during the scan ends it and yields null, the same result as when nothing
        // matches.
        try
        {
            for (int i : activityMap.keySet())
            {
                if (activityMap.get(i) == null || activityMap.get(i).get() == null)
                {
                    continue;
                }

                Activity activity = activityMap.get(i).get();
                if (activity.getClass()
                        .getSimpleName()
                        .equalsIgnoreCase(activityName))
                {
                    return activity;
                }
            }
        } catch (Throwable ignored)
        {
        }

        return null;
    }

    @Nullable
    public Activity getCurrentActivity()
    {
        return currentActivity == null ? null : currentActivity.get();
    }


    public Activity getCurrentCreateActivity()
    {
        return currentCreateActivity == null ? null : currentCreateActivity.get();
    }

    public Activity getLastActivity()
    {
        return lastActivity == null ? null : lastActivity.get();
    }


    public Activity getNoFinishActivity()
    {
        Activity noFinishActivity = null;
        // The current (last resumed) activity is preferred if it is not finishing or destroyed;
        // otherwise the map is scanned.
        if (currentActivity != null && currentActivity.get() != null)
        {
            noFinishActivity = currentActivity.get();
            if (!AppUtil.isActivityFinishingOrDestroyed(noFinishActivity))
            {
                return noFinishActivity;
            }
        }

        // There is no break, so the loop keeps the last live, non-finishing activity in the map's
        // iteration order, which is not tied to creation order. If none qualifies, the result is
        // the finishing current activity from above, or null.
        for (int i : activityMap.keySet())
        {
            if (activityMap.get(i) == null || activityMap.get(i).get() == null)
            {
                continue;
            }

            Activity activity = activityMap.get(i).get();
            if (!AppUtil.isActivityFinishingOrDestroyed(activity))
            {
                noFinishActivity = activity;
            }
        }

        return noFinishActivity;
    }

    /**
     * True whenever no activity is between started and stopped, including before any activity has
     * started.
     */
    public boolean isAppOnBackGround()
    {
        return getActivityNumber() == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {
        TGLog.i(LOG_TAG, "onActivityCreated:" + activity);
        // The same weak reference object is stored both in the map and in currentCreateActivity.
        currentCreateActivity = new WeakReference<>(activity);
        activityMap.put(activity.hashCode(), currentCreateActivity);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        TGLog.i(LOG_TAG, "onActivityStarted:" + activity);
        activityNumber++;
        TGLog.d(LOG_TAG, "activityNumber = " + activityNumber);

        // The count is increased first so the observer sees a total that includes this activity; a
        // value of 1 means this is the only started activity.
        boolean isForeground = appStatusObserver.isAppSwitchToForeground(activity, activityNumber);
        TGLog.d(LOG_TAG, "onActivityStarted activity className = " + activity.getClass().getSimpleName() + "isAppSwitchToForeground =" + isForeground);

        // Each live start listener receives the activity and the foreground flag; collected
        // entries are skipped but not removed.
        for (WeakReference<ActivityStartListener> weak : startListeners)
        {
            ActivityStartListener listener = weak.get();
            if (listener != null)
            {
                listener.onActivityStart(activity, isForeground);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        TGLog.i(LOG_TAG, "onActivityResumed:" + activity);
        // The old current activity must be saved before it is overwritten, or lastActivity would
        // equal currentActivity.
        lastActivity = currentActivity;
        currentActivity = new WeakReference<>(activity);
        TGBusiness.getAppModule().foreground(activity);
        // Passing the count lets the observer mark the app as foreground once at least one
        // activity is started.
        appStatusObserver.onActivityLifecycleEvent(activity, activityNumber, AppStatusObserver.EVENT_ON_ACTIVITY_RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        TGLog.i(LOG_TAG, "onActivityPaused:" + activity);
    }

    public void setActivityDestroyListener(ActivityDestroyListener listener)
    {
        this.destroyListener = listener;
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        TGLog.i(LOG_TAG, "onActivityStopped:" + activity);

        activityNumber--;
        TGLog.d(LOG_TAG, "activityNumber = " + activityNumber);
        // Reaches zero when the last started activity stops; the observer call below turns this
        // into a background transition.
        if (activityNumber == 0)
        {
            //app 退到后台
            TGLog.d(LOG_TAG, "app回到后台");
        }

        final String activityName = activity.getClass().getSimpleName();
        TGLog.d("onActivityStopped activity className = " + activityName);

        appStatusObserver.onActivityLifecycleEvent(activity, activityNumber, AppStatusObserver.EVENT_ON_ACTIVITY_STOPPED);
    }

    public static int getActivityNumber()
    {
        return activityNumber;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        TGLog.i(LOG_TAG, "onActivityDestroyed:" + activity);

        // Removal uses the same hashCode key that onActivityCreated wrote.
        activityMap.remove(activity.hashCode());

        if (destroyListener != null)
        {
            destroyListener.onActivityDestroy(activity);
        }

    }

    /**
     * Returns the static map itself, so changes made by callers affect every lookup in this class.
     */
    public ConcurrentHashMap<Integer, WeakReference<Activity>> activities()
    {
        return activityMap;
    }

    public void printActivity()
    {
        for (int key : activityMap.keySet())
        {
            if (activityMap.get(key) == null || activityMap.get(key).get() == null)
            {
                continue;
            }

            TGLog.i("MessagePush_", "className = " + activityMap.get(key)
                    .get()
                    .getClass()
                    .getSimpleName());
        }

        if (currentActivity != null && currentActivity.get() != null)
        {
            TGLog.i("MessagePush_", "CurrentActivity className = " + currentActivity.get()
                    .getClass()
                    .getSimpleName());
        }
    }

    /**
     * activity start 监听器，同一监听器只添加一次
     *
     * @param listener activity start listener
     */
    public void setActivityStartListener(ActivityStartListener listener)
    {
        // Listeners are compared by identity with ==, so an equal but distinct listener object is
        // still added.
        for (WeakReference<ActivityStartListener> weak : startListeners)
        {
            if (weak.get() == listener)
                return;
        }
        WeakReference weak = new WeakReference<>(listener);
        startListeners.add(weak);
    }
}
