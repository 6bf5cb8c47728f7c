/*
 * Defines the closed set of player-panel UI events that travel over the event bus as BusEvent
 * subclasses. Most variants are data classes carrying one or two values, so equality, hashCode and
 * copy come from those properties, and each of them overrides toString to give a short readable
 * form for logs. Idle is a payload-free singleton, and UpdateViewLeftAndRight is internal, so only
 * code in this module can create it. Because the hierarchy is sealed, a when over PlayerUiEvent
 * can be exhaustive, and adding a variant makes such exhaustive whens stop compiling until the new
 * case is handled.
 */
package app.panel.event

import android.view.View
import androidx.annotation.StyleRes
import event.BusEvent
import app.broadcast.PlaybackAction
import ads.AdCuePoint
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.ActionButton

/**
 * Sealed class to dispatch player ui event
 */
sealed class PlayerUiEvent : BusEvent() {

    data class ShowPanelEvent(val animation: Boolean) : PlayerUiEvent() {
        override fun toString(): String {
            return "ShowPanel(animation=$animation)"
        }
    }

    data class HidePanelEvent(val animation: Boolean) : PlayerUiEvent() {
        override fun toString(): String {
            return "HidePanel(animation=$animation)"
        }
    }

    /**
     * Pairs the focus area with whether the preview progress should show, so a receiver gets both
     * values from a single event.
     */
    data class UpdateFocusedViewType(
        val type: BaseViewModel.FocusArea,
        val showPreviewProgress: Boolean
    ) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateFocusedViewType(type=$type, showPreviewProgress=$showPreviewProgress)"
        }
    }

    /**
     * previewProgress is a Long, the same type as UpdateCurrentPosition.pos and
     * UpdateDuration.duration.
     */
    data class UpdatePreviewSeekBarStatus(
        val previewProgress: Long,
        val showPreviewProgress: Boolean
    ) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdatePreviewSeekBarStatus(previewProgress=$previewProgress, showPreviewProgress=$showPreviewProgress)"
        }
    }

    data class UpdatePlayPauseStatus(val stateState: PlaybackAction) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdatePlayPauseStatus(stateState=$stateState)"
        }
    }

    data class UpdateNextVideoEnable(val enable: Boolean) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateNextVideoEnable(enable=$enable)"
        }
    }

    data class UpdatePreviousVideoEnable(val enable: Boolean) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdatePreviousVideoEnable(enable=$enable)"
        }
    }

    data class UpdateToLiveEnable(val enable: Boolean) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateToLiveEnable(enable=$enable)"
        }
    }

    data class UpdateVersionButtonVisibleAndEnable(val enable: Boolean) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateVersionButtonVisibleAndEnable(enable=$enable)"
        }
    }

    data class UpdateCurrentPosition(val pos: Long) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateCurrentPosition(pos=$pos)"
        }
    }

    data class UpdateDuration(val duration: Long) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateDuration(duration=$duration)"
        }
    }

    data class UpdateThemeColorStyle(@StyleRes val styleId: Int) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateThemeColorStyle(styleId=$styleId)"
        }
    }

    /**
     * right picks the direction: true for the right key, false for the left. velocity is passed
     * through as an Int with no range check here.
     */
    data class HandleSeekBarOnLeftRightKeyDown(
        val right: Boolean,
        val velocity: Int
    ) : PlayerUiEvent() {
        override fun toString(): String {
            return "HandleSeekBarOnLeftRightKeyDown(right=$right, velocity=$velocity)"
        }
    }

    data class UpdateViewListFocusable(val isFocusable: Boolean) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateViewListFocusable(isFocusable=$isFocusable)"
        }
    }

    /**
     * Idle has no toString override, so it prints the default Object form of class name plus hash.
     * As a singleton, it can be matched with is or ==.
     */
    object Idle : PlayerUiEvent()

    /**
     * Update left and right position
     */
    internal data class UpdateViewLeftAndRight(val left: Int) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateMysteriousViewLeftAndRight(left=$left)"
        }
    }

    data class UpdateContentLoaded(val contentLoaded: Boolean) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateContentLoaded(contentLoaded=$contentLoaded)"
        }
    }


    /**
     * The toString embeds the whole list, so the log line grows with the number of cue points.
     */
    data class UpdateAllAdCuePointList(val adCuePointList: List<AdCuePoint>) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateAllAdCuePointList(adCuePointList=$adCuePointList)"
        }
    }

    data class UpdateActionButtons(val actions: List<ActionButton>) : PlayerUiEvent() {
        override fun toString(): String {
            return "UpdateActionButtons(actions=$actions)"
        }
    }

    data class OnSeekToNewPosition(val progress: Long) : PlayerUiEvent() {
        override fun toString(): String {
            return "OnSeekToNewPosition(progress=$progress)"
        }
    }

    /**
     * The event keeps a reference to the clicked View, so anything that holds on to the event also
     * keeps that view alive.
     */
    data class OnClick(val view: View) : PlayerUiEvent() {
        override fun toString(): String {
            return "OnClick(view=$view)"
        }
    }

    /**
     * type is nullable, and a null focus area prints as "type=null".
     */
    data class OnFocusChange(val type: BaseViewModel.FocusArea?) : PlayerUiEvent() {
        override fun toString(): String {
            return "OnFocusChange(type=$type)"
        }
    }

}
