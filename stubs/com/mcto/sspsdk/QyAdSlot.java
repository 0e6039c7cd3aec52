/* Stand-in for the iQiyi ad SDK's ad slot: what the app asks for, the reward tips and the float text that reward overlays show. */
package com.mcto.sspsdk;

public class QyAdSlot {
    private final String rewardTips;
    private final String floatInfo;

    public QyAdSlot(String rewardTips, String floatInfo) {
        this.rewardTips = rewardTips;
        this.floatInfo = floatInfo;
    }

    public String getRewardTips() {
        return rewardTips;
    }

    /** The float text. */
    public String dexc() {
        return floatInfo;
    }
}
