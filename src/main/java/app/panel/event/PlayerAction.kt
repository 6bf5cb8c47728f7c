/*
 * Defines the fixed set of player events sent as BusEvent objects. Because the class is sealed, a
 * when over PlayerAction can cover every case without an else branch, and the cases with no
 * payload are singletons.
 */
package app.panel.event

import ads.AdCuePoint
import app.broadcast.PlaybackAction
import androidx.annotation.StyleRes
import android.view.View
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import event.BusEvent

sealed class PlayerAction : BusEvent() {
    object Idle : PlayerAction()
    object Reset : PlayerAction()
    data class OnClick(val view: View) : PlayerAction()
    /**
     * The focus area is nullable, so receivers must handle a focus change that carries no area.
     */
    data class OnFocusChange(val type: BaseViewModel.FocusArea?) : PlayerAction()
    data class UpdateCurrentStreamingPosition(val pos: Long) : PlayerAction()
    data class UpdateThemeColorStyle(@StyleRes val styleId: Int) : PlayerAction()
    data class UpdatePlayPauseStatus(val stateState: PlaybackAction) : PlayerAction()
    data class UpdatePlayingAdCuePoint(val playingAdCuePoint: AdCuePoint) : PlayerAction()
    data class UpdateAdControlPanelVisibility(val isVisible: Boolean) : PlayerAction()
    data class UpdateAdCuePointListInPeriod(val adCuePointListInPeriod: List<AdCuePoint>) : PlayerAction()
}
