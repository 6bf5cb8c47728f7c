/*
 * Calls performClick on the title view for each touch event, then hands the event to the gesture
 * detector and returns its result.
 */
package app.mypage.ui

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class TouchListener(private val titleView: TextView, private val gestureDetector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        titleView.performClick()
        return gestureDetector.onTouchEvent(event)
    }

}
