/*
 * A footer that uses the base dot drawing and pulses its dots while loading more items and when
 * loading finishes.
 */
package com.velvatra.metacollection.android.core.view.layout.header

import android.content.Context
import android.util.AttributeSet

import com.velvatra.metacollection.android.core.view.layout.api.RefreshFooter
import com.velvatra.metacollection.android.core.view.layout.constant.RefreshState

class CustomFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseDecorView(context, attrs), RefreshFooter {
    override fun startAnimationStates(): List<RefreshState> = ArrayList<RefreshState>().apply {
        add(RefreshState.Loading)
        add(RefreshState.LoadFinish)
    }

    /**
     * Ignores noMoreData and returns false in every case, keeping no no-more-data state.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return false
    }
}
