/*
 * Stand-in for the TopOn (Anythink) ad SDK: a native ad handed to a custom renderer. prepare
 * makes a click on one of the bound click views report a click.
 */
package com.anythink.core.api;

import android.view.View;

public class ATNativeAdInfo {
    private final IATThirdPartyMaterial material;
    private final Runnable onClick;

    public ATNativeAdInfo(IATThirdPartyMaterial material, Runnable onClick) {
        this.material = material;
        this.onClick = onClick;
    }

    /** The views a custom renderer binds. */
    public static class AdPrepareInfo extends com.anythink.nativead.api.ATNativePrepareInfo {
    }

    public IATThirdPartyMaterial getAdMaterial() {
        return material;
    }

    public void prepare(AdPrepareInfo info) {
        if (info != null && info.getClickViewList() != null) {
            for (View v : info.getClickViewList()) {
                v.setOnClickListener(c -> onClick.run());
            }
        }
    }
}
