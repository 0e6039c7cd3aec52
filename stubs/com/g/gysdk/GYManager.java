/*
 * Stand-in for the GY one-click sign-in SDK. One-click sign-in asks the mobile carrier for the
 * SIM's number; this host has no SIM, so set-up succeeds and every pre-login or sign-in fails,
 * and the app falls back to its other sign-in.
 */
package com.g.gysdk;

import android.os.Handler;
import android.os.Looper;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    private static final int NO_SIM = -20101;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void init(GyConfig config) {
        if (config.callBack != null) {
            main.post(() -> config.callBack.onSuccess(new GYResponse(0, "init ok")));
        }
    }

    public void ePreLogin(int timeoutMs, GyCallBack callBack) {
        main.post(() -> callBack.onFailed(new GYResponse(NO_SIM, "no SIM card")));
    }

    public boolean isPreLoginResultValid() {
        return false;
    }

    public GyPreloginResult getPreLoginResult() {
        return new GyPreloginResult();
    }

    public void eAccountLogin(EloginActivityParam param, int timeoutMs, GyCallBack callBack) {
        main.post(() -> callBack.onFailed(new GYResponse(NO_SIM, "no SIM card")));
    }
}
