/*
 * Sets the contract that every platform's native ad must meet, so screens can use one type. It
 * covers getters for the ad's text, icon, logo, image addresses and main-image size, and setters
 * that hand in the views for the title, the main image, closing and clicks. It also covers
 * rendering into a container, and pause, resume and destroy for the ad's lifecycle. Each member is
 * abstract, so a subclass has to supply all of them, even where its platform has no such material.
 */
package com.ixdevex.icam.feat.advert;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One loaded native ad of any platform: its material and the views it binds. (Java, so Kotlin
 * callers may read its getters as properties.)
 */
public abstract class TGNativeAdBean {
    public abstract void destroy();

    public abstract String getAdChoiceIconUrl();

    public abstract String getAdFrom();

    public abstract View getAdIconView();

    public abstract Bitmap getAdLogo();

    public abstract View getAdLogoView();

    public abstract View getAdMediaView(ViewGroup viewGroup);

    public abstract String getCallToActionText();

    public abstract String getDesc();

    public abstract String getDescriptionText();

    public abstract String getDomain();

    public abstract String getIconImageUrl();

    public abstract String getIconUrl();

    public abstract List<String> getImageUrlList();

    public abstract int getMainImageHeight();

    public abstract String getMainImageUrl();

    public abstract int getMainImageWidth();

    public abstract int getNativeAdInteractionType();

    public abstract String getNetworkName();

    public abstract String getTitle();

    public abstract String getWarning();

    public abstract boolean isNativeExpress();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void prepare(ViewGroup viewGroup);

    public abstract void printNativeAdMaterial();

    /**
     * Receives both the container and a view the app rendered itself; how the two are combined is
     * left to each subclass.
     */
    public abstract void renderAdContainer(ViewGroup viewGroup, View selfRenderView);

    public abstract void setAdDislikeListener(TGNativeAdDislikeListener adDislikeListener);

    public abstract void setClickViewList(List<View> clickViewList);

    public abstract void setCloseView(View view);

    public abstract void setMainImageView(View view);

    public abstract void setTitleView(View view);

    public abstract void entryAdScenario(String placementId, String scenarioId);

    public abstract boolean effective();
}
