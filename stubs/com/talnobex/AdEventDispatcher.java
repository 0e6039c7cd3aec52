/*
 * Stand-in for the iQiyi ad SDK's overlay events on its reward-video card: a shown overlay pauses the
 * card (and the video, for material type 1), a gone one resumes them, a click on it is the ad's click.
 */
package com.talnobex;

public class AdEventDispatcher extends OverlayEventDispatcher {
    private final TrueViewCard card;

    public AdEventDispatcher(TrueViewCard card) {
        this.card = card;
    }

    @Override
    public void dispatch(AdOverlay overlay) {
        TrueViewCard.resumePlayer(card);
        TrueViewCard.resumeCard(card);
    }

    @Override
    public void dispatch(AdOverlay overlay, int state) {
        if (overlay.getMaterialType() == 1) {
            TrueViewCard.getVideoController(card).dexe();
        }
        TrueViewCard.getCardView(card).pause();
    }

    @Override
    public void dispatch(AdEvent event) {
        if (event.getClickArea() == com.mcto.sspsdk.b.d.y) {
            card.handleClick(event);
        }
    }
}
