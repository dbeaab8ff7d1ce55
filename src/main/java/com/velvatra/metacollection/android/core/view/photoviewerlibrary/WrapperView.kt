/*
 * Wraps a view so that its layout width can be read and set as a plain property.
 */
package com.velvatra.metacollection.android.core.view.photoviewerlibrary

import android.view.View

class WrapperView(private val mTarget: View) {

    var width: Int
        get() = mTarget.layoutParams.width
        set(width) {
            val layoutParams = mTarget.layoutParams
            layoutParams.width = width
            // Schedules a layout pass so that the new width is applied.
            mTarget.requestLayout()
        }

}
