/*
 * Pauses playback through the owning panel's presenter and ignores its Boolean argument.
 */
package ui.advertisement

class AdPauseCallback(
    val owner: AdControlPanel
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        owner.presenter.pause()
    }

}
