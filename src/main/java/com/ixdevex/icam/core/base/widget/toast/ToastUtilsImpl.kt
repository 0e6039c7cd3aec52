package com.ixdevex.icam.core.base.widget.toast

import android.graphics.Color
import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils

/**
 * Toasts through utilcodex: the plain one in the system style, the black ones as white text on
 * black, at the bottom or in the centre of the screen.
 */
class ToastUtilsImpl : Toast {

    override fun showToast(message: String) {
        ToastUtils.showShort(message)
    }

    override fun showToast(strRes: Int) {
        ToastUtils.showShort(strRes)
    }

    override fun showBottomBlackToast(message: String) {
        black(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).show(message)
    }

    override fun showBottomBlackToast(strRes: Int) {
        black(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).show(strRes)
    }

    override fun showCenterBlackToast(message: String) {
        black(Gravity.CENTER).show(message)
    }

    override fun showCenterBlackToast(strRes: Int) {
        black(Gravity.CENTER).show(strRes)
    }

    private fun black(gravity: Int): ToastUtils = ToastUtils.make()
        .setGravity(gravity, 0, if (gravity == Gravity.CENTER) 0 else BOTTOM_OFFSET_PX)
        .setBgColor(Color.BLACK)
        .setTextColor(Color.WHITE)

    private companion object {
        const val BOTTOM_OFFSET_PX = 200
    }
}
