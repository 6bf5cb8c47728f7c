/*
 * Visibility helpers for player views: showOrHide also blocks focus on a hidden ViewGroup's
 * children and restores it when shown, while showOrGone and showOrInvisible only set visibility.
 */
@file:JvmName("PlayerUtilsKt")

package app.player4

import android.view.View
import android.view.ViewGroup

fun View.showOrHide(targetVisibility: Int) {
    // Returns when already at the target, so descendant focusability is left as it is.
    if (visibility == targetVisibility) {
        return
    }

    if (this is ViewGroup) {
        descendantFocusability = if (targetVisibility == View.VISIBLE) {
            ViewGroup.FOCUS_AFTER_DESCENDANTS
        } else {
            ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    visibility = targetVisibility
}

/** VISIBLE when [visible], else INVISIBLE, with the focus handling of showOrHide(Int). */
fun View.showOrHide(visible: Boolean) = showOrHide(if (visible) View.VISIBLE else View.INVISIBLE)

inline fun View.showOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.showOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}
