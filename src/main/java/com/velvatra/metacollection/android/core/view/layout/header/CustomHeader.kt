/*
 * A pull-down refresh header built on the base dot drawing; its dots pulse while the refresh is
 * released, running and finishing. It also records whether the dots spread out during the
 * pull-down and clears that record when the layout returns to None.
 */
package com.velvatra.metacollection.android.core.view.layout.header

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet

import com.velvatra.metacollection.android.core.view.layout.api.RefreshHeader
import com.velvatra.metacollection.android.core.view.layout.api.RefreshLayout
import com.velvatra.metacollection.android.core.view.layout.constant.RefreshState

/*************
 * 使用自定义的下拉刷新Header
 *
 */
class CustomHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): BaseDecorView(context, attrs), RefreshHeader {
    /**
     * Set once the dots have visibly spread during PullDownToRefresh, and stays true until the
     * state returns to None.
     */
    private var dotsSpread = false

    private fun vibrate() {
        val vibrator = Starter.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

        if(vibrator != null){
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(150,
                        VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibrator.vibrate(150)
                }
            } catch (e : Exception) {
            }
        }
    }

    override fun startAnimationStates(): List<RefreshState> = ArrayList<RefreshState>().apply {
        add(RefreshState.RefreshFinish)
        add(RefreshState.Refreshing)
        add(RefreshState.RefreshReleased)
    }

    /**
     * The base onDraw calls this on every frame with a nonzero spread; the state check keeps
     * spreads in other states, such as ReleaseToRefresh, from setting the flag.
     */
    override fun onMakeGap() {
        if (currentRefreshState == RefreshState.PullDownToRefresh) {
            dotsSpread = true
        }
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // super runs first so the base class updates its state and stops its animations before the
        // dotsSpread is reset.
        super.onStateChanged(refreshLayout, oldState, newState)
        if (newState == RefreshState.None) {
            dotsSpread = false
        }
    }
}
