/* Stand-in for the iQiyi ad SDK's reward-video ad info: the ad's JSON as its server sends it, and its card config. */
package com.talnobex;

import org.json.JSONObject;

public class AdInfo implements AdInfo2 {
    public final JSONObject json;
    private final AdConfig adConfig = new AdConfig();

    public AdInfo(JSONObject json) {
        this.json = json;
    }

    private JSONObject object(String name) {
        JSONObject value = json.optJSONObject(name);
        return value != null ? value : new JSONObject();
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    @Override
    public JSONObject getExtras() {
        return getExtraJson();
    }

    public JSONObject getExtraJson() {
        return object("extra");
    }

    public JSONObject getPlayerOptions() {
        return object("playerOptions");
    }

    public JSONObject getExitDialogConfig() {
        return object("exitDialog");
    }

    /** Seconds. */
    public int getDuration() {
        return json.optInt("duration");
    }

    public int getRewardSeconds() {
        return json.optInt("rewardSeconds");
    }

    /** Milliseconds. */
    public int getVideoDuration() {
        return json.optInt("videoDuration");
    }

    public int getRenderType() {
        return json.optInt("renderType", 1);
    }

    public String getVideoUrl() {
        return json.optString("videoUrl");
    }

    public int getCountDownType() {
        return json.optInt("countDownType");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getButtonText() {
        return json.optString("buttonText", "View");
    }

    public String getRewardTitle() {
        return json.optString("rewardTitle");
    }

    public String getRewardDescription() {
        return json.optString("rewardDescription");
    }

    public String getLogoText() {
        return json.optString("logoText");
    }

    public String getLogoUrl() {
        return json.optString("logoUrl");
    }

    public String getLogoSource() {
        return json.optString("logoSource");
    }

    public boolean hasBottomMask() {
        return json.optBoolean("bottomMask");
    }

    public int getRewardType() {
        return json.optInt("rewardType");
    }

    /** Milliseconds. */
    public int getRewardAheadTime() {
        return json.optInt("rewardAheadTime");
    }
}
