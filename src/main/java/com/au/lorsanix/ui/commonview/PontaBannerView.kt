/*
 * Banner layout that inflates a fixed layout holding a balloon image and a button image, and can
 * replace either picture with a resource ID given in XML attributes. Both images get click
 * handlers through ViewUtils. Callers can read the views but cannot reassign them.
 */
package com.au.lorsanix.ui.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.viewutil.ViewUtils
import com.au.aeonch.R

class PontaBannerView : LinearLayout {

	var balloonImg: ImageView? = null
		private set
	var buttonImg: ImageView? = null
		private set

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
		try {
			val array = context.obtainStyledAttributes(attrs, R.styleable.PontaBannerView, 0, 0)
			// getResourceId returns 0 when an attribute is missing, so the checks below keep the
			// layout's own images in that case.
			val imgIds = array.getResourceId(0, DEFAULT_VALUE)
			val btnIds = array.getResourceId(1, DEFAULT_VALUE)

			val inflater = LayoutInflater.from(context)
			val mView = inflater.inflate(R.layout.view_ponta_banner, this)
			balloonImg = mView.findViewById<ImageView>(R.id.ponta_banner_balloon)?.apply {
				ViewUtils.setClickAction(this) {
				}
			}
			buttonImg = mView.findViewById<ImageView>(R.id.ponta_banner_button)?.apply {
				ViewUtils.setClickAction(this) {
				}
			}

			val rootPontaBanner = mView.findViewById<LinearLayout>(R.id.ponta_banner_root)

			if (imgIds > 0) {
				balloonImg?.setImageResource(imgIds)
			}

			if (btnIds > 0) {
				buttonImg?.setImageResource(btnIds)
			}

			array.recycle()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun setListener(callbackAction: Listener) {
	}

	interface Listener

	companion object {
		private val DEFAULT_VALUE = 0
	}
}
