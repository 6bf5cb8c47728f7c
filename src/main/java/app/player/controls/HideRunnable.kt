package app.player.controls

/** Posted by [AutoHideController] when its timeout ends: hides the control panel. */
class HideRunnable(private val controller: AutoHideController) : Runnable {
    override fun run() {
        controller.view.showControlPanel(false)
    }
}
