package app.ui.viewutil

import android.os.SystemClock
import android.view.View

/** Click listeners that drop a second tap arriving within [intervalMillis] of the last handled one. */
fun View.setOnSafeClickListener(intervalMillis: Long = 1000L, listener: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= intervalMillis) {
            lastClick = now
            listener(it)
        }
    }
}

fun View.setPreventDoubleClickListener(listener: (View) -> Unit) = setOnSafeClickListener(listener = listener)
