/*
 * Defines the player's next-item action button. It gives the ActionButton base its action view id,
 * icon, hint text and hint view id. A click posts PlayerUiEvent.OnClick with the clicked view on
 * the shared bus. After the base setup runs, it subscribes to PlayerUiEvent and enables or
 * disables itself from UpdateNextVideoEnable.
 */
package player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.panel.event.PlayerUiEvent
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import com.pritatia.android.paas.player.stb.ActionButton

class NextButton(context: Context) : ActionButton(context) {
    override fun getActionId(): Int = R.id.iv_next_btn

    override fun getDrawable(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.btn_player_next_tv)

    override fun getHint(context: Context): String = context.getString(R.string.next_button_text)

    override fun getHintId(): Int = R.id.tv_next_hint

    override fun onClicked(view: View) {
        // The safe call means nothing is posted while bus is null; listeners tell this button
        // apart by the view carried in OnClick.
        bus?.postEvent(PlayerUiEvent::class.java, PlayerUiEvent.OnClick(view))
    }

    override fun setup(context: Context, eventBusFactory: EventBusFactory) {
        super.setup(context, eventBusFactory)
        // The subscription's result is not kept, so this code never cancels it.
        eventBusFactory.observeEvent(PlayerUiEvent::class.java)
            .subscribe {
                // Only UpdateNextVideoEnable is handled; every other PlayerUiEvent, including the
                // OnClick this button posts, falls through to Unit.
                when (it) {
                    is PlayerUiEvent.UpdateNextVideoEnable -> {
                        setActionViewEnable(it.enable)
                    }
                    else -> Unit
                }
            }
    }
}
