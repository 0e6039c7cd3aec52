/*
 * Stand-in for the TopOn (Anythink) ad SDK: the material of a native ad. The stand-in's ad has a
 * title, a text, a call to action and the image URLs it was given, and no video.
 */
package com.anythink.core.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IATThirdPartyMaterial {
    private final List<String> imageUrlList;

    public IATThirdPartyMaterial() {
        this(new ArrayList<>());
    }

    public IATThirdPartyMaterial(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getTitle() { return "Ad"; }
    public String getDescriptionText() { return "A placeholder ad"; }
    public String getCallToActionText() { return "Open"; }
    public int getNativeType() { return 1; }
    /**
     * Media views are always null here, while the SDK hands back the network's media view when the
     * ad has one.
     */
    public View getAdMediaView() { return null; }
    public View getAdMediaView(ViewGroup parent) { return null; }
    public View getAdIconView() { return null; }
    public View getAdLogoView() { return null; }
    public Bitmap getAdLogo() { return null; }
    public String getIconImageUrl() { return ""; }
    /**
     * Stays empty even when image URLs were given, while the SDK gives the ad's main image URL.
     */
    public String getMainImageUrl() { return ""; }
    public int getMainImageWidth() { return 0; }
    public int getMainImageHeight() { return 0; }
    public int getVideoWidth() { return 0; }
    public int getVideoHeight() { return 0; }
    public String getAppPrice() { return ""; }
    public int getAppCommentNum() { return 0; }
    public Double getStarRating() { return 0.0; }
    public String getVideoUrl() { return ""; }
    public String getAdChoiceIconUrl() { return ""; }
    public String getAdFrom() { return "stand-in"; }
    public List<String> getImageUrlList() { return new ArrayList<>(imageUrlList); }
    public Map<String, Object> getNetworkInfoMap() { return new HashMap<>(); }
    public ATAdAppInfo getAdAppInfo() { return null; }
    public int getNativeAdInteractionType() { return 0; }
    public double getVideoDuration() { return 0; }
    public String getAdvertiserName() { return ""; }
    public String getAdType() { return "2"; }
    public View getNativeCustomVideo() { return null; }
    public int getNativeExpressWidth() { return 0; }
    public int getNativeExpressHeight() { return 0; }
    public String getDomain() { return ""; }
    public String getWarning() { return ""; }
}
