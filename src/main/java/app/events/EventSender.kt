package app.events

import app.panel.event.PlayerUiAction
import app.player.ui.EndRollController
import ads.mediatailor.BundleCallback
import player.PlayerCallback

/**
 * Forwards a countdown string to the end-roll UI. secondArg must be an EndRollController.Binding,
 * or the cast throws.
 */
class EventSender(private val client: BundleCallback) : (String) -> Unit {
    override fun invoke(m: String) {
        val ui = (client.secondArg as PlayerCallback) as
                EndRollController.Binding
        ui.outer.eventBus.post(
            PlayerUiAction::class.java,
            PlayerUiAction.UpdateCountDownTime(m)
        )
    }
}
