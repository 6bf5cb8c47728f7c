/*
 * Handles the two buttons of the key-entry dialog. The positive button checks the typed key
 * against the digest in ConfirmInfo, and the negative button closes the dialog and finishes the
 * activity. The check appends a date to the version JSON URL, the typed text and a fixed suffix,
 * hashes the result with SHA-256, and tries each of the last seven days. A match with confirm mode
 * requested fills a ConfirmModeStatus, which goes to ChangeConfirmModeSuspend in the activity's
 * lifecycle scope. Any other outcome shows a non-cancelable error dialog.
 */
package app.confirmmode

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.confirmmode.ConfirmModeHelper.ConfirmInfo
import app.confirmmode.ConfirmModeHelper.InputKeyDialogFragment
import app.map.handlers.RegisterDialogClickListener
import com.au.aeonch.R
import com.au.lorsanix.model.ConfirmModeStatus
import kotlinx.coroutines.launch
import java.security.MessageDigest
import java.time.LocalDate

class ConfirmModeClickListener(
    private val versionJsonUrl: String,
    private val fragment: InputKeyDialogFragment,
    private val params: ConfirmInfo,
    private val confirmMode: Boolean,
    private val helper: ConfirmModeHelper
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        val activity = helper.activity
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // EditorDoneListener sets inputText before calling this listener, and a null input
                // is hashed as empty text.
                val key = (versionJsonUrl + fragment.inputText.orEmpty() + "haga")
                fragment.dismiss()
                val today = LocalDate.now()
                var expireDate: String? = null
                // A key issued within the last 7 days is accepted
                for (i in 0 until 7) {
                    val date = today.minusDays(i.toLong())
                    val target = key + date.format(DateTimeUtils.DATE_FORMATTER)
                    // This is plain string equality, so the stored digest must carry the fixed
                    // prefix followed by lowercase hex as sha256 produces it; a null digest never
                    // matches.
                    if (params.digest == "00000000".plus(target.sha256())) {
                        expireDate =
                            date.plusDays(7).format(DateTimeUtils.DATE_FORMATTER)
                        break
                    }
                }
                // A valid key with confirmMode false still falls through to the error dialog.
                if (expireDate != null && confirmMode) {
                    val status = ConfirmModeStatus()
                    status.confirmMode = true
                    status.versionJson = versionJsonUrl
                    status.cpName = params.cpName
                    status.did = params.did
                    status.expireDate = expireDate
                    status.organizationPattern = params.organizationPattern
                    // The coroutine is tied to the activity's lifecycle, and the return keeps the
                    // error dialog from showing after a successful match.
                    activity.lifecycleScope.launch {
                        ChangeConfirmModeSuspend(status, helper)
                    }
                    return
                }
                val err1Title = activity.getString(R.string.confirm_mode_check_error_title)
                val err1Msg = activity.getString(R.string.confirm_mode_check_error_msg)
                val clickListener = RegisterDialogClickListener(activity, 1)
                val builder = AlertDialog.Builder(activity)
                builder.setCancelable(false)
                if (err1Title != null) {
                    builder.setTitle(err1Title)
                }
                builder.setMessage(err1Msg)
                builder.setPositiveButton("OK", clickListener)
                builder.setCancelable(false)
                builder.create().show()
            }

            // Cancelling ends the whole activity, not just the dialog.
            DialogInterface.BUTTON_NEGATIVE -> {
                fragment.dismiss()
                activity.finish()
            }
        }
    }
}

// Lowercase hex SHA-256 of the string's UTF-8 bytes
private fun String.sha256(): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(toByteArray())
    val result = StringBuilder(digest.size * 2)
    for (b in digest) {
        // Each byte yields two hex digits, high nibble first; masking with 0xf drops the sign
        // extension of negative bytes, so 0xA3 gives "a3".
        result.append("0123456789abcdef"[b.toInt() shr 4 and 0xf])
        result.append("0123456789abcdef"[b.toInt() and 0xf])
    }
    return result.toString()
}
