package com.pritatia.android.paas.internal.stb.components.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * The row of seek-preview thumbnails: each child is an ImageView slot, and [bitmaps] holds the
 * bitmap each slot shows so the slots can be shifted along.
 */
class ThumbsBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val bitmaps = SparseArray<Bitmap?>()

    fun setThumbBitmap(bitmap: Bitmap?, index: Int) {
        bitmaps.put(index, bitmap)
        (getChildAt(index) as ImageView).setImageBitmap(bitmap)
    }

    fun setThumbImage(drawable: Drawable?, index: Int) {
        bitmaps.remove(index)
        (getChildAt(index) as ImageView).setImageDrawable(drawable)
    }
}
