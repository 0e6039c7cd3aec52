/* Stand-in for the BeiZi ad SDK: set-up. The stand-in's splash ads load only after init. */
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    private static String appId;
    private static BeiZiCustomController controller;

    public static void init(Context context, String id, BeiZiCustomController customController) {
        appId = id;
        controller = customController;
    }

    static boolean isInit() {
        return appId != null;
    }
}
