package app.events

import app.panel.event.PlayerUiAction
import app.player.ui.EndRollController

/**
 * Ends the end-roll countdown on the controller's event bus. Reveal is always posted before
 * Acknowledge.
 */
class PlaybackEventsHandler(private val client: EndRollController.Binding) : () -> Unit {
    override fun invoke() {
        client.outer.eventBus.postEvent(PlayerUiAction::class.java, PlayerUiAction.Reveal)
        client.outer.eventBus.postEvent(PlayerUiAction::class.java, PlayerUiAction.Acknowledge)
    }
}
