/*
 * Mutable channel state where mute defaults to true and hPosDetail starts as an empty list.
 */
package com.au.lorsanix.model

data class ChannelStatus(
    var mute: Boolean = true,
    var hPos: Int = 0,
    var hPosDetail: MutableList<HPosDetail> = mutableListOf(),
    var channelIdAddContentsFirst: Int? = null,
    var isAlreadyDisp: Boolean = false
) {
    /**
     * Only vPos and badged can be reassigned, and every field is nullable.
     */
    data class HPosDetail(
        var vPos: Int? = null,
        val channelId: Int? = null,
        val channelName: String? = null,
        var badged: Boolean? = null
    )
}
