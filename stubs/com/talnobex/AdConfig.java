/* Stand-in for the iQiyi ad SDK's reward-video card config: template, interaction, slide hint, the overlays by second and the card styles by second. */
package com.talnobex;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {
    public int templateType;
    public int interactiveStyle;
    public int slideType;
    /** dp. */
    public float slideDistance;
    public final Map<Integer, Overlay> overlays = new HashMap<>();
    public final Map<Integer, Integer> cardStyles = new HashMap<>();

    public int getCardStyle(int second) {
        Integer style = cardStyles.get(second);
        return style != null ? style : 0;
    }

    public static class Options {
        public int materialType;
        public String titleImageUrl;
        public String subTitle;
        public String logoImageUrl;
        public int countdownSeconds;
    }

    /** An overlay: type 1 an image, 3 the welfare overlay. */
    public static class Overlay extends Options {
        public int type;
    }
}
