/*
 * Turns a Done action or an Enter key release in the key field into a confirmation. It hides the
 * soft keyboard, copies the text into the fragment's inputText and calls the fragment's listener
 * with BUTTON_POSITIVE.
 */
package app.confirmmode

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.confirmmode.ConfirmModeHelper.InputKeyDialogFragment

class EditorDoneListener(
    private val fragment: InputKeyDialogFragment,
    private val dialog: Dialog
) : TextView.OnEditorActionListener {
    override fun onEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // && binds tighter than ||, so Enter counts only on key release, and one press confirms
        // once.
        if (actionId == EditorInfo.IME_ACTION_DONE || event?.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            val inputManager =
                fragment.requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                view.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            fragment.inputText = view.text.toString()
            fragment.onConfirmListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        }
        // Returning true consumes every editor action, including ones that do not confirm.
        return true
    }
}
