/*
 * Checks ThumbsBar's thumbnail slots. Three ImageViews are added as children and each gets its own
 * 1x1 bitmap; every bitmap is then moved one slot left through setThumbBitmap, and the last slot
 * is emptied with setThumbImage(null). Afterwards each ImageView shows the bitmap that was to its
 * right, while the last shows nothing and its entry in bar.bitmaps is null.
 */
package com.pritatia.android.paas.internal.stb.components.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThumbsBarTest {

    /** Shifts every thumb one slot left, as ThumbsBarController does when seeking forward. */
    @Test
    fun shiftingLeftMovesEachBitmapIntoThePreviousSlot() {
        val context = RuntimeEnvironment.getApplication()
        val bar = ThumbsBar(context)
        repeat(3) { bar.addView(ImageView(context)) }
        val bitmaps = List(3) { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) }
        bitmaps.forEachIndexed { i, b -> bar.setThumbBitmap(b, i) }

        for (i in 0 until bar.childCount - 1) {
            // Slot i + 1 is read before it is overwritten, so working upward from 0 never copies a
            // bitmap that has already been shifted.
            bar.setThumbBitmap(bar.bitmaps.get(i + 1), i)
        }
        bar.setThumbImage(null, 2)

        assertSame(bitmaps[1], ((bar.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap)
        assertSame(bitmaps[2], ((bar.getChildAt(1) as ImageView).drawable as BitmapDrawable).bitmap)
        assertNull((bar.getChildAt(2) as ImageView).drawable)
        assertNull(bar.bitmaps.get(2))
    }
}
