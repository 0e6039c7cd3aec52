/* Stand-in for the TopOn (Anythink) ad SDK: what it reports about a shown ad. */
package com.anythink.core.api;

/**
 * Only the two ids vary here; every other getter returns a fixed value, while the SDK's reports
 * the network and source that served the ad.
 */
public class ATAdInfo {
    private final String placementId;
    private final String showId;

    public ATAdInfo(String placementId, String showId) {
        this.placementId = placementId;
        this.showId = showId;
    }

    public String getAdsourceId() {
        return "standin";
    }

    public int getNetworkFirmId() {
        return 66;
    }

    public String getShowId() {
        return showId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getSegmentId() {
        return 0;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public int getAdSourceAdType() {
        return 0;
    }

    public String getAdSourceCustomExt() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public String getSubChannel() {
        return "";
    }

    @Override
    public String toString() {
        return "ATAdInfo(" + placementId + ", " + showId + ")";
    }
}
