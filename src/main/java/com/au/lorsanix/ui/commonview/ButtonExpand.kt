/*
 * Custom LinearLayout that inflates its own child layout when constructed and exposes the image
 * inside it.
 */
package com.au.lorsanix.ui.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.au.aeonch.R

class ButtonExpand(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
	var viewImg: ImageView

	init {
		// Passing this as the root attaches the inflated children directly to this layout.
		viewImg = LayoutInflater.from(context).inflate(R.layout.view_button_expand, this).findViewById<ImageView>(R.id.img)
	}
}
