/*
 * Represents the player screen as loading, playing with a base parameter, or showing an error
 * event, optionally flagged as customized.
 */
package com.pritatia.blendvisionloom.player.ui.viewstate

import com.pritatia.android.paas.player.common.PaaSBaseParameter
import com.pritatia.blendvisionloom.player.error.ErrorEvent

sealed class BVLViewState {
    object Loading : BVLViewState()
    data class Play(val paasBaseParameter: PaaSBaseParameter) : BVLViewState()
    data class Error(val error: ErrorEvent, val customized: Boolean = false) : BVLViewState()
}
