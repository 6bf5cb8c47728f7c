package com.au.lorsanix.ui.channel

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import app.repository.SettingRepository
import app.content.model.Content2
import com.au.lorsanix.Lorsanix

/**
 * Base of the screens that host a vertical channel feed (MainFragment through BaseMainFragment,
 * SingleChannelFragment): the header controls, the detail panel and the player actions that are
 * sent to the channel feed.
 */
abstract class BaseChannelFragment : Fragment() {

    /** Shared with the feed's pages (activityViewModels) */
    val viewModel: ChannelViewModel by activityViewModels()

    /** Set while a display request waits for the content to be loaded (ChannelStateObserver) */
    var pendingDisplay: Boolean = false

    /** True while the screen is resumed; a failed load changes the state only then */
    var canResume: Boolean = false

    /** Last state given to changeState: 1 ready, 2 failed */
    var screenState: Int = 0

    /** Header controls in focus order */
    open val focusableControls: ArrayList<FocusItem>
        get() = arrayListOf()

    /** Controls of the single channel screen */
    open val singleChannelControls: ArrayList<FocusItem>
        get() = arrayListOf()

    open val subtitleView: TextView?
        get() = null

    abstract val volumeView: ImageView?

    abstract val favoriteView: ImageView?

    /** The vertical feed shown */
    abstract val channelFragment: ChannelFragment?

    abstract val detailFrameView: LinearLayout

    abstract val detailFragmentContainer: FragmentContainerView

    open val controlContainer: LinearLayout?
        get() = null

    open val subtitleContainer: LinearLayout?
        get() = null

    abstract val screenSizeContainer: FrameLayout

    open fun onPlayerReset() {}

    abstract fun enterFullscreen()

    open fun onFullscreenChanged(isFullscreen: Boolean) {}

    /** Called once the content of a pending display request is loaded */
    open fun onAlreadyDisplayed() {}

    override fun onResume() {
        super.onResume()
        canResume = true
    }

    override fun onPause() {
        canResume = false
        super.onPause()
    }

    /** Mode 1 is fullscreen: the header controls are hidden. Any other mode shows them. */
    fun setDisplayMode(mode: Int) {
        val fullscreen = mode == 1
        focusableControls.forEach { it.view.visibility = if (fullscreen) View.GONE else View.VISIBLE }
        onFullscreenChanged(fullscreen)
    }

    /** Sends a player action (see ChannelFragment.dispatchPlayerAction) to the page shown */
    fun changeOverlay(action: Int) {
        channelFragment?.let { it.dispatchPlayerAction(it.currentPosition, action) }
    }

    /** Closes the detail panel and refreshes the page shown */
    fun retryRefresh() {
        hideDetail()
        changeOverlay(2)
    }

    /** Opens the detail panel (ChannelDetailFragment) on the content shown */
    fun showDetail() {
        detailFrameView.visibility = View.VISIBLE
        detailFragmentContainer.visibility = View.VISIBLE
        childFragmentManager.beginTransaction().replace(detailFragmentContainer.id, ChannelDetailFragment()).commit()
    }

    fun hideDetail() {
        detailFrameView.visibility = View.GONE
        detailFragmentContainer.visibility = View.GONE
    }

    fun setScreenOrientation(orientation: Int) {
        requireActivity().requestedOrientation = orientation
    }

    /** Shows the content's name in the subtitle, where the screen has one */
    fun bindContent(content: Content2) {
        subtitleView?.text = content.item.name
    }

    fun setFavoriteState(favorite: Boolean) {
        favoriteView?.isSelected = favorite
    }

    /** 1: the content is ready, the header controls are enabled. 2: it failed, they are disabled. */
    fun changeState(state: Int) {
        screenState = state
        focusableControls.forEach { it.view.isEnabled = state == 1 }
    }

    /**
     * Moves the main feed to horizontal position pos (MainFragment, and the fullscreen exit of
     * ChannelFragment on both screens). hPos is always updated. The last-channel preference and
     * the badge are changed only when the channel id differs from the selected one, so a badge is
     * cleared once per switch. A null channel id changes nothing else.
     */
    fun setHPosition(pos: Int) {
        Lorsanix.channelStatus.hPos = pos

        val item = Lorsanix.channelStatus.hPosDetail[Lorsanix.channelStatus.hPos]
        item.channelId?.let { channel_id ->
            if (viewModel.selectedChannelId != channel_id) {
                viewModel.selectedChannelId = channel_id
                val setting = SettingRepository()
                setting.prefs.edit().putInt(MainFragment.LAST_CHANNEL_ID_KEY, channel_id).apply()

                // バッジを消す
                viewModel.badged = item.badged
                item.badged = false
            }
        }
    }

    companion object {
        /** The volume icon shows the stored mute flag as its selected state */
        fun setupVolumeView(view: ImageView) {
            view.isSelected = Lorsanix.channelStatus.mute
        }

        /** Shows the new mute flag with a short pulse of the icon */
        fun animateVolume(view: ImageView) {
            setupVolumeView(view)
            view.animate().cancel()
            view.scaleX = 1.2f
            view.scaleY = 1.2f
            view.animate().scaleX(1f).scaleY(1f).setDuration(200L).start()
        }
    }
}
