/*
 * Draws one line of text. When the text fits it is shown centred; when it does not, it is held at
 * one edge for initialDisplayDuration and then scrolled endlessly as two copies 40dp apart.
 * updateTextState sets the state to IDLE or INITIAL_STATIC_DISPLAY whenever the text, text size or
 * measured content width changes, and it cancels any pending post. startDelayedScroll posts the
 * switch to SCROLLING. After that, each SCROLLING draw asks for another frame, and computeScroll
 * advances the offset before each draw. Attach and visibility changes restart the delay, while
 * detach and hiding cancel it.
 */
package com.tg.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint.Align
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import com.tg.app.R
import kotlin.math.ceil
import kotlin.math.max

class TickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "TickerView"
        const val GAP_DP = 40f
    }

    /**
     * When non-null, this value is returned by isLayoutRtl in place of the configuration check.
     */
    private var ltrOverride: Boolean? = null
    private var state = TickerState.IDLE
    private val textPaint = TextPaint()
    private val textBounds = Rect()
    private var text: String = ""
    private var textFits: Boolean = true
    /**
     * Width inside the padding, set in onMeasure; it is 0 until the first measure, so the fit test
     * in updateTextState treats any non-empty text as too long until then.
     */
    private var contentWidth: Int = 0
    private var contentHeight: Int = 0
    /**
     * Shift in pixels of the first copy from its start edge, kept within one text width plus gap.
     */
    private var scrollOffset: Float = 0f
    private var scrollingEnabled: Boolean = false
    /**
     * Pixels moved per frame, at least 0.1.
     */
    private var scrollSpeed: Float = 1f
    private var initialDisplayDuration: Long = 1500L
    private var pendingScrollRunnable: Runnable? = null

    private val handler = Handler(Looper.getMainLooper())

    init {
        this.text = "" // Ensure default is empty
        textPaint.isAntiAlias = true
        textPaint.textSize = spToPx(14f)
        textPaint.color = Color.BLACK
        textPaint.textAlign = if (isLayoutRtl()) Align.LEFT else Align.RIGHT
        Log.d(TAG, "Init constructor called. Is LTR: ${isLayoutRtl()}")

        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.TickerView, defStyleAttr, 0)
            Log.d(TAG, "Attrs found, parsing.")
            this.text = typedArray.getString(R.styleable.TickerView_tickerText) ?: ""
            textPaint.color = typedArray.getColor(R.styleable.TickerView_tickerTextColor, textPaint.color)
            textPaint.textSize = typedArray.getDimension(R.styleable.TickerView_tickerTextSize, textPaint.textSize)
            this.scrollSpeed = typedArray.getFloat(R.styleable.TickerView_tickerScrollSpeed, 1f).coerceAtLeast(0.1f)
            typedArray.recycle()
        }

        // Set again after the attributes are read. The updateTextState call that follows sets the
        // same alignment.
        textPaint.textAlign = if (isLayoutRtl()) Align.LEFT else Align.RIGHT
        updateTextState()
    }

    override fun computeScroll() {
        super.computeScroll()
        // Only SCROLLING with non-empty text and a measured width moves the offset.
        if (state != TickerState.SCROLLING || !scrollingEnabled || text.isEmpty() || contentWidth <= 0) {
            return
        }
        // The step is per frame, so on-screen speed depends on the display frame rate.
        val speedPerFrame = 1f * scrollSpeed
        val textWidth = textPaint.measureText(text)
        val gap = dpToPx(GAP_DP)
        // One copy plus the gap is the loop period. Example: a 300px text and a 40dp gap at
        // density 2 (80px) give 380; once the offset reaches 380 it drops by 380, which looks
        // seamless because the second copy sits exactly 380px away.
        val totalScrollWidth = textWidth + gap
        if (totalScrollWidth <= 0) return

        if (isLayoutRtl()) { // Scrolling Right-to-Left
            // When isLayoutRtl is true, the text is left-aligned at paddingLeft and moves left;
            // otherwise it is right-aligned at the right edge and moves right.
            scrollOffset -= speedPerFrame
            if (scrollOffset <= -totalScrollWidth) {
                scrollOffset += totalScrollWidth
            }
        } else { // Scrolling Left-to-Right
            scrollOffset += speedPerFrame
            if (scrollOffset >= totalScrollWidth) {
                scrollOffset -= totalScrollWidth
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG, "onAttachedToWindow. CurrentState: $state, isScrollingEnabled: $scrollingEnabled")
        // Restarts a delay that was cancelled on detach, or resumes the frame loop.
        if (state == TickerState.INITIAL_STATIC_DISPLAY && scrollingEnabled) {
            startDelayedScroll()
        } else if (state == TickerState.SCROLLING && scrollingEnabled) {
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "onDetachedFromWindow. Removing callbacks.")
        // The handler belongs to this view, so clearing every message only drops its own scroll
        // post.
        handler.removeCallbacksAndMessages(null)
        pendingScrollRunnable = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (text.isEmpty() || contentWidth <= 0 || contentHeight <= 0) return

        // Centres the glyphs vertically. ascent is negative, so with contentHeight 40, ascent -28
        // and descent 8 the baseline is 20 + 10 = 30.
        val textBaseY = paddingTop + contentHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2f
        val textWidth = textPaint.measureText(text)
        val gap = dpToPx(GAP_DP)

        canvas.save()
        canvas.clipRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)

        when (state) {
            TickerState.IDLE -> {
                // Centring needs CENTER alignment. The alignment set by updateTextState is
                // restored because the other states draw from an edge.
                val originalAlign = textPaint.textAlign
                textPaint.textAlign = Align.CENTER
                canvas.drawText(text, paddingLeft + contentWidth / 2f, textBaseY, textPaint)
                textPaint.textAlign = originalAlign
            }

            TickerState.INITIAL_STATIC_DISPLAY -> {
                val startDrawX: Float = if (isLayoutRtl()) paddingLeft.toFloat() else  (paddingLeft + contentWidth).toFloat()
                canvas.drawText(text, startDrawX, textBaseY, textPaint)

                // Fallback to ensure scroll starts
                if (pendingScrollRunnable == null && isAttachedToWindow && visibility == VISIBLE) {
                    startDelayedScroll()
                }
            }

            TickerState.SCROLLING -> {
                val startDrawX: Float = if (isLayoutRtl()) paddingLeft.toFloat() else  (paddingLeft + contentWidth).toFloat()
                val firstPassX = startDrawX + scrollOffset
                canvas.drawText(text, firstPassX, textBaseY, textPaint)

                // The second copy trails the first by one text width plus the gap, on the side it
                // is moving away from.
                val secondPassX = if (isLayoutRtl()) firstPassX + textWidth + gap else  firstPassX - (textWidth + gap)
                canvas.drawText(text, secondPassX, textBaseY, textPaint)

                if (visibility == VISIBLE && isAttachedToWindow) {
                    // Keeps the animation running: each frame triggers computeScroll and the next
                    // draw. It stops while hidden or detached.
                    postInvalidateOnAnimation()
                }
            }
        }
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val previousContentWidth = contentWidth
        // Rounded up so an AT_MOST or unspecified width is never a pixel short of the text.
        var calculatedTextWidth = if(text.isNotEmpty()) ceil(textPaint.measureText(text)).toInt() else 0

        when (widthMode) {
            MeasureSpec.EXACTLY -> contentWidth = widthSize - paddingLeft - paddingRight
            MeasureSpec.AT_MOST -> {
                // AT_MOST wraps the text but is capped by the parent. Example: a 300px text, 10px
                // padding on each side and a limit of 200 give widthSize 200 and contentWidth 180,
                // so the text scrolls.
                widthSize = (paddingLeft + calculatedTextWidth + paddingRight).coerceAtMost(widthSize)
                contentWidth = widthSize - paddingLeft - paddingRight
            }
            else -> {
                // An unspecified width grows to the full text width, so the text always fits and
                // stays IDLE.
                widthSize = paddingLeft + calculatedTextWidth + paddingRight
                contentWidth = widthSize - paddingLeft - paddingRight
            }
        }
        contentWidth = max(0, contentWidth)

        val lineHeight = if(text.isEmpty()) 0 else textPaint.fontSpacing.toInt()
        when (heightMode) {
            MeasureSpec.EXACTLY -> contentHeight = heightSize - paddingTop - paddingBottom
            MeasureSpec.AT_MOST -> {
                heightSize = (paddingTop + lineHeight + paddingBottom).coerceAtMost(heightSize)
                contentHeight = heightSize - paddingTop - paddingBottom
            }
            else -> {
                heightSize = paddingTop + lineHeight + paddingBottom
                contentHeight = heightSize - paddingTop - paddingBottom
            }
        }
        contentHeight = max(0, contentHeight)

        setMeasuredDimension(widthSize, heightSize)
        Log.d(TAG, "onMeasure: Resolved W=$widthSize, H=$heightSize. Content W=$contentWidth, H=$contentHeight")

        // Fit depends on contentWidth, so the state is recomputed when it changes, or when
        // non-empty text is IDLE with a zero width.
        if(previousContentWidth != contentWidth || (state == TickerState.IDLE && text.isNotEmpty() && contentWidth == 0)) {
            Log.d(TAG, "onMeasure: ContentAreaWidth changed. Re-evaluating state.")
            updateTextState()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        Log.d(TAG, "onVisibilityChanged: New visibility = $visibility. CurrentState: $state")
        if (visibility == VISIBLE) {
            if (state == TickerState.INITIAL_STATIC_DISPLAY && scrollingEnabled) {
                startDelayedScroll()
            } else if (state == TickerState.SCROLLING && scrollingEnabled) {
                invalidate()
            }
        } else {
            // Hiding cancels the pending switch; showing the view again starts a full new delay.
            handler.removeCallbacksAndMessages(null)
            pendingScrollRunnable = null
        }
    }

    fun setInitialDisplayDuration(milliseconds: Long) {
        // Negative values become 0. A post already waiting keeps its old delay.
        this.initialDisplayDuration = milliseconds.coerceAtLeast(0L)
    }

    fun setScrollSpeedFactor(factor: Float) {
        val newFactor = factor.coerceAtLeast(0.1f)
        // No redraw is requested; a running scroll uses the new value on its next frame.
        if (this.scrollSpeed == newFactor) return
        this.scrollSpeed = newFactor
    }

    fun setText(newText: String?) {
        val sanitizedNewText = newText ?: ""
        // The same text returns early only while SCROLLING. In the other states it is
        // re-evaluated, which cancels and restarts the initial delay.
        if (this.text == sanitizedNewText && (state != TickerState.IDLE && state != TickerState.INITIAL_STATIC_DISPLAY)) {
            return
        }
        this.text = sanitizedNewText
        Log.d(TAG, "setText: '$sanitizedNewText'")
        updateTextState()
        requestLayout()
        invalidate()
    }

    fun setTickerTextColor(color: Int) {
        if (textPaint.color == color) return
        textPaint.color = color
        invalidate()
    }

    fun setTickerTextSpSize(spSize: Float) {
        val pixelSize = spToPx(spSize)
        if (textPaint.textSize == pixelSize) return
        textPaint.textSize = pixelSize
        // A new size changes both fit and height, so the state is recomputed and layout is
        // requested.
        updateTextState()
        requestLayout()
        invalidate()
    }

    private fun updateTextState() {
        // Any change restarts the cycle: the pending switch is dropped and the scroll goes back to
        // its start.
        handler.removeCallbacksAndMessages(null)
        pendingScrollRunnable = null
        scrollOffset = 0f

        if (text.isEmpty()) {
            textFits = true
            scrollingEnabled = false
            state = TickerState.IDLE
            Log.d(TAG, "measureText: Text is empty. State: IDLE")
            return
        }
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        val textWidth = textPaint.measureText(text)
        // An unmeasured width of 0 counts as not fitting, so the text waits in
        // INITIAL_STATIC_DISPLAY until onMeasure calls this again.
        this.textFits = if (contentWidth > 0) textWidth <= contentWidth else false
        this.scrollingEnabled = !textFits

        textPaint.textAlign = if (isLayoutRtl())Align.LEFT else Align.RIGHT

        if (scrollingEnabled) {
            state = TickerState.INITIAL_STATIC_DISPLAY
            Log.d(TAG, "measureText: Text too long. State: INITIAL_STATIC_DISPLAY. TextWidth: $textWidth, ContentAreaWidth: $contentWidth, isLtr: ${isLayoutRtl()}")
        } else {
            state = TickerState.IDLE
            Log.d(TAG, "measureText: Text fits. State: IDLE. TextWidth: $textWidth, ContentAreaWidth: $contentWidth")
        }
    }

    private fun dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    private fun spToPx(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this.context.resources.displayMetrics)

    enum class TickerState { IDLE, INITIAL_STATIC_DISPLAY, SCROLLING }

    @Suppress("VIRTUAL_MEMBER_HIDDEN") // android-all, compiled against here, holds View.isLayoutRtl (hidden from the SDK)
    private fun isLayoutRtl():Boolean {
        // Returns true when the configuration's layout direction is LTR.
        return ltrOverride ?: (resources.configuration.layoutDirection ==  View.LAYOUT_DIRECTION_LTR)
    }

    private fun startDelayedScroll() {
        // The null check on pendingScrollRunnable keeps attach, visibility and draw callbacks from
        // posting a second switch.
        if (state == TickerState.INITIAL_STATIC_DISPLAY && scrollingEnabled && pendingScrollRunnable == null) {
            Log.d(TAG, "startDelayedScroll: Posting runnable to transition to SCROLLING in ${initialDisplayDuration}ms")
            pendingScrollRunnable = Runnable {
                // Checked again at run time, since the state may have changed during the delay.
                if (scrollingEnabled && state == TickerState.INITIAL_STATIC_DISPLAY) {
                    Log.d(TAG, "Runnable executed: Transitioning to SCROLLING state.")
                    state = TickerState.SCROLLING
                    this.scrollOffset = 0f
                    invalidate()
                }
                pendingScrollRunnable = null
            }
            handler.postDelayed(pendingScrollRunnable!!, initialDisplayDuration)
        }
    }
}
