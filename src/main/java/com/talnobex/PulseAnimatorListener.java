/*
 * Chains a looping pulse and an optional countdown onto the end of the overlay's entrance
 * animation. WelfareOverlayView.show attaches this listener to its intro set, so onAnimationEnd
 * runs once that intro finishes. It then scales the main view in a loop and ties the loop to the
 * view's window attachment. If the overlay has a positive countdown, it stores a new CountdownTask
 * on the overlay and starts it; each tick rewrites the subtitle, and the finish destroys the
 * overlay.
 */
package com.talnobex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class PulseAnimatorListener extends AnimatorListenerAdapter {
    public final WelfareOverlayView overlay;
    public final View view;

    public PulseAnimatorListener(WelfareOverlayView overlay, View view) {
        this.overlay = overlay;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        WelfareOverlayView overlay = this.overlay;
        View view = this.view;
        // Endless pulse between 1.0 and 1.2 scale
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 1.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 1.2f, 1.0f);
        // Repeats forever; it is cancelled when the view leaves the window.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setDuration(1000);
        scaleY.setDuration(1000);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
        // Restarts the same set when the view is attached again, so a view that is removed and
        // re-added resumes pulsing.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                animatorSet.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animatorSet.cancel();
            }
        });

        // Zero or negative seconds skip the countdown entirely; otherwise the seconds are turned
        // into milliseconds for the task.
        if (WelfareOverlayView.getCountdownSeconds(overlay) > 0) {
            WelfareOverlayView.setCountdownTask(overlay, new CountdownTask(WelfareOverlayView.getCountdownSeconds(overlay) * 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: with 7300 ms left, integer division gives 7, so the placeholder
                    // becomes 7s后.
                    WelfareOverlayView.getSubtitleView(overlay).setText(WelfareOverlayView.getSubTitleText(overlay).replace("%dcd", (millisUntilFinished / 1000L) + "s后"));
                }

                @Override
                public void onFinish() {
                    // Running out of time removes the overlay through destroy, the same path the
                    // close button takes.
                    overlay.destroy();
                }
            });
            WelfareOverlayView.getCountdownTask(overlay).start();
        }
    }
}
