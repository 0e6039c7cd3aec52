/* Stand-in for the TopOn (Anythink) ad SDK: prepare info with the creative views. */
package com.anythink.nativead.api;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
    public void setCreativeClickViewList(java.util.List<android.view.View> views) {
    }
}
