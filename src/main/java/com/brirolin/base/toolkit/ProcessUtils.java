package com.brirolin.base.toolkit;

import android.app.Application;
import android.content.Context;

public class ProcessUtils {
    /** True in the app's main process, whose name is the package name. */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }

    public static boolean isMainProcess() {
        return isMainProcess(GlobalApplicationContext.application());
    }
}
