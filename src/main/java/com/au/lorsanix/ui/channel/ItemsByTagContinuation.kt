package com.au.lorsanix.ui.channel

import android.widget.FrameLayout

/**
 * Tap on a chip of the main screen's category strip. The strip and the channel pager count
 * positions alike, so the pager moves to the chip's position; its page callback then selects the
 * channel (channelIndex, the position modulo the channel count) and centres the strip.
 */
class ItemsByTagContinuation(
    val channelIndex: Int,
    private val fragment: MainFragment,
    private val position: Int,
) : (FrameLayout) -> Unit {
    override fun invoke(view: FrameLayout) {
        fragment.binding.viewpager2.currentItem = position
    }
}
