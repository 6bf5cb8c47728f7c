/*
 * Pairs each player event's name and numeric code with a string resource to display.
 */
package com.pritatia.android.paas.player.common.event

import androidx.annotation.StringRes
import com.au.aeonch.R

sealed class PaasEvent(val eventType: String, val eventCode: Int) {
    /**
     * PROGRAM_END yields eventType "PROGRAM_END" and the code that the enum holds.
     */
    data class VideoStateEvent(val type: VideoStateType) :
        PaasEvent(type.name, type.code)

    @StringRes
    fun getMessageResourceId(): Int {
        return when (this) {
            is VideoStateEvent -> {
                // This when has no else branch, so adding a VideoStateType constant needs a
                // matching branch here before it compiles.
                when (this.type) {
                    VideoStateType.PROGRAM_END -> R.string.paas_event_video_state_501
                }
            }
        }
    }
}
