/*
 * Turns activity resume and stop events, together with the started-activity count, into app status
 * changes: 2 for foreground and 1 for background. Status 3 is sent by a delayed message once the
 * app has stayed in the background for backgroundDelayMillis. A single shared instance is built
 * lazily; on creation it registers a start listener on the lifecycle callbacks, so overlays are
 * prepared on each activity start and shown when the app returns from the background. Each status
 * change first runs the global overlay handling and then notifies weakly held
 * AppStatusChangeListener instances. appState records the last dispatched foreground or background
 * status and lastActivityHash the last resumed activity, and isAppSwitchToForeground reads both.
 */
package com.tg.appcommon.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.appbase.custom.app.AppStatusChangeListener;
import com.tg.app.manager.OverlayManager;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AppStatusObserver {

    public final String tag = AppStatusObserver.class.getSimpleName();

    public static final int EVENT_ON_ACTIVITY_RESUMED = 0;
    public static final int EVENT_ON_ACTIVITY_STOPPED = 1;
    public static AppStatusObserver instance;
    /**
     * Weak references to AppStatusChangeListener; registering the same object again is ignored.
     */
    public Set<WeakReference> statusListeners = new HashSet<>();


    // 0: 初始, 1: 后台, 2: 前台
    public int appState = 0;
    public int lastActivityHash;
    /**
     * 1000 × 30 ms, which is 30 s, before status 3 is dispatched.
     */
    public long backgroundDelayMillis = 1000L * 30;


    /**
     * Subclasses override onChangeToBackground, which runs only for status 1 and only until
     * clear() is called; statuses 2 and 3 are ignored.
     */
    public static class AppStatusListener implements AppStatusChangeListener {
        public boolean cleared = false;

        public AppStatusListener() {
        }

        @Override
        public final void onStatusChange(Activity activity, int activityCount, int status) {
            if (cleared) {
                return;
            }

            if (status == 1) {
                onChangeToBackground();
            }
        }

        public void onChangeToBackground() {

        }

        public void clear() {
            cleared = true;
        }
    }

    /**
     * Synchronized so only one instance is made. A failure to register with the lifecycle
     * callbacks is swallowed, which leaves the instance usable without the start hook.
     */
    public static synchronized AppStatusObserver getInstance() {
        if (instance == null) {
            instance = new AppStatusObserver();
            try {
                TGApplicationBase.getAppLifecycleCallbacks().setActivityStartListener(AppStatusObserver::showOverlayOnStart);
            } catch (Throwable ignored) {
            }
        }

        return instance;
    }

    /**
     * Runs on every activity start. It prepares the overlay for any live activity, then shows it
     * only when the start is a foreground switch and the last dispatched state is background. It
     * reads instance, which getInstance sets before registering this method.
     */
    private static void showOverlayOnStart(Activity activity, boolean isForeground) {
        try {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                OverlayManager overlayManager = OverlayManager.getInstance(TGApplicationBase.getApplication());
                overlayManager.prepare(activity);
            }
        } catch (Throwable ignored) {
        }

        // 判断是否为从后台回到前台（只处理此情形）
        if (isForeground && instance.appState == 1) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                try {
                    OverlayManager overlayManager = OverlayManager.getInstance(TGApplicationBase.getApplication());
                    overlayManager.showOverlay(activity);
                    TGLog.i("TGAdvertLog_AppStatusObserver", "onActivityStarted 首帧前显示overlay");
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public boolean isAppSwitchToForeground(@NonNull Activity activity, int activityCount){

        // A foreground switch needs exactly one started activity and a state that is not already
        // foreground. It is then true if this is the activity last resumed, if nothing has been
        // resumed yet (hash 0), or if the last status was background. For example, with state 0, a
        // different activity starting after an earlier resume returns false.
        if(activityCount == 1 && appState != 2){
            if (activity.hashCode() == lastActivityHash || lastActivityHash == 0 || appState == 1) {
                return true;
            }
        }

        return false;
    }

    // 前后台切换检测
    public void onActivityLifecycleEvent(@NonNull Activity activity, int activityCount, int type) {
        synchronized (AppStatusObserver.class) {
            switch (type) {
                case EVENT_ON_ACTIVITY_RESUMED:
                    // Any pending delayed status 3 is cancelled on resume, so returning within
                    // backgroundDelayMillis suppresses it.
                    handler.removeCallbacksAndMessages(null);
                    if (activityCount > 0 && appState != 2) {
                        // Dispatch happens before appState changes, so handleGlobalOverlay still
                        // sees the previous state (1 or 0) and can tell a return from the
                        // background apart from a cold start.
                        dispatchStatus(activity, activityCount, 2);
                        appState = 2;
                    }
                    lastActivityHash = activity.hashCode();
                    break;

                case EVENT_ON_ACTIVITY_STOPPED:
                    if (activityCount == 0 && appState != 1) {
                        dispatchStatus(activity, activityCount, 1);
                        appState = 1;

                        // 在后台停留超时后分发状态 3
                        handler.sendEmptyMessageDelayed(3, backgroundDelayMillis);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first calls getInstance. Only what == 3 is acted on, forwarding status 3 with no
     * activity and a count of 0.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                forwardStatus(AppStatusObserver.this, null, 0, msg.what);
            }
        }
    };

    private static void forwardStatus(AppStatusObserver observer, Activity activity, int activityCount, int status) {
        observer.dispatchStatus(activity, activityCount, status);
    }

    public boolean isAppInBackground() {
        return appState == 1;
    }

    /**
     * Collected entries met during the scan are pruned; the scan stops early once the listener is
     * found, so dead entries after it remain.
     */
    public void registerListener(AppStatusChangeListener listener) {
        Iterator<WeakReference> iterator = statusListeners.iterator();
        while (iterator.hasNext()) {
            Object ref = iterator.next().get();
            if (ref == null) {
                iterator.remove();
            } else if (ref == listener) {
                return;
            }
        }
        WeakReference<AppStatusChangeListener> weak = new WeakReference<>(listener);
        statusListeners.add(weak);
    }

    /**
     * Removes the entry for the listener, along with entries whose referent has been collected.
     */
    public void unregisterListener(AppStatusChangeListener listener) {
        Iterator<WeakReference> iterator = statusListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<AppStatusChangeListener> weak = iterator.next();
            AppStatusChangeListener ref = weak.get();
            if (ref == null || ref == listener) {
                iterator.remove();
            }
        }
    }

    /**
     * 处理全局overlay逻辑
     * @param status 应用状态
     * @param activity 当前activity
     */
    public final void handleGlobalOverlay(int status, Activity activity) {
        try {
            OverlayManager overlayManager = OverlayManager.getInstance(TGApplicationBase.getApplication());
            
            // Status 2 shows the overlay only while appState is still 1, which holds during
            // dispatch because appState is updated afterwards. Status 1 shows it on the passed
            // activity, and status 3 does nothing here.
            if (status == 2) {
                // 应用从后台回到前台，显示overlay
                if (appState == 1) {
                    // 获取当前活跃的Activity而不是传入的Activity
                    Activity currentActivity = TGApplicationBase.getAppLifecycleCallbacks().getCurrentActivity();
                    if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                        try {
                            // On failure, a single retry with the same activity is posted to the
                            // main looper 50 ms later; a second failure is only logged.
                            overlayManager.showOverlay(currentActivity);
                            TGLog.i("TGAdvertLog_AppStatusObserver", "应用从后台回到前台，显示overlay");
                        } catch (Throwable e) {
                            // 显示失败时延迟重试
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                try {
                                    overlayManager.showOverlay(currentActivity);
                                    TGLog.i("TGAdvertLog_AppStatusObserver", "重试显示overlay成功");
                                } catch (Throwable retryException) {
                                    TGLog.e("TGAdvertLog_AppStatusObserver", "显示overlay失败: " + retryException.getMessage());
                                }
                            }, 50); // 延迟50ms重试
                        }
                    } else {
                        TGLog.w("TGAdvertLog_AppStatusObserver", "当前没有活跃的Activity，无法显示overlay");
                    }
                } else {
                    TGLog.d("TGAdvertLog_AppStatusObserver", "冷启动前台，不显示overlay");
                }
            } else if (status == 1) {
                // 应用退到后台，显示overlay
                overlayManager.showOverlay(activity);
                TGLog.i("TGAdvertLog_AppStatusObserver", "应用进入后台，显示overlay");
            }
        } catch (Exception e) {
            TGLog.e("TGAdvertLog_AppStatusObserver", "handleGlobalOverlay error: " + e.getMessage());
        }
    }

    
    /**
     * Overlay handling runs before the listeners. Listeners are iterated over a copy of the set,
     * so a listener that registers or unregisters inside its callback does not disturb the loop.
     */
    public final void dispatchStatus(Activity activity, int activityCount, int status) {
        // 全局处理overlay显示逻辑
        handleGlobalOverlay(status, activity);
        
        // 通知其他监听器
        for (WeakReference<AppStatusChangeListener> weak : new HashSet<>(statusListeners)) {
            AppStatusChangeListener listener = weak.get();
            if (listener != null) {
                listener.onStatusChange(activity, activityCount, status);
            }
        }
        
        onStatusDispatched(status);
    }

    public final void onStatusDispatched(int status) {
    }
}
