/* Stand-in for the TopOn (Anythink) ad SDK: a native ad handed to a custom renderer. */
package com.anythink.core.api;

public class ATNativeAdInfo {
    private final IATThirdPartyMaterial material = new IATThirdPartyMaterial();

    /** The views a custom renderer binds. */
    public static class AdPrepareInfo extends com.anythink.nativead.api.ATNativePrepareInfo {
    }

    public IATThirdPartyMaterial getAdMaterial() {
        return material;
    }

    public void prepare(AdPrepareInfo info) {
    }
}
