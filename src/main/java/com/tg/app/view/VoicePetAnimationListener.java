/*
 * Makes the player view's voice-pet list visible as soon as an animation starts, so the list is
 * drawn while it animates; the end and repeat events do nothing.
 */
package com.tg.app.view;

import android.view.View;
import android.view.animation.Animation;

public class VoicePetAnimationListener implements Animation.AnimationListener {

    public final ACCameraPlayerView playerView;

    public VoicePetAnimationListener(ACCameraPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        playerView.voicePetRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
