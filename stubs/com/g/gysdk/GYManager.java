/*
 * Stand-in for the GY one-click sign-in SDK. One-click sign-in asks the mobile carrier for the
 * SIM's number; this host has no SIM unless simNumber names one. Set-up succeeds; without a SIM
 * every pre-login fails and the app falls back to its other sign-in; with one, a pre-login
 * answers this install's one-tap id and the SIM's masked number (as JSON, its "data"), and its
 * result names the number's carrier and that carrier's terms (GyPreloginResult). The
 * sign-in itself needs the carrier, which no host here reaches: it always fails.
 */
package com.g.gysdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    private static final int NO_SIM = -20101;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The number of the SIM in this host: none unless a test's own call puts one in. */
    public static String simNumber;
    private final String gyuid = UUID.randomUUID().toString().replace("-", "");
    /** The SIM number the last pre-login found, or null. */
    private String preLoginNumber;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void init(GyConfig config) {
        if (config.callBack != null) {
            main.post(() -> config.callBack.onSuccess(new GYResponse(0, "init ok")));
        }
    }

    public void ePreLogin(int timeoutMs, GyCallBack callBack) {
        String number = simNumber;
        preLoginNumber = number;
        if (number == null) {
            main.post(() -> callBack.onFailed(new GYResponse(NO_SIM, "no SIM card")));
            return;
        }
        try {
            JSONObject data = new JSONObject().put("gyuid", gyuid)
                    .put("number", number.substring(0, 3) + "****" + number.substring(number.length() - 4));
            String msg = new JSONObject().put("data", data).toString();
            main.post(() -> callBack.onSuccess(new GYResponse(0, msg)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isPreLoginResultValid() {
        return preLoginNumber != null && preLoginNumber.equals(simNumber);
    }

    public GyPreloginResult getPreLoginResult() {
        return new GyPreloginResult(preLoginNumber);
    }

    public void eAccountLogin(EloginActivityParam param, int timeoutMs, GyCallBack callBack) {
        main.post(() -> callBack.onFailed(new GYResponse(NO_SIM, "no SIM card")));
    }
}
