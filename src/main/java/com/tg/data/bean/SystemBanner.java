/*
 * Carries the banner's visibility, closability, image, size, position and link as public fields
 * that the getters return unchanged.
 */
package com.tg.data.bean;

/** A floating banner the server shows over the device list. */
public class SystemBanner implements java.io.Serializable {
    /**
     * The Boolean and Integer fields are boxed and start as null, so unboxing getShow(),
     * getCanClose() or the sizes without a null check throws NullPointerException.
     */
    public Boolean show;
    public Boolean canClose;
    public String bannerImage;
    public Integer bannerWide;
    public Integer bannerHeight;
    public String bannerPosition;
    public String buttonLink;

    public Boolean getShow() {
        return show;
    }

    public Boolean getCanClose() {
        return canClose;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public Integer getBannerWide() {
        return bannerWide;
    }

    public Integer getBannerHeight() {
        return bannerHeight;
    }

    public String getBannerPosition() {
        return bannerPosition;
    }

    public String getButtonLink() {
        return buttonLink;
    }
}
