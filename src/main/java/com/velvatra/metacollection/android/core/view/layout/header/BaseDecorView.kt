/*
 * Draws a three-dot indicator for a pull-to-refresh layout from the state and drag callbacks that
 * layout sends. Drag progress from onMoving controls how far the two outer dots slide out from the
 * center one. For states in the subclass's startAnimationStates list, three staggered scale
 * animators make the dots pulse. In other states except None, a self-posting runnable redraws
 * every 16 ms instead. A return to None, or detaching from the window, stops both the runnable and
 * the animators.
 */
package com.velvatra.metacollection.android.core.view.layout.header

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.velvatra.metacollection.android.R
import com.velvatra.metacollection.android.XApplication
import com.velvatra.metacollection.android.core.utils.Utils
import com.velvatra.metacollection.android.core.view.layout.api.RefreshInternal
import com.velvatra.metacollection.android.core.view.layout.api.RefreshKernel
import com.velvatra.metacollection.android.core.view.layout.api.RefreshLayout
import com.velvatra.metacollection.android.core.view.layout.constant.RefreshState
import com.velvatra.metacollection.android.core.view.layout.constant.SpinnerStyle

import kotlin.math.max
import kotlin.math.min

abstract class BaseDecorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), RefreshInternal {

    /**
     * Last state passed to onStateChanged; onDraw and the redraw runnable both read it to choose
     * what to draw and whether to keep looping.
     */
    protected var currentRefreshState = RefreshState.None
    /**
     * Slot i holds the animator for dot i, which writes its current scale into scaleFloats[i] on
     * each update.
     */
    private val scaleAnimators = arrayOfNulls<Animator>(3)
    /**
     * Starts at 0, so a dot has radius 0 and draws nothing until its animator's first update, for
     * example during its start delay.
     */
    private val scaleFloats = FloatArray(3)
    protected val mPaintColor = R.color.com_normal_placeholder_color
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, mPaintColor); style = Paint.Style.FILL }
    private val alphaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, mPaintColor); style = Paint.Style.FILL }
    /**
     * Filled while this base constructor runs, so a subclass override executes before the
     * subclass's own fields are initialized and must not read them.
     */
    private val animationStates = startAnimationStates()
    private var movingPercent = 0.0f
    private var isAnimationInitialized = false
    private var animationRunnable: Runnable? = null

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(@ColorInt vararg colors: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return ON_FINISH_DELAY
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        movingPercent = percent
    }

    abstract fun startAnimationStates(): List<RefreshState>

    open fun onMakeGap() {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Created on the first call and cached; it reposts itself every 16 ms for as long as
        // currentRefreshState is not None, so drawing keeps up with the drag.
        val runnable = this.animationRunnable ?: Runnable {
            if (currentRefreshState != RefreshState.None) {
                invalidate()
                postDelayed(animationRunnable, 16)
            }
        }.apply { this@BaseDecorView.animationRunnable = this }

        when {
            newState == RefreshState.None -> {
                recycle()
            }
            animationStates.contains(newState) -> {
                removeCallbacks(animationRunnable)

                if (!isAnimationInitialized) {
                    isAnimationInitialized = true
                    // Each animator runs 750 ms from scale 1.0 down to 0.6 and back, repeating
                    // forever; starting dots 0, 1 and 2 at 120, 240 and 360 ms makes them peak one
                    // after another.
                    val delays = intArrayOf(120, 240, 360)
                    for (i in 0..2) {
                        ValueAnimator.ofFloat(MAX_FRACTION, MIN_FRACTION, MAX_FRACTION).apply {
                            duration = 750
                            repeatCount = ValueAnimator.INFINITE
                            startDelay = delays[i].toLong()
                            addUpdateListener {
                                scaleFloats[i] = it.animatedValue as Float
                                postInvalidate()
                            }
                        }.apply { scaleAnimators[i] = this }
                    }
                }
                if (!isStarted()) {
                    for (animator in scaleAnimators) {
                        animator?.start()
                    }
                }
            }
            else -> {
                removeCallbacks(animationRunnable)
                // Removing first keeps at most one copy of the loop queued when several
                // non-animated states arrive in a row.
                post(runnable)
            }
        }
        currentRefreshState = newState
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getMySize(widthMeasureSpec), getMySize(heightMeasureSpec))
    }

    @CallSuper
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = measuredWidth * 1.0f / 2.0f
        val centerY = measuredHeight * 1.0f / 2.0f

        when {
            currentRefreshState == RefreshState.None -> {
            }
            animationStates.contains(currentRefreshState) -> {
                canvas.drawCircle(centerX - MIDDLE_RADIUS * 2 - MAX_BALL_GAP, centerY, MIDDLE_RADIUS * scaleFloats[0], getAnimationPaint(scaleFloats[0]))
                canvas.drawCircle(centerX, centerY, MIDDLE_RADIUS * scaleFloats[1], getAnimationPaint(scaleFloats[1]))
                canvas.drawCircle(centerX + MIDDLE_RADIUS * 2 + MAX_BALL_GAP, centerY, MIDDLE_RADIUS * scaleFloats[2], getAnimationPaint(scaleFloats[2]))
            }
            else -> {
                // The outer dots stay on the center one until the drag percent passes GAP_RATIO;
                // at 1.0 the percent is 0.45, so each sits 45% of the way to the animated spacing
                // of 2*MIDDLE_RADIUS+MAX_BALL_GAP, and it reaches full spacing at 1.55.
                val percent = max(0.0f, min(1.0f, movingPercent - GAP_RATIO))
                val animationGap = percent * (MIDDLE_RADIUS * 2 + MAX_BALL_GAP)

                canvas.drawCircle(centerX, centerY, MIDDLE_RADIUS.toFloat(), paint)
                canvas.drawCircle(centerX - animationGap, centerY, MIDDLE_RADIUS.toFloat(), paint)
                canvas.drawCircle(centerX + animationGap, centerY, MIDDLE_RADIUS.toFloat(), paint)
                if (animationGap > 0) {
                    onMakeGap()
                }
            }
        }
    }

    private fun isStarted(): Boolean {
        return scaleAnimators.isNotEmpty() && (scaleAnimators[0]?.isStarted ?: false)
    }

    private fun getAnimationPaint(percent: Float): Paint {
        // At a scale of 0.6 the alpha is 255*0.7714 = 196, and at 1.0 it is 255; outside this
        // range, as with the initial scale of 0, the paint keeps whatever alpha the previous call
        // set.
        return if (0.3f <= percent && percent <= 1.0f) {
            alphaPaint.apply {
                // maps a scale of 0.3..1.0 to an alpha fraction of 0.6..1.0
                alpha = (255 * (percent * 0.5714286f + 0.42857143f)).toInt()
            }
        } else {
            alphaPaint
        }
    }

    /**
     * Exact specs are kept, AT_MOST is capped at DEFAULT_SIZE, and UNSPECIFIED gets DEFAULT_SIZE;
     * for example, AT_MOST 100dp gives 48dp.
     */
    private fun getMySize(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> min(DEFAULT_SIZE, size)
            else -> DEFAULT_SIZE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recycle()
    }

    /**
     * isAnimationInitialized stays true, so a later animated state restarts these same animators
     * rather than building new ones.
     */
    private fun recycle() {
        animationRunnable?.let {
            removeCallbacks(it)
        }
        if (isStarted()) {
            for (animator in scaleAnimators) {
                animator?.cancel()
            }
        }
    }

    companion object {
        /**
         * Resolved once, when the companion is first used, so the application returned by
         * XApplication.getApplication must already be available at that point.
         */
        val MIDDLE_RADIUS = Utils.dp2px(XApplication.getApplication(), 3f)
        val LARGE_RADIUS = Utils.dp2px(XApplication.getApplication(), 3.5f)
        val MAX_BALL_GAP = Utils.dp2px(XApplication.getApplication(), 4f)
        val DEFAULT_SIZE = Utils.dp2px(XApplication.getApplication(), 48f)
        const val GAP_RATIO = 0.55f
        const val MIN_FRACTION = 0.6f
        const val MAX_FRACTION = 1.0f
        const val ON_FINISH_DELAY = 500
    }
}
