package app.ui.overlay

import android.view.View
import android.view.animation.Animation
import app.player4.showOrHide

/** Slide-in of the player controls: the panel is made visible when the animation starts. */
internal class ShowAnimationListener(private val panel: PlayerControls) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        panel.container.showOrHide(View.VISIBLE)
    }

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}

/** Slide-out of the player controls: once it ends the panel is hidden and gives up key focus. */
internal class HideAnimationListener(private val panel: PlayerControls) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        panel.container.showOrHide(View.INVISIBLE)
        panel.container.clearFocus()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
