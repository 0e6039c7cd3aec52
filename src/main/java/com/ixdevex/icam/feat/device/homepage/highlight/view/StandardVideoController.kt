package com.ixdevex.icam.feat.device.homepage.highlight.view

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import xyz.doikki.videocontroller.R
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.VodControlView

/**
 * dkplayer's standard controller with the highlight page's switches: the time labels, the lock
 * button, the cover shown before the video plays and the progress line under the video. Each
 * switch reaches the components that addDefaultControlComponent added.
 */
class StandardVideoController(context: Context) : xyz.doikki.videocontroller.StandardVideoController(context) {

    private var lockButtonShown = true

    private inline fun <reified T> component(): T? = mControlComponents.keys.filterIsInstance<T>().firstOrNull()

    fun setTimeVisible(visible: Boolean) {
        component<VodControlView>()?.let {
            it.findViewById<View>(R.id.curr_time).isVisible = visible
            it.findViewById<View>(R.id.total_time).isVisible = visible
        }
    }

    fun isShowLockButton(show: Boolean) {
        lockButtonShown = show
        if (!show) mLockButton.isVisible = false
    }

    fun setCoverImage(url: String?) {
        component<PrepareView>()?.findViewById<ImageView>(R.id.thumb)?.let { Glide.with(context).load(url).into(it) }
    }

    fun showBottomProgress(show: Boolean) {
        component<VodControlView>()?.showBottomProgress(show)
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        super.onVisibilityChanged(isVisible, anim)
        if (!lockButtonShown) mLockButton.isVisible = false
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        if (!lockButtonShown) mLockButton.isVisible = false
    }
}
