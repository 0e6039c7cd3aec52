/*
 * Stand-in for the iQiyi ad SDK's count-down listener on its reward-video card: a click on the
 * count-down does what the back key does (exit dialog before the reward, end card after it, closes
 * from the end card).
 */
package com.talnobex;

import com.mcto.sspsdk.ssp.activity.QyTrueViewActivity;

public class CountDownListener {
    private final TrueViewCard card;

    public CountDownListener(TrueViewCard card) {
        this.card = card;
    }

    public void onClose() {
        if (card.endCardShown.get()) {
            ((QyTrueViewActivity) TrueViewCard.getAdHost(card)).dexa();
        } else if (!TrueViewCard.getRewardCompleted(card).get()) {
            TrueViewCard.showExitDialog(card);
        } else {
            TrueViewCard.showEndCard(card);
        }
    }
}
