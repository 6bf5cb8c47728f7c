/*
 * Checks the matrix TopCropImageView sets when laid out at 100 by 100 px: the drawable is scaled
 * to cover the view and anchored at its top left. layOut inflates the view from a real layout,
 * gives it a bitmap drawable of the given size and returns the matrix's nine values.
 */
package com.au.lorsanix.ui.commonview

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import com.au.aeonch.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TopCropImageViewTest {

    /** Inflates the course header and lays out its image at 100 x 100 px with a drawable of the given size. */
    private fun layOut(drawableWidth: Int, drawableHeight: Int): FloatArray {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // Inflated from the real layout so the view gets the attributes it is used with.
        val root = LayoutInflater.from(context).inflate(R.layout.detai_course_top_item, null)
        val image = root.findViewById<TopCropImageView>(R.id.content)
        val bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888)
        // Setting the target density to the bitmap's own density keeps the drawable's intrinsic
        // size equal to the bitmap's pixels, so 200 by 50 stays 200 by 50.
        image.setImageDrawable(BitmapDrawable(context.resources, bitmap).apply { setTargetDensity(bitmap.density) })
        val exactly100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
        image.measure(exactly100, exactly100)
        image.layout(0, 0, 100, 100)
        return FloatArray(9).also { image.imageMatrix.getValues(it) }
    }

    @Test
    fun wideDrawableFillsTheHeightAndKeepsItsLeftEdge() {
        // 200 by 50 in 100 by 100: the larger of 100/200 and 100/50 is 2, giving 400 by 100, and
        // no shift keeps the left edge in view.
        val values = layOut(200, 50)
        assertEquals(2f, values[Matrix.MSCALE_X], 0.001f)
        assertEquals(2f, values[Matrix.MSCALE_Y], 0.001f)
        assertEquals(0f, values[Matrix.MTRANS_X], 0.001f)
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.001f)
    }

    @Test
    fun tallDrawableFillsTheWidthAndKeepsItsTopEdge() {
        // 50 by 200: the scale is again 2, giving 100 by 400; only the vertical shift is checked,
        // and zero shows the top.
        val values = layOut(50, 200)
        assertEquals(2f, values[Matrix.MSCALE_X], 0.001f)
        assertEquals(2f, values[Matrix.MSCALE_Y], 0.001f)
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.001f)
    }
}
