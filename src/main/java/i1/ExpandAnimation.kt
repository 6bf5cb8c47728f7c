package i1

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Animates a view's height from startHeight to startHeight + delta, e.g. the search screen's
 * lists when they fold or unfold.
 */
class ExpandAnimation(
    private val view: View,
    private val delta: Int,
    private val startHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        view.layoutParams.height = (startHeight + delta * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true
}
