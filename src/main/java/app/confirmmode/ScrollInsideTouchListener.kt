/*
 * While a touch lasts, stops the parent from intercepting the gesture so the view can scroll
 * inside it; on release, restores interception and clicks the TextView.
 */
package app.confirmmode

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class ScrollInsideTouchListener(private val textView: TextView) : View.OnTouchListener {
    override fun onTouch(view: View, e: MotionEvent): Boolean {
        view.parent.requestDisallowInterceptTouchEvent(true)
        if (e.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
            view.parent.requestDisallowInterceptTouchEvent(false)
            textView.performClick()
        }
        return false
    }
}
