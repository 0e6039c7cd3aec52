/*
 * A LinearLayout that paints a rounded, darkened, blurred backdrop behind its content.
 * onSizeChanged rebuilds the rounded clip path for the new size, and onDraw clips the canvas to it
 * before drawing the backdrop. The backdrop is rebuilt on every draw: a bitmap is filled with
 * translucent black, blurred with RenderScript and drawn through the overlay paint. If any step
 * throws, a plain translucent black fill is drawn instead.
 */
package com.tg.app.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import kotlin.jvm.JvmOverloads

/**
 * 带有模糊黑夜玻璃效果的 LinearLayout
 */
class BlurBlackLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The alpha of this colour also scales the blurred bitmap when it is drawn through this
        // paint.
        color = 0x99000000.toInt() // 60% 透明度，黑色覆盖层
    }
    private val clipPath = Path()
    /**
     * The radius is worked out once, at construction, from display density: 20dp at density 3
     * gives 60px.
     */
    private var cornerRadius = dpToPx(20f)

    /**
     * A ViewGroup skips onDraw by default, so without this call neither the clip nor the backdrop
     * would be drawn.
     */
    init {
        // 允许 ViewGroup 绘制背景
        setWillNotDraw(false)
        // 确保没有默认背景
        setBackground(null)
    }

    override fun onDraw(canvas: Canvas) {
        // 裁剪成圆角矩形
        canvas.clipPath(clipPath)

        // 绘制模糊背景
        drawBlurredBackground(canvas)

        // 继续绘制子视图
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 更新裁剪路径
        clipPath.reset()
        clipPath.addRoundRect(0f, 0f, w.toFloat(), h.toFloat(), cornerRadius, cornerRadius, Path.Direction.CW)
    }

    /**
     * 绘制模糊的背景效果
     */
    @RequiresApi(17)
    private fun drawBlurredBackground(canvas: Canvas) {
        // It is declared outside the try so that finally can destroy it even when a later step
        // throws.
        var rs: RenderScript? = null
        try {
            // 创建用于模糊的位图
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val bitmapCanvas = Canvas(bitmap)

            // 绘制黑色背景到位图
            bitmapCanvas.drawColor(0x99000000.toInt())

            // 使用 RenderScript 进行模糊处理
            rs = RenderScript.create(context)
            val blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

            val inAlloc = Allocation.createFromBitmap(rs, bitmap)
            val outAlloc = Allocation.createTyped(rs, inAlloc.type)

            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            blurScript.setRadius(25f) // 模糊半径 (0-25)
            blurScript.setInput(inAlloc)
            blurScript.forEach(outAlloc)
            // The blurred output overwrites the source bitmap, which is then drawn.
            outAlloc.copyTo(bitmap)

            // 绘制模糊后的位图
            canvas.drawBitmap(bitmap, 0f, 0f, overlayPaint)

        } catch (e: Exception) {
            // 如果模糊失败，至少绘制透明黑色背景
            canvas.drawColor(0xCC000000.toInt()) // 80% 透明度
        } finally {
            rs?.destroy()
        }
    }

    /**
     * dp 转 px
     */
    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }
}
