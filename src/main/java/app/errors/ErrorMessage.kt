/*
 * Pairs an error code with a string resource; format renders it as "message(code)", for example
 * "Failed(42)".
 */
package app.errors

import android.content.Context
import androidx.annotation.StringRes

class ErrorMessage(
    type: String,
    val code: Int,
    @StringRes val resId: Int
) {
    fun format(context: Context): String {
        val message = context.getString(this.resId)
        return "$message(${this.code})"
    }
}
