/*
 * Each member is @JvmStatic and passes its arguments unchanged to the same-named top-level
 * function or extension, so Java callers get plain static methods.
 */
package app.ui.viewutil

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The helpers of ViewUtils.kt, called as `ViewUtils.x(...)` by the screens. */
object ViewUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = dp.dpToPx()

    @JvmStatic
    fun <T : View> setClickAction(view: T, listener: (T) -> Unit) = view.setClickAction(listener)

    /**
     * Package-qualified, here and in setLevelColor, because an unqualified call would resolve to
     * this member itself and recurse.
     */
    @JvmStatic
    fun disableChangeAnimations(recyclerView: RecyclerView) = app.ui.viewutil.disableChangeAnimations(recyclerView)

    @JvmStatic
    fun setLevelColor(level: String, drawable: Drawable?) = app.ui.viewutil.setLevelColor(level, drawable)

    @JvmStatic
    fun bindWatchStatus(textView: TextView, watchStatus: Int?) = textView.bindWatchStatus(watchStatus)
}
