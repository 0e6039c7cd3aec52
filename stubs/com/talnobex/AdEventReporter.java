/* Stand-in for the iQiyi ad SDK's event reporter: hands each ad event and the play position to the listener set. */
package com.talnobex;

import java.util.Map;

public class AdEventReporter {
    public interface Listener {
        void onEvent(AdInfo adInfo, com.mcto.sspsdk.b.a event, Map<String, String> params);

        default void onProgress(AdInfo adInfo, int progress) {
        }
    }

    private static final AdEventReporter INSTANCE = new AdEventReporter();
    private Listener listener;

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void report(AdInfo adInfo, com.mcto.sspsdk.b.a event, Map<String, String> params) {
        if (listener != null) {
            listener.onEvent(adInfo, event, params);
        }
    }

    public void reportProgress(AdInfo adInfo, int progress) {
        if (listener != null) {
            listener.onProgress(adInfo, progress);
        }
    }
}
