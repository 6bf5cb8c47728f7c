/*
 * Holds the activity used by the confirm-mode flow and two nested types: ConfirmInfo, a mutable
 * set of nullable strings, and InputKeyDialogFragment, the dialog where the key is typed.
 * ConfirmModeClickListener reads digest, cpName, did and organizationPattern from ConfirmInfo. The
 * fragment only wires up its views, and onConfirmListener decides what confirm and cancel do. The
 * typed text reaches that listener through inputText, which EditorDoneListener fills in.
 */
package app.confirmmode

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.DialogFragment
import app.base.BaseActivity
import app.ui.binding.InputKeyBinding
import app.ui.viewutil.dpToPx
import app.ui.viewutil.setClickAction

class ConfirmModeHelper(val activity: BaseActivity) {
    class ConfirmInfo {
        var cpName: String? = null
        var did: String? = null
        var appId: String? = null
        var digest: String? = null
        var contactInfo: String? = null
        var memo: String? = null
        var tag: String? = null
        var note: String? = null
        var organizationPattern: String? = null
    }

    class InputKeyDialogFragment : DialogFragment() {
        companion object {
            const val DEFAULT_VALUE = 0
        }

        /**
         * This must be assigned before the dialog is used. If it stays null, cancel does nothing,
         * and confirm only hides the keyboard and stores the text.
         */
        var onConfirmListener: DialogInterface.OnClickListener? = null
        var inputText: String? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val inflater = requireActivity().layoutInflater
            val binding = InputKeyBinding.inflate(inflater, null, false)

            val dialog = Dialog(requireContext())
            dialog.setContentView(binding.root)
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // A width argument of at least 300 dp (in pixels) caps the dialog at 300 dp. A
                // smaller width, or a missing one read as 0, makes it span the window.
                val width = arguments?.getInt("width") ?: DEFAULT_VALUE
                val w = if (width >= 300.dpToPx()) 300.dpToPx() else WindowManager.LayoutParams.MATCH_PARENT
                setLayout(
                    w,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            }

            binding.key.setOnEditorActionListener(EditorDoneListener(this, dialog))
            // The positive button is routed through the editor action, so tapping it and pressing
            // Done on the keyboard take the same path through EditorDoneListener.
            binding.positiveButton.setClickAction { binding.key.onEditorAction(EditorInfo.IME_ACTION_DONE) }
            binding.negativeButton.setClickAction {
                onConfirmListener?.onClick(
                    dialog,
                    DialogInterface.BUTTON_NEGATIVE
                )
            }
            return dialog
        }
    }
}
