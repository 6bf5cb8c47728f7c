/*
 * Holds the player overlay views and subscribes eventHandler to PlayerUiEvent on construction, so
 * uiView must be assigned before the first event arrives.
 */
package app.player.ui

import android.widget.LinearLayout
import app.panel.event.PlayerUiEvent
import app.ui.overlay.PlayerControls
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory

class PlayerUiHolder(
    rootView: LinearLayout,
    val eventBusFactory: EventBusFactory
) {
    internal lateinit var uiView: PlayerControls
    val subscription = eventBusFactory
        .observeEvent(PlayerUiEvent::class.java)
        .subscribe(eventHandler())
}
