/*
 * Defines a second closed set of player UI events for the bus. Its data cases compare by payload,
 * so two events with equal payloads are equal.
 */
package app.panel.event

import android.view.View
import androidx.annotation.StyleRes
import com.pritatia.android.paas.player.common.data.Content
import event.BusEvent

sealed class PlayerUiAction : BusEvent() {
    object Acknowledge : PlayerUiAction()
    object Reveal : PlayerUiAction()
    object Dismiss : PlayerUiAction()
    data class OnClick(val view: View) : PlayerUiAction()
    data class UpdateDisplayedData(val content: Content?) : PlayerUiAction()
    data class UpdateThemeColorStyle(@StyleRes val styleId: Int) : PlayerUiAction()
    /**
     * The countdown is carried as a String, not as a number.
     */
    data class UpdateCountDownTime(val second: String) : PlayerUiAction()
}
