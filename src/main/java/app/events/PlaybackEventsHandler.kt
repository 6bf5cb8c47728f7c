package app.events

import app.panel.event.PlayerUiAction
import app.player.ui.EndRollController
import ads.mediatailor.BundleCallback
import player.PlayerCallback

/**
 * secondArg must be an EndRollController.Binding, or the cast throws. Reveal is always posted
 * before Acknowledge.
 */
class PlaybackEventsHandler(private val client: BundleCallback) : () -> Unit {
    override fun invoke() {
        val ui = (client.secondArg as PlayerCallback) as
                EndRollController.Binding
        ui.outer.eventBus.post(PlayerUiAction::class.java, PlayerUiAction.Reveal)
        ui.outer.eventBus.post(PlayerUiAction::class.java, PlayerUiAction.Acknowledge)
    }
}
