/*
 * Defines the player's replay action button. It supplies its view id, icon, hint text and hint
 * view id to ActionButton, and posts PlayerUiEvent.OnClick with the clicked view on the bus when
 * pressed. It keeps the inherited setup and adds no event subscription of its own.
 */
package player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.panel.event.PlayerUiEvent
import com.au.aeonch.R
import com.pritatia.android.paas.player.stb.ActionButton

class ReplayButton(context: Context) : ActionButton(context) {
    override fun getActionId(): Int = R.id.iv_replay_btn

    override fun getDrawable(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.btn_player_replay_tv)

    override fun getHint(context: Context): String = context.getString(R.string.replay_button_text)

    override fun getHintId(): Int = R.id.tv_replay_hint

    override fun onClicked(view: View) {
        bus?.postEvent(PlayerUiEvent::class.java, PlayerUiEvent.OnClick(view))
    }
}
