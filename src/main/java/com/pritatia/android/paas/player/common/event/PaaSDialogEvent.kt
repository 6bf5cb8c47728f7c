/*
 * Models the dialog requests a player can raise as a sealed hierarchy, so any exhaustive when must
 * handle each case.
 */
package com.pritatia.android.paas.player.common.event

import app.errors.ErrorMessage
import app.player.model.SettingDialogData
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent

sealed class PaaSDialogEvent {
    data class ErrorDialogEvent(val data: PaaSErrorEvent) : PaaSDialogEvent()
    data class CommonDialogEvent(val data: ErrorMessage) : PaaSDialogEvent()
    data class SettingDialogEvent(val data: SettingDialogData) : PaaSDialogEvent()

    /**
     * Payload-free singletons that report the outcome of quality selection.
     */
    object NoSelectedQualityEvent : PaaSDialogEvent()
    object SelectedQualityTooHighEvent : PaaSDialogEvent()
    object SelectedQualityTooLowEvent : PaaSDialogEvent()
}
