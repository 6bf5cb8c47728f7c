/*
 * On a text view tap, hides the soft keyboard, moves focus to the register panel, and opens the
 * map history screen.
 */
package app.map.handlers

import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import databinding.ActivityMapBinding
import com.au.lorsanix.ui.map.MapActivity
import com.au.lorsanix.ui.map.MapHistoryActivity

class MapHistoryOpener(private val activity: MapActivity, private val binding: ActivityMapBinding) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        val b = binding
        val mapPanel = b.registerPanel
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The panel's window token names the window holding the keyboard; HIDE_NOT_ALWAYS leaves a
        // force-shown keyboard open.
        imm.hideSoftInputFromWindow(mapPanel.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        mapPanel.requestFocus()
        // Started last, after the keyboard is hidden.
        Intent(activity, MapHistoryActivity::class.java).also { activity.startActivity(it) }
    }
}
