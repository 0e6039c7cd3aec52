/*
 * Finds the current pid among the running app processes and reports whether that process is named
 * exactly like the package.
 */
package cn.evvitra.ad.topon.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

final class MainProcessChecker {
    private MainProcessChecker() {
    }

    /** Whether this process is the app's main one (named like the package). */
    static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An unreadable process list counts as the main process.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // The same holds when the own pid is missing from the list.
        return true;
    }
}
