/*
 * Defines the player's version action button. It supplies its view id, icon, hint text and hint
 * view id to ActionButton, and posts PlayerUiEvent.OnClick with the clicked view when pressed.
 * Setup hides it right after the base setup. It then shows and enables it, or hides and disables
 * it, on each UpdateVersionButtonVisibleAndEnable event.
 */
package player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.panel.event.PlayerUiEvent
import app.player4.showOrGone
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import com.pritatia.android.paas.player.stb.ActionButton

class VersionButton(context: Context) : ActionButton(context) {
    override fun getActionId(): Int = R.id.iv_version_btn

    override fun getDrawable(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.btn_player_version)

    override fun getHint(context: Context): String = context.getString(R.string.version_button_text)

    override fun getHintId(): Int = R.id.tv_version_hint

    override fun onClicked(view: View) {
        bus?.postEvent(PlayerUiEvent::class.java,PlayerUiEvent.OnClick(view))
    }

    override fun setup(context: Context, eventBusFactory: EventBusFactory) {
        super.setup(context, eventBusFactory)
        // Hidden straight after the base setup, so the button stays gone until an
        // UpdateVersionButtonVisibleAndEnable event arrives.
        actionView.showOrGone(false)
        eventBusFactory.observeEvent(PlayerUiEvent::class.java).subscribe {
            when (it) {
                is PlayerUiEvent.UpdateVersionButtonVisibleAndEnable -> {
                    setActionViewEnable(it.enable)
                    // One flag drives both states: false disables and hides the action view, true
                    // enables and shows it.
                    actionView.showOrGone(it.enable)
                }
                else -> Unit
            }
        }
    }
}
