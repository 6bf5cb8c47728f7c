package com.au.lorsanix.ui.channel

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Base of the main screen (MainFragment): a pager of channel feeds under a category strip. It
 * maps the main screen's views onto the channel screen's and sends player actions to the feed of
 * the channel shown.
 */
abstract class BaseMainFragment : BaseChannelFragment() {

    abstract val categoryItems: ArrayList<CategoryItem>

    abstract val categoryItemsCopy: ArrayList<CategoryItem>

    abstract val screenSizeView: FrameLayout

    abstract val tutorialView: LinearLayout

    abstract val commentView: TextView

    abstract val notificationView: LinearLayout

    abstract val detailFrame: LinearLayout

    /** Feed of the channel shown, or null while the pager has none */
    abstract fun currentChannelFragment(): ChannelFragment?

    abstract fun setUserInputEnabled(enable: Boolean)

    /** The category strip joins the focus order as the header row */
    override val focusableControls: ArrayList<FocusItem>
        get() = ArrayList(categoryItems.map { FocusItem(it.view, it.menu) })

    override val channelFragment: ChannelFragment?
        get() = currentChannelFragment()

    override val detailFrameView: LinearLayout
        get() = detailFrame

    override val screenSizeContainer: FrameLayout
        get() = screenSizeView

    fun closeDetail() {
        hideDetail()
    }

    /** Sends a player action to the feed of the channel shown */
    fun sendDispatchEvent(action: Int) {
        changeOverlay(action)
    }

    fun prepareVolumeView(view: ImageView) {
        setupVolumeView(view)
    }

    /** Brings the header icons in line with the stored mute flag */
    fun updateHeader() {
        volumeView?.let { setupVolumeView(it) }
    }

    fun setScreenMode(mode: Int) {
        setDisplayMode(mode)
    }
}
