/*
 * Stand-in for the TopOn (Anythink) ad SDK: the base of a native ad that a custom network adapter
 * (a plug-in the SDK loads by the class name its dashboard gives) hands to the SDK. The stand-in
 * SDK loads no custom adapters, so the events a plug-in notifies go nowhere.
 */
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

public abstract class CustomNativeAd extends BaseAd {
    protected String mAdSourceType;
    private int videoWidth;
    private int videoHeight;
    private int mainImageWidth;
    private int mainImageHeight;

    public void notifyAdImpression() {
    }

    public void notifyAdClicked() {
    }

    public void notifyAdDislikeClick() {
    }

    public final void setVideoWidth(int width) {
        videoWidth = width;
    }

    public final void setVideoHeight(int height) {
        videoHeight = height;
    }

    public final void setMainImageWidth(int width) {
        mainImageWidth = width;
    }

    public final void setMainImageHeight(int height) {
        mainImageHeight = height;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public int getNativeAdInteractionType() {
        return 0;
    }

    public int getNativeType() {
        return 0;
    }

    public String getAdFrom() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getDescriptionText() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getCallToActionText() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public ATAdAppInfo getAdAppInfo() {
        return null;
    }

    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public void prepare(View view, ATNativePrepareInfo info) {
    }

    public void clear(View view) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }
}
