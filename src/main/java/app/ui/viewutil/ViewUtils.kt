package app.ui.viewutil

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.au.aeonch.R

/**
 * The cast assumes a SimpleItemAnimator; any other animator type throws ClassCastException.
 */
fun disableChangeAnimations(recyclerView: RecyclerView) {
    if (recyclerView.itemAnimator == null) {
        return
    }
    (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
}

/**
 * Uses the system display metrics and truncates, e.g. 2dp at density 1.33 gives 2.66, so 2px.
 */
fun Int.dpToPx(): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this.toFloat(),
    Resources.getSystem().displayMetrics
).toInt()

/**
 * Unknown levels share the same fallback colour as the last listed level. Drawables of other
 * types, and null, are left unchanged.
 */
fun setLevelColor(level: String, drawable: Drawable?) {
    val hexColor = when (level) {
        "誰でも" -> "#A4A8F9"
        "初級" -> "#FBBC05"
        "中級" -> "#73E2AB"
        "上級" -> "#FA86A2"
        "全員" -> "#6BC9F0"
        else -> "#6BC9F0"
    }

    val color = Color.parseColor(hexColor)
    when (drawable) {
        is GradientDrawable -> drawable.setColor(color)
        is ShapeDrawable -> drawable.paint.color = color
        is ColorDrawable -> drawable.color = color
    }
}

fun setDrawableColor(drawable: Drawable?, color: Int) {
    when (drawable) {
        is GradientDrawable -> drawable.setColor(color)
        is ShapeDrawable -> drawable.paint.color = color
        is ColorDrawable -> drawable.color = color
    }
}

inline fun <T : View> T.setClickAction(crossinline listener: (T) -> Unit) {
    setOnClickListener { listener(this) }
}

/**
 * False gives GONE, so the view gives up its layout space.
 */
inline fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * Only 2 and 1 show a badge. Null or any other value hides the view but keeps its space, and
 * leaves its earlier text and background as they were.
 */
fun TextView.bindWatchStatus(watchStatus: Int?) {
    when (watchStatus) {
        2 -> {
            text = "視聴済み"
            setTextColor(ContextCompat.getColor(context, R.color.white))
            background = ContextCompat.getDrawable(context, R.drawable.lesson_watch_bg)
            setDrawableColor(background, Color.parseColor("#00BA00"))
            compoundDrawablePadding = 2.dpToPx()
            setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_content_status_watched, 0, 0, 0
            )
            setVisible(true)
        }
        1 -> {
            text = "視聴途中"
            setTextColor(ContextCompat.getColor(context, R.color.white))
            background = ContextCompat.getDrawable(context, R.drawable.lesson_watch_bg)
            setDrawableColor(background, Color.parseColor("#00A0E3"))
            compoundDrawablePadding = 2.dpToPx()
            setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_content_status_watching, 0, 0, 0
            )
            setVisible(true)
        }
        else -> {
            visibility = View.INVISIBLE
        }
    }

}

/**
 * Holder for callers that name the helpers as ViewUtils.x(...).
 */
object ViewUtils {
    fun dpToPx(dp: Int): Int = dp.dpToPx()

    fun <T : View> setClickAction(view: T, listener: (T) -> Unit) = view.setClickAction(listener)

    fun disableChangeAnimations(recyclerView: RecyclerView) =
        app.ui.viewutil.disableChangeAnimations(recyclerView)

    fun setLevelColor(level: String, drawable: Drawable?) = app.ui.viewutil.setLevelColor(level, drawable)

    fun bindWatchStatus(view: TextView, watchStatus: Int?) = view.bindWatchStatus(watchStatus)
}
