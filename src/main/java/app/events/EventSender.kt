package app.events

import app.panel.event.PlayerUiAction
import app.player.ui.EndRollController

/**
 * Forwards a countdown string to the end-roll UI through the controller's event bus.
 */
class EventSender(private val client: EndRollController.Binding) : (String) -> Unit {
    override fun invoke(m: String) {
        client.outer.eventBus.postEvent(
            PlayerUiAction::class.java,
            PlayerUiAction.UpdateCountDownTime(m)
        )
    }
}
