package com.au.lorsanix.ui.channel

import android.view.View

/** What the channel pages fade out. */
object ChannelAnimation {
    /** A view to fade out and how it is hidden (ChannelItemFragment's HIDE_INVISIBLE, HIDE_GONE, HIDE_ELEVATION). */
    data class FadeTarget(val view: View, val mode: Int)
}
