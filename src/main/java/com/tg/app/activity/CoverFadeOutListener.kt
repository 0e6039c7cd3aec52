package com.tg.app.activity

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

/**
 * Hides the cover and restores its alpha when the fade-out animation ends.
 */
class CoverFadeOutListener(private val cover: ImageView) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }

    /**
     * Alpha is reset so the next time the cover is shown it starts fully opaque.
     */
    override fun onAnimationEnd(animation: Animation?) {
        cover.visibility = View.GONE
        cover.alpha = 1f
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
