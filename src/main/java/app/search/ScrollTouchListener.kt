/*
 * Touch listener that hides the keyboard on each drag move, then passes the event back to the
 * view's own touch handling.
 */
package app.search

import android.view.MotionEvent
import android.view.View

class ScrollTouchListener(private val fragment: SearchFragment) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if(event.action == MotionEvent.ACTION_MOVE) {
            fragment.hideKeyboard()
        }
        return view.onTouchEvent(event)
    }
}
