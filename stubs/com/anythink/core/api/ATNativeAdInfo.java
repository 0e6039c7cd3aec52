/* Stand-in for the TopOn (Anythink) ad SDK: a native ad handed to a custom renderer. */
package com.anythink.core.api;

public class ATNativeAdInfo {
    private final IATThirdPartyMaterial material = new IATThirdPartyMaterial();

    public IATThirdPartyMaterial getAdMaterial() {
        return material;
    }
}
