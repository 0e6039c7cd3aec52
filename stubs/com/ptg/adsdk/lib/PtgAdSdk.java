/* Stand-in for the PTG ad SDK: only the privacy controller that the app hands it. */
package com.ptg.adsdk.lib;

public class PtgAdSdk {
    private static PtgCustomController controller;

    public static void setPtgCustomController(PtgCustomController customController) {
        controller = customController;
    }

    public static PtgCustomController getPtgCustomController() {
        return controller;
    }
}
