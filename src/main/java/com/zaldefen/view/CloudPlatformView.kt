/*
 * Draws a circular joystick knob over an optional background image and a dashed ring, moves the
 * knob with touches, and reports one of eight compass directions to a listener. onTouchEvent picks
 * one of three behaviours: a relative drag for presses near the center, a hold for presses on the
 * outer ring, or a quick tap anywhere. Each path clamps the knob inside outerRadius minus
 * joystickRadius, turns its position into an angle with angleOf, and maps that angle to a sector
 * in handleDirection or handleClickDirection. On release the knob animates back to the center, and
 * onTouchEnd is sent through the sentinel angle. The geometry fields only hold real values after
 * onSizeChanged has run.
 */
package com.zaldefen.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.caverock.androidsvg.SVG
import com.module.commonui.R
import com.tg.appcommon.android.TGLog
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * 云台方向触摸view
 *
 * @param context context
 * @param attrs   attrs
 * @param style   style
 */
class CloudPlatformView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    style: Int = 0
) : View(context, attrs, style) {

    private val tag = CloudPlatformView::class.java.simpleName
    private var directionListener: OnDirectionChangeListener? = null
    private var centerX = 0f // 中心位置点
    private var centerY = 0f
    private var outerRadius = 0f // 外圈半径
    /**
     * Presses within touchRadius (half of outerRadius) start a relative drag, while presses
     * farther out but still inside viewRadius count as ring presses.
     */
    private var touchRadius = 0f // 区域半径
    private var knobY = 0f // 旋钮位置点
    private var knobX = 0f
    /**
     * handleDirection reads this to skip repeated drag events in the same sector. It is cleared
     * only in resetKnob, which runs when the return animation ends or is cancelled.
     */
    private var lastDirection: JoystickDirection? = null
    private var backgroundBitmap: Bitmap? = null
    var joystickRadius = 50f
    var dashedLineColor: Int
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * When true, handleDirection drops drag and hold updates that fall in the same sector as
     * lastDirection. Quick-tap clicks go through handleClickDirection and are never filtered.
     */
    var isFilterSameDirection = true
    private var touchTimeoutTask: Runnable? = null
    /**
     * True when the current press began on the ring outside touchRadius. It selects the hold
     * behaviour in ACTION_MOVE and in the timeout task.
     */
    private var touchOutside = false
    /**
     * Press position. dragKnob measures offsets from here, so a center press that lands slightly
     * off-center still starts with the knob at the exact center.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Compared against clickTimeout to tell a quick tap from a hold.
     */
    private var downTime = 0L
    private var resetAnimator: ValueAnimator? = null
    /**
     * Radius of the largest circle that fits the view. Presses beyond it are rejected in
     * ACTION_DOWN.
     */
    private var viewRadius = 0f
    /**
     * Knob offset from the center when the return animation starts. applyAnimationFrame scales it
     * from 1 down to 0.
     */
    private var returnStartDx = 0f
    private var returnStartDy = 0f

    // 特殊角度标记，用于表示触摸结束时的特殊情况
    private val sentinelAngle = 999.0
    /**
     * Bound to the main looper, so the posted press timeout updates the knob on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var touchMoved = false
    /**
     * A release within this window counts as a click. After it, a ring press becomes a hold that
     * follows the finger.
     */
    private var clickTimeout = 120L // 触摸超时 单位毫秒
    /**
     * Assigned in init, which configures it as a blurred fill used for the knob shadow.
     */
    private val shadowPaint: Paint

    /**
     * 云台方向枚举
     *
     */
    enum class JoystickDirection(val chineseName: String) {
        /**
         * Angles are measured from the positive x axis with screen y growing downward. So 0° is
         * EAST, 90° (below the center) is SOUTH and 270° (above) is NORTH.
         */
        EAST("东"),
        SOUTHEAST("东南"),
        SOUTH("南"),
        SOUTHWEST("西南"),
        WEST("西"),
        NORTHWEST("西北"),
        NORTH("北"),
        NORTHEAST("东北");

        override fun toString(): String {
            return chineseName
        }
    }

    // 记录上一次触发方向时的时间
    private var lastDirectionTime = 0L

    /**
     * 方向变化监听器
     *
     */
    interface OnDirectionChangeListener {
        /**
         * onDirectionChanged reports drags and holds, onClickDirectionChanged reports quick taps,
         * and onTouchEnd fires once per release or cancel.
         */
        fun onDirectionChanged(direction: JoystickDirection, angle: Double? = null)
        fun onClickDirectionChanged(direction: JoystickDirection, angle: Double? = null)
        fun onTouchEnd()
    }

    fun setOnDirectionChangeListener(listener: OnDirectionChangeListener) {
        directionListener = listener
    }

    /**
     * Cancelling a running return animation also calls its end listener, which puts the knob back
     * at the center.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 取消回弹动画
        resetAnimator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制背景（如果已经加载且成功）
        if (backgroundBitmap != null) {
            // The bitmap is stretched to the full view bounds, whatever its own aspect ratio.
            val destRect = Rect(0, 0, width, height)
            canvas.drawBitmap(backgroundBitmap!!, null, destRect, paint)
        }

        // Drawn before the knob so the knob stays on top.
        drawDashedCircle(canvas)

        // 绘制旋钮
        drawKnob(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The knob starts at the center. For a 300x300 view: center (150,150), outerRadius 140,
        // touchRadius 70, viewRadius 150.
        centerX = w / 2f
        centerY = h / 2f
        knobX = centerX
        knobY = centerY

        // With joystickRadius 50, the knob center can travel at most 140 - 50 = 90 px from the
        // view center.
        outerRadius = (min(w, h) / 2f) - 10f // 留出一些边距
        touchRadius = outerRadius * 0.5f

        // 使用较小的尺寸来确保圆形不会超出边界
        viewRadius = min(w, h) / 2f
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchMoved = false
                downTime = System.currentTimeMillis()
                // Reports the press to accessibility services. The override below always returns
                // true.
                performClick()
                // 取消任何正在进行的回弹动画
                resetAnimator?.cancel()
                downX = event.x
                downY = event.y

                // Removes any pending timeout from an earlier press so only one is ever queued.
                touchTimeoutTask?.let { handler.removeCallbacks(it) }
                touchTimeoutTask = Runnable {
                    TGLog.d(
                        tag,
                        "ACTION_DOWN touchTimeOut isTouchOutSideInner =" + touchOutside + ",isTouchMove= " + touchMoved
                    )
                    // Fires only when a ring press has had no MOVE for clickTimeout ms. The knob
                    // then jumps to the press point and a hold direction is sent.
                    if (touchOutside && !touchMoved) {
                        TGLog.d(tag, "ACTION_DOWN touchTimeOut")
                        clampKnobToDownPoint()
                    }
                }
                // Posted before the region checks, so it is queued even when the press is
                // rejected. It has no effect then, because touchOutside is false.
                handler.postDelayed(touchTimeoutTask!!, clickTimeout.toLong())

                //判断点击区域是否在圆环inside
                TGLog.d(tag, "ACTION_DOWN touchStart")
                // Presses outside the inscribed circle are rejected, including the view's square
                // corners.
                if (isInsideView(event.x, event.y)) {
                    if (!isInsideKnobRange(event.x, event.y)) {
                        TGLog.d(tag, "ACTION_DOWN touchOutSide")
                        touchOutside = true
                        knobX = event.x
                        knobY = event.y

                        // Clamp example: with a max of 90 px and a press 180 px from the center,
                        // maxRatio is 0.5 and the knob sits halfway along the press vector.
                        val maxMoveRadius = outerRadius - joystickRadius
                        val dx = event.x - centerX
                        val dy = event.y - centerY
                        val distance = hypot(dx.toDouble(), dy.toDouble()).toFloat()
                        if (distance <= maxMoveRadius) {
                            knobX = centerX + dx
                            knobY = centerY + dy
                        } else {
                            val maxRatio = maxMoveRadius / distance
                            knobX = centerX + dx * maxRatio
                            knobY = centerY + dy * maxRatio
                        }

                        invalidate()
                    } else {
                        TGLog.d(tag, "ACTION_DOWN touchInSide")
                        touchOutside = false
                    }
                    // Returning true claims the gesture so MOVE and UP events keep arriving.
                    return true
                } else {
                    TGLog.d(tag, "ACTION_DOWN touchInvalid")
                    touchOutside = false
                    // Returning false from ACTION_DOWN means the view gets no further events for
                    // this gesture.
                    return false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                touchMoved = true
                // A center press drags relative to the down point and may send a direction on
                // every move.
                if (!touchOutside) {
                    TGLog.d(tag, "ACTION_MOVE touchInSide")
                    dragKnob(event)
                    invalidate()
                } else {
                    // A ring press ignores moves until clickTimeout has passed, so a quick tap
                    // cannot nudge the knob. After that, clampKnobToEvent follows the finger's
                    // absolute position and sends directions.
                    TGLog.d(
                        tag,
                        "ACTION_MOVE touchOutSide timeGap =" + (System.currentTimeMillis() - downTime)
                    )
                    //超时后，触摸可以移动
                    if (System.currentTimeMillis() - downTime <= clickTimeout) {
                        // 未超时：不移动旋钮，消费该 MOVE 事件
                        return true
                    }
                    // 超时后：按手指位置限制在内圈，持续跟随移动
                    clampKnobToEvent(event)
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                TGLog.d(tag, "ACTION_UP ACTION_CANCEL reset")
                // Stops a pending hold from firing after the finger has already lifted.
                touchTimeoutTask?.let { handler.removeCallbacks(it) }
                // Applies to center and ring presses alike. Any release within clickTimeout is
                // judged as a tap by its position relative to the view center.
                if (System.currentTimeMillis() - downTime < clickTimeout) {
                    // computeReleaseState moves the knob to the clamped release point and returns
                    // the unclamped distance and the angle.
                    val (_, distance, angle) = computeReleaseState(event)
                    // Taps count only at half the travel radius or more. With a 90 px max, a
                    // release 30 px from the center sends nothing, while one 60 px out sends a
                    // click.
                    val isValidClick = distance >= (outerRadius - joystickRadius) / 2
                    if (isValidClick) {
                        handleClickDirection(angle)
                    }
                } else {
                    //超时后离开，按手指位置计算方向
                    clampKnobToEvent(event)
                }

                // The animation starts from the knob position set just above, so the knob visibly
                // returns from where the finger left it.
                animateReturnToCenter()

                // The sentinel angle never triggers a direction. It only makes handleDirection
                // call onTouchEnd.
                handleDirection(sentinelAngle)
                return true
            }
        }
        return true
    }

    /**
     * Always reports the click as handled, whatever the superclass returns.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * 加载xml文件资源的背景图片
     */
    private fun loadDrawableBitmap(context: Context, resId: Int): Bitmap? {
        var bitmap: Bitmap?
        try {
            // BitmapDrawable resources are used as is. VectorDrawable resources are rasterized at
            // their intrinsic size.
            val drawable = context.resources.getDrawable(resId, context.theme)
            if (drawable is BitmapDrawable) {
                bitmap = drawable.bitmap
            } else if (drawable is VectorDrawable) {
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            } else {
                // SVG 逻辑
                val svg = SVG.getFromResource(context, resId)
                // Any other drawable type is loaded again as an SVG resource and rendered at the
                // SVG's document size.
                bitmap = Bitmap.createBitmap(
                    svg.documentWidth.toInt(),
                    svg.documentHeight.toInt(),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                svg.renderToCanvas(canvas)
            }
        } catch (e: Exception) {
            // On any failure the background stays null, and onDraw then skips it.
            e.printStackTrace()
            bitmap = null
        }
        return bitmap
    }

    /**
     * Moves the knob by the finger's offset from the down point, not from the view center, clamped
     * to the travel radius.
     */
    private fun dragKnob(event: MotionEvent) {
        var dx = event.x - downX
        var dy = event.y - downY
        var distance = hypot(dx.toDouble(), dy.toDouble()).toFloat()
        val maxMoveRadius = outerRadius - joystickRadius

        // Example: a 120 px drag with a 90 px max gives ratio 0.75, so the knob stops 90 px out
        // along the same line.
        if (distance <= maxMoveRadius) {
            knobX = centerX + dx
            knobY = centerY + dy
        } else {
            val maxRatio = maxMoveRadius / distance
            val finalX = centerX + dx * maxRatio
            val finalY = centerY + dy * maxRatio
            knobX = finalX
            knobY = finalY
        }
        val angle = angleOf(knobX, knobY)
        // The threshold uses the unclamped drag distance, so with a 90 px max a direction is sent
        // only after 45 px of movement.
        if (distance >= maxMoveRadius / 2) {
            handleDirection(angle)
        }
    }

    /**
     * 画出虚线圈
     *
     */
    private fun drawDashedCircle(canvas: Canvas) {
        // The paint is shared with the background and the knob, so each draw call sets the color
        // and style it needs first.
        paint.color = dashedLineColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f // 虚线宽度为1像素
        paint.pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f) // 设置虚线样式：10像素实线，5像素空白

        // 绘制虚线圈
        val dashRadius = min(width, height) / 2f - 20f // 虚线圈半径为View较短边的一半减去20像素
        // This radius is 10 px inside outerRadius, so a knob at full travel overlaps the dashed
        // ring.
        canvas.drawCircle(width / 2f, height / 2f, dashRadius, paint) // 绘制虚线圈

    }

    private fun drawKnob(canvas: Canvas) {
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        // The shadow circle is offset 2 px right and down and blurred by shadowPaint, then covered
        // by the white knob.
        canvas.drawCircle(knobX + 2f, knobY + 2f, joystickRadius.toFloat(), shadowPaint) // 绘制阴影
        canvas.drawCircle(knobX, knobY, joystickRadius.toFloat(), paint) // 绘制旋钮
    }

    /**
     * 用于判断是否在内圈（touchRadius）范围内
     *
     */
    private fun isInsideKnobRange(x: Float, y: Float): Boolean {
        val distance = hypot((x - centerX).toDouble(), (y - centerY).toDouble())
        return distance <= touchRadius // touchRadius 等于 outerRadius 的一半
    }

    /**
     * 用于判断点击区域是否在圆环inside
     *
     */
    private fun isInsideView(x: Float, y: Float): Boolean {
        // 判断给定点(x, y)是否在圆形范围内
        val distance = hypot((x - centerX).toDouble(), (y - centerY).toDouble())
        // The boundary is inclusive: a point exactly viewRadius away is accepted.
        return distance <= viewRadius
    }

    /**
     * 回弹到中心，带平滑动画
     *
     */
    private fun animateReturnToCenter() {
        // 取消正在进行的动画
        resetAnimator?.cancel()
        // The offsets are captured once. Each frame scales them toward zero rather than reading
        // the current knob position.
        returnStartDx = knobX - centerX
        returnStartDy = knobY - centerY

        // 创建从当前位置到中心的动画
        resetAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 200L // 动画时长200毫秒
            interpolator = AccelerateDecelerateInterpolator() // 使用加速减速插值器

            // The animated value goes from 1 to 0 over 200 ms.
            addUpdateListener { animator ->
                applyAnimationFrame(this@CloudPlatformView, animator)
            }

            // 确保动画结束后重置到精确中心位置
            addListener(object : AnimatorListenerAdapter() {
                // Also runs when the animation is cancelled, for example by a new press. So the
                // knob snaps to the center and lastDirection is cleared before the new press
                // positions it.
                override fun onAnimationEnd(animation: Animator) {
                    resetKnob()
                }
            })

            start()
        }
    }

    /**
     * 旋钮复位到初始位置
     *
     */
    private fun resetKnob() {
        // Clearing lastDirection lets the next gesture send the same sector again even when
        // same-direction filtering is on.
        knobX = centerX
        knobY = centerY
        lastDirection = null
        invalidate()
    }

    /**
     * Places the knob at the release point clamped to the travel radius. It returns the travel
     * radius, the unclamped distance from the center, and the knob's angle.
     */
    private fun computeReleaseState(event: MotionEvent): Triple<Float, Float, Double> {
        knobX = event.x
        knobY = event.y
        val maxMoveRadius = outerRadius - joystickRadius
        val dx = event.x - centerX
        val dy = event.y - centerY
        val distance = hypot(dx.toDouble(), dy.toDouble()).toFloat()
        if (distance <= maxMoveRadius) {
            knobX = centerX + dx
            knobY = centerY + dy
        } else {
            val maxRatio = maxMoveRadius / distance
            val finalX = centerX + dx * maxRatio
            val finalY = centerY + dy * maxRatio
            knobX = finalX
            knobY = finalY
        }
        val angle = angleOf(knobX, knobY)
        return Triple(maxMoveRadius, distance, angle)
    }

    /**
     * Unlike dragKnob, this uses the absolute finger position relative to the center and sends a
     * direction at any distance.
     */
    private fun clampKnobToEvent(event: MotionEvent) {
        val dx = event.x - centerX
        val dy = event.y - centerY
        val distance = hypot(dx.toDouble(), dy.toDouble()).toFloat()
        val maxMoveRadius = outerRadius - joystickRadius
        if (distance <= maxMoveRadius) {
            knobX = centerX + dx
            knobY = centerY + dy
        } else {
            val maxRatio = maxMoveRadius / distance
            knobX = centerX + dx * maxRatio
            knobY = centerY + dy * maxRatio
        }
        val angle = angleOf(knobX, knobY)
        handleDirection(angle)
    }

    /**
     * Run by the press timeout: it places the knob at the original down point, clamped, and sends
     * that point's direction.
     */
    private fun clampKnobToDownPoint() {
        val dx = downX - centerX
        val dy = downY - centerY
        val distance = hypot(dx.toDouble(), dy.toDouble()).toFloat()
        val maxMoveRadius = outerRadius - joystickRadius
        if (distance <= maxMoveRadius) {
            knobX = centerX + dx
            knobY = centerY + dy
        } else {
            val maxRatio = maxMoveRadius / distance
            knobX = centerX + dx * maxRatio
            knobY = centerY + dy * maxRatio
        }
        val angle = angleOf(knobX, knobY)
        handleDirection(angle)
    }

    /**
     * Normalises atan2 into 0 to 360. Example: a point 100 px straight above the center gives
     * atan2(-100, 0) = -90°, then +360 gives 270°, which is NORTH.
     */
    private fun angleOf(x: Float, y: Float): Double {
        val rawAngle = Math.toDegrees(atan2((y - centerY).toDouble(), (x - centerX).toDouble()))
        return (rawAngle + 360) % 360
    }

    private fun handleClickDirection(angle: Double) {
        // The ranges share their boundaries and the first match wins. So 22.5 maps to EAST and
        // 67.5 maps to SOUTHEAST, while 45 maps to SOUTHEAST.
        val direction = when (angle) {
            in 337.5..360.0, in 0.0..22.5 -> JoystickDirection.EAST
            in 22.5..67.5 -> JoystickDirection.SOUTHEAST
            in 67.5..112.5 -> JoystickDirection.SOUTH
            in 112.5..157.5 -> JoystickDirection.SOUTHWEST
            in 157.5..202.5 -> JoystickDirection.WEST
            in 202.5..247.5 -> JoystickDirection.NORTHWEST
            in 247.5..292.5 -> JoystickDirection.NORTH
            in 292.5..337.5 -> JoystickDirection.NORTHEAST
            else -> JoystickDirection.EAST
        }

        // An exact 0 angle never sends a click. That includes a knob exactly on the positive x
        // axis and a knob at the center, where atan2(0, 0) is 0.
        val shouldTrigger = when {
            angle == 0.0 -> false
            angle == sentinelAngle -> false  // 特殊角度标记不触发
            else -> true
        }

        TGLog.d(tag, "detectClickDirection shouldTrigger =  $shouldTrigger ,direction = $direction ,angle =$angle")
        if (shouldTrigger) {
            directionListener?.onClickDirectionChanged(direction, angle)
            lastDirection = direction
            lastDirectionTime = System.currentTimeMillis()
        }
        //触摸结束，状态重置
        if (angle == sentinelAngle) {
            // Only the sentinel angle reaches this branch.
            directionListener?.onTouchEnd()
        }
    }

    /**
     * Sends drag, hold and timed-out release directions. The sentinel angle sends nothing except
     * onTouchEnd.
     */
    private fun handleDirection(angle: Double) {
        val direction = when (angle) {
            in 337.5..360.0, in 0.0..22.5 -> JoystickDirection.EAST
            in 22.5..67.5 -> JoystickDirection.SOUTHEAST
            in 67.5..112.5 -> JoystickDirection.SOUTH
            in 112.5..157.5 -> JoystickDirection.SOUTHWEST
            in 157.5..202.5 -> JoystickDirection.WEST
            in 202.5..247.5 -> JoystickDirection.NORTHWEST
            in 247.5..292.5 -> JoystickDirection.NORTH
            in 292.5..337.5 -> JoystickDirection.NORTHEAST
            else -> JoystickDirection.EAST
        }

        // A non-zero angle is still dropped when it falls in the same sector as lastDirection
        // while filtering is on.
        val shouldTrigger = when {
            angle == 0.0 -> false
            angle == sentinelAngle -> false  // 特殊角度标记不触发
            else -> {
                // 开启过滤时，同一方向不重复触发
                !(isFilterSameDirection && direction == lastDirection)
            }
        }

        TGLog.d(
            tag,
            "detectDirection shouldTrigger =  $shouldTrigger ,direction = $direction ,angle =$angle"
        )
        // lastDirection is updated only when an event is actually sent.
        if (shouldTrigger) {
            directionListener?.onDirectionChanged(direction, angle)
            lastDirection = direction
            lastDirectionTime = System.currentTimeMillis()
        }
        //触摸结束，状态重置
        if (angle == sentinelAngle) {
            directionListener?.onTouchEnd()
        }
    }

    /**
     * Example: with a start offset of 80 px and an animated value of 0.5, the knob is drawn 40 px
     * from the center.
     */
    private fun applyAnimationFrame(view: CloudPlatformView, animator: ValueAnimator) {
        val animatedValue = animator.animatedValue as Float
        // 逆向计算，随着时间向中心靠拢
        view.knobX = view.centerX + view.returnStartDx * animatedValue
        view.knobY = view.centerY + view.returnStartDy * animatedValue
        view.invalidate()
    }


    /**
     * This runs after every property initializer above, so the shared paint already exists. It has
     * to assign dashedLineColor and shadowPaint, which have no initializers.
     */
    init {
        paint.style = Paint.Style.FILL

        if (attrs != null) {
            // When attrs are given, joystickRadius comes from the attribute, falling back to a
            // dimension resource. Without attrs it keeps its initial value of 50.
            val ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.CloudPlatformView,
                style,
                0
            )

            // 从属性中获取值，使用默认值作为后备
            joystickRadius = ta.getDimension(
                R.styleable.CloudPlatformView_joystickRadius,
                resources.getDimension(R.dimen.default_joystick_radius)
            )

            // 获取背景图片
            val backgroundResId = ta.getResourceId(R.styleable.CloudPlatformView_backgroundImage, 0)
            // A resource id of 0 means the attribute is absent, so no background is loaded.
            backgroundBitmap = if (backgroundResId != 0) {
                loadDrawableBitmap(context, backgroundResId)
            } else {
                null
            }

            dashedLineColor = ta.getColor(R.styleable.CloudPlatformView_dashedLineColor, Color.argb(255, 192, 217, 243))

            ta.recycle()
        } else {
            // Without attributes the dashed ring uses the same default color as the attribute
            // fallback.
            dashedLineColor = Color.argb(255, 192, 217, 243)
        }
        shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        shadowPaint.color = Color.parseColor("#DDEFFE") // 阴影颜色
        shadowPaint.maskFilter = BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL) // 阴影模糊效果
        shadowPaint.style = Paint.Style.FILL
    }
}
