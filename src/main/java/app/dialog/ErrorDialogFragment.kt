/*
 * Shows a non-cancelable dialog with a message and an OK button; pressing OK sends a back press to
 * the host activity, then dismisses the dialog. onCreateView binds the views, onViewCreated wires
 * the button, and onStart fills in the text and sizes the window from dimension resources.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.au.aeonch.R

class ErrorDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * The caller sets this before the dialog starts; onStart reads it and throws if it is still
     * unset.
     */
    lateinit var messageText: String
    lateinit var messageView: TextView
    lateinit var okButton: TextView

    override fun onClick(view: View) {
        activity?.onBackPressed()
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.widget_alert_dialog, container)
        messageView = root.findViewById(R.id.message)
        okButton = root.findViewById(R.id.okButton)
        with(Unit){
            // Back presses and outside taps cannot close the dialog, so OK is the only way out.
            isCancelable = false
            dialog?.requestWindowFeature(DialogFragment.STYLE_NO_TITLE)
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        messageView.setText(messageText)
        dialog!!.window!!.setLayout(
            resources.getDimensionPixelSize(R.dimen.error_dialog_width),
            resources.getDimensionPixelSize(R.dimen.error_dialog_height)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        okButton.setOnClickListener(this)
    }
}
