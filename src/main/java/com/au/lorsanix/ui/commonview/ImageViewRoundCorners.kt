/*
 * Image view that clips its drawing to a rounded rectangle, with the corner radius taken from an
 * XML attribute or set through the public field.
 */
package com.au.lorsanix.ui.commonview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.ui.viewutil.ViewUtils
import com.au.aeonch.R

class ImageViewRoundCorners : AppCompatImageView {

	private val path: Path?
	var cornersRadius: Int = ViewUtils.dpToPx(0)

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, 0) {
		path = Path()
		val a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRoundCorners, 0, 0)
		// Index 0 is the styleable's first attribute; when it is absent the radius is 0 px, which
		// gives square corners.
		cornersRadius = a.getDimensionPixelSize(0, ViewUtils.dpToPx(0))
		a.recycle()
	}

	override fun onDraw(canvas: Canvas) {
		val rect = RectF(0f, 0f, (width).toFloat(), (height).toFloat())
		path?.addRoundRect(rect, cornersRadius.toFloat(), cornersRadius.toFloat(), Path.Direction.CW)
		// Clipping before super.onDraw keeps the image inside the rounded shape.
		canvas.clipPath(path!!)
		super.onDraw(canvas)
	}
}
