/*
 * A dialog that appears only after a delay and, once shown, stays up for at least a minimum time,
 * so short tasks don't flash it. show and dismiss post to the main looper. showInternal then
 * schedules showRunnable, and dismissInternal cancels any pending show and may delay the real
 * dismiss. The two scheduled flags stop duplicate posts, and dismissed stops a show whose delay
 * has already run out. Example: show() at 0 displays the dialog at 500. dismiss() at 700 gives
 * realDuration 200, so the close is posted 300 ms later and happens at 1000.
 */
package com.ixdevex.icam.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.StyleRes
import androidx.annotation.UiThread

open class SlowDialog(context: Context, @StyleRes themeResId: Int) :
    Dialog(context, themeResId) {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private var showDelayMs = DEFAULT_DELAY_MS
    private var showTimeMs = DEFAULT_MIN_SHOW_TIME_MS

    /**
     * -1 means the dialog has not been shown since the last show request or real dismissal.
     */
    private var showStartMs = -1L
    private var dismissed = false

    private var showScheduled = false
    private var dismissScheduled = false

    private fun postToMain(runnable: Runnable) {
        handler.post(runnable)
    }

    private fun postDelayedToMain(delayMs: Long, runnable: Runnable) {
        handler.postDelayed(runnable, delayMs)
    }

    private fun removeCallback(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    private fun cancelPending() {
        removeCallback(dismissRunnable)
        removeCallback(showRunnable)
    }

    @UiThread
    private fun showInternal() {
        showStartMs = -1L
        dismissed = false

        // 清理待执行的关闭任务
        removeCallback(dismissRunnable)
        dismissScheduled = false

        if (!showScheduled) {
            postDelayedToMain(showDelayMs, showRunnable)
            showScheduled = true
        }
    }

    @UiThread
    private fun dismissInternal() {
        dismissed = true

        removeCallback(showRunnable)
        showScheduled = false

        val now = System.currentTimeMillis()
        val realDuration = now - showStartMs

        // 已显示但未达到最短显示时长时，延迟关闭
        if (realDuration < showTimeMs && showStartMs != -1L) {
            if (!dismissScheduled) {
                postDelayedToMain(showTimeMs - realDuration, dismissRunnable)
                dismissScheduled = true
            }
            return
        }
        super.dismiss()
    }

    private val showRunnable = Runnable {
        showScheduled = false
        // Covers a dismiss that arrived after this runnable was queued.
        if (dismissed) return@Runnable
        showStartMs = System.currentTimeMillis()
        super.show()
    }

    private val dismissRunnable = Runnable {
        dismissScheduled = false
        showStartMs = -1L
        super.dismiss()
    }

    fun show(delayMs: Long) {
        showDelayMs = delayMs
        // Posting lets callers use any thread, and the main looper runs show and dismiss requests
        // in order.
        postToMain(::showInternal)
    }

    /**
     * The new minimum is stored, so it also applies to later dismissals that use the default.
     */
    fun dismiss(showTimeMs: Long) {
        this.showTimeMs = showTimeMs
        postToMain(::dismissInternal)
    }

    override fun show() {
        show(DEFAULT_DELAY_MS)
    }

    override fun dismiss() {
        dismiss(DEFAULT_MIN_SHOW_TIME_MS)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 清除待执行的显示任务
        removeCallback(showRunnable)
        showScheduled = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Nothing scheduled may run after the window has gone.
        cancelPending()
    }

    companion object {
        const val DEFAULT_DELAY_MS = 500L
        const val DEFAULT_MIN_SHOW_TIME_MS = 500L
    }
}
