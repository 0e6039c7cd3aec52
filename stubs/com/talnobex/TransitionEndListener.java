/* Stand-in for the iQiyi ad SDK's end-card transition listener: once the player has moved, the card fades in. */
package com.talnobex;

import android.transition.Transition;
import android.transition.TransitionListenerAdapter;

public class TransitionEndListener extends TransitionListenerAdapter {
    private final TrueViewCard card;

    public TransitionEndListener(TrueViewCard card) {
        this.card = card;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        AnimUtil.startAnimator(TrueViewCard.getCardView(card), "alpha", 0.0F, 1.0F, 300L);
    }
}
