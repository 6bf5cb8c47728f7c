/*
 * Row layout with an icon, a title, a value and a closing-quote text, all inflated from a fixed
 * layout. The icon and title start from XML attributes. The getters and setters then read and
 * write the child views directly, and the quote toggle shows or hides the value together with its
 * closing mark.
 */
package com.au.lorsanix.ui.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.au.aeonch.R

class RowSearchTitleIcon(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

	var viewIcon: ImageView
	var viewTitle: TextView
	var viewValue: TextView
	var viewQuoteEnd: TextView

	init {
		val a = context.obtainStyledAttributes(attrs, R.styleable.RowSearchTitleIcon, 0, 0)
		// Falls back to 0 when unset, and setImageResource(0) below then leaves the icon empty.
		val iconRes = a.getResourceId(0,DEFAULT_RES_ICON)
		val title = a.getString(1)
		a.recycle()

		val inflater = LayoutInflater.from(context)
		val mView = inflater.inflate(R.layout.view_row_search_title_icon, this)
		viewIcon = mView.findViewById(R.id.row_title_icon)
		viewTitle = mView.findViewById(R.id.row_title_text)
		viewValue = mView.findViewById(R.id.row_title_value)
		viewQuoteEnd = mView.findViewById(R.id.row_title_quote_end)

		viewIcon.setImageResource(iconRes)
		viewTitle.text = title
	}

	fun getText(): CharSequence {
		return viewTitle.text
	}

	fun getValue(): CharSequence {
		return viewValue.text
	}

	fun getAllTitleWithValue(): CharSequence {
		// Example: title "A" and value "b" give "Ab」".
		return viewTitle.text.toString() + viewValue.text.toString() + "」"
	}

	fun setText(text: String) {
		viewTitle.text = text
	}

	fun setValue(text: String) {
		viewValue.text = text
		viewValue.requestLayout()

	}

	fun setIcon(res: Int) {
		viewIcon.setImageResource(res)
	}

	/**
	 * The same visibility constant, for example View.GONE, is applied to both the value view and
	 * the closing-quote view.
	 */
	fun setEnableQuotes(visibility: Int) {
		viewValue.visibility = visibility
		viewValue.requestLayout()

		viewQuoteEnd.visibility = visibility
	}

	companion object {
		private const val DEFAULT_RES_ICON = 0
	}
}
