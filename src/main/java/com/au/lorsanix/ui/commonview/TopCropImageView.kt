/*
 * Image view that uses matrix scaling and recomputes one uniform scale whenever its frame or
 * layout changes, so the image fills the padded area starting from the top-left.
 */
package com.au.lorsanix.ui.commonview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class TopCropImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
	init {
		scaleType = ImageView.ScaleType.MATRIX
	}

	// Scales the drawable so it covers the view, anchored at the top-left corner.
	fun applyTopCrop() {
		val d = drawable ?: return

		val matrix = imageMatrix
		val scaleFactor: Float
		val width = width - paddingLeft - paddingRight
		val height = height - paddingTop - paddingBottom
		val drawableWidth = d.intrinsicWidth
		val drawableHeight = d.intrinsicHeight

		// This compares aspect ratios by cross-multiplying. For a 200x100 drawable in a 100x100
		// area, 20000 > 10000, so it scales by height to 1.0 and the right side is cropped.
		if (drawableWidth * height > drawableHeight * width) {
			scaleFactor = height.toFloat() / drawableHeight
		} else {
			scaleFactor = width.toFloat() / drawableWidth
		}

		matrix.setScale(scaleFactor, scaleFactor)
		imageMatrix = matrix
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)
		applyTopCrop()
	}

	override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
		// This runs before super.setFrame, so width and height still hold the previous frame;
		// onLayout recomputes with the new size.
		applyTopCrop()
		return super.setFrame(l, t, r, b)
	}
}
