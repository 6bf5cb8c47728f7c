/*
 * Supplies an ObjectAnimator through Kotlin property delegation, building it on the first read
 * with the given property name and a fixed 500 ms duration, then returning that same instance on
 * every later read.
 */
package animation

import android.animation.ObjectAnimator
import kotlin.reflect.KProperty

class AnimatorDelegate(
    private val propertyName: String,
) {
    private var animator: ObjectAnimator? = null
    private val durationMs: Long = 500L

    // Creates the animator lazily on first access.
    operator fun getValue(
        thisRef: Any,
        property: KProperty<*>,
    ): ObjectAnimator {
        if (animator == null) {
            animator =
                ObjectAnimator().apply {
                    this.propertyName = this@AnimatorDelegate.propertyName
                    setDuration(durationMs)
                }
        }
        return animator!!
    }
}
