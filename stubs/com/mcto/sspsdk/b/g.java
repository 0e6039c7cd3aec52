/*
 * Stand-in for the iQiyi ad SDK's reward-video layout types, in the order whose ordinals the card's
 * layout switches on. Each names the screen orientation (1 portrait, 2 landscape), the video's render
 * type (1 landscape, 2 portrait) and the card template (0 plain, 1 action card, 2 auto open,
 * 3 side or half card, 4 floating card).
 */
package com.mcto.sspsdk.b;

public enum g {
    QY_REWARD_LANDSCAPE_IN_PORTRAIT_ACTION_CARD(1, 1, 1),
    QY_REWARD_LANDSCAPE_IN_PORTRAIT(1, 1, 0),
    QY_REWARD_LANDSCAPE_IN_LANDSCAPE(2, 1, 0),
    QY_REWARD_PORTRAIT_IN_LANDSCAPE(2, 2, 0),
    QY_REWARD_LANDSCAPE_IN_PORTRAIT_AUTO_OPEN(1, 1, 2),
    QY_REWARD_PORTRAIT_IN_PORTRAIT_AUTO_OPEN(1, 2, 2),
    QY_REWARD_LANDSCAPE_IN_LANDSCAPE_SIDE_CARD(2, 1, 3),
    QY_REWARD_PORTRAIT_IN_LANDSCAPE_SIDE_CARD(2, 2, 3),
    QY_REWARD_LANDSCAPE_IN_PORTRAIT_HALF_CARD(1, 1, 3),
    QY_REWARD_PORTRAIT_IN_PORTRAIT_HALF_CARD(1, 2, 3),
    QY_REWARD_LANDSCAPE_IN_PORTRAIT_FLOAT_CARD(1, 1, 4),
    QY_REWARD_PORTRAIT_IN_PORTRAIT_ACTION_CARD(1, 2, 1);

    private final int orientation;
    private final int renderType;
    private final int templateType;

    g(int orientation, int renderType, int templateType) {
        this.orientation = orientation;
        this.renderType = renderType;
        this.templateType = templateType;
    }

    /** The type for the screen, video and template; a template the pair lacks gets the pair's first type. */
    public static g a(int orientation, int renderType, int templateType) {
        g first = null;
        for (g type : values()) {
            if (type.orientation == orientation && type.renderType == renderType) {
                if (type.templateType == templateType) {
                    return type;
                }
                if (first == null) {
                    first = type;
                }
            }
        }
        return first != null ? first : orientation == 2 ? QY_REWARD_LANDSCAPE_IN_LANDSCAPE : QY_REWARD_LANDSCAPE_IN_PORTRAIT;
    }
}
