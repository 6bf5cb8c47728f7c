/*
 * Inflates the dialog_progress layout, puts the message into it, and blocks the back press and
 * outside taps from cancelling the dialog.
 */
package app.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.au.aeonch.R

/** A modal progress dialog with [message] (BaseActivity.showProgress); its text view is R.id.message. */
class ProgressDialogFragment(private val message: String = "") : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Set here so the dialog stays on screen until its caller dismisses it.
        isCancelable = false
        // attachToRoot is false because the fragment adds the returned view to its dialog itself.
        val root = inflater.inflate(R.layout.dialog_progress, container, false)
        root.findViewById<TextView>(R.id.message).text = message
        return root
    }
}
