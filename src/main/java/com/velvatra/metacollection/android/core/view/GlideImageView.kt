/*
 * An image view that, after the superclass has stored a new bitmap or drawable, passes it to an
 * optional listener, with the argument that was not set given as null.
 */
package com.velvatra.metacollection.android.core.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * 为了监听到glide加载或设置的drawable
 */
open class GlideImageView : AppCompatImageView {

    interface ILoadListener {
        fun loadListener(bm: Bitmap?, drawable: Drawable?)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * While this is null, images are still set normally and no callback is made.
     */
    var aILoadListener: ILoadListener? = null

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        aILoadListener?.loadListener(bm, null)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        aILoadListener?.loadListener(null, drawable)
    }

}
