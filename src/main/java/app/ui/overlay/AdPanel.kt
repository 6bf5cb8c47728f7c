/*
 * Builds the ad overlay on a given root view. At start it hides the ad info and countdown views
 * and fixes D-pad focus so up and down stay on the countdown panel. Clicks and focus changes
 * become PlayerAction events on the event bus. The countdown text and the skip text swap places by
 * joining and leaving the countdown Group.
 */
package app.ui.overlay

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import ads.AdCuePoint
import app.broadcast.PlaybackAction
import app.panel.event.PlayerAction
import app.player4.addReferencedId
import app.player4.removeReferencedId
import app.player4.showOrHide
import castmedia.BaseUiPanel
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import java.util.Formatter
import java.util.Locale

internal class AdPanel(
    contentRootView: ViewGroup,
    private val eventBus: EventBusFactory
) : BaseUiPanel(contentRootView), View.OnFocusChangeListener, View.OnClickListener{

    internal val rootView = contentRootView

    /**
     * This list is filled once at construction, so it holds the view instances found then.
     * countDownPanel is a getter that needs only rootView, which is already set above.
     */
    internal val hideableViews = arrayListOf<View?>(
        rootView.findViewById<Group>(R.id.group_ad_info),
        countDownPanel
    )

    /**
     * Each of these getters calls findViewById on every access instead of keeping the view.
     */
    val countDownPanel: Group
        get() = rootView.findViewById(R.id.group_ad_count_down_panel)

    val innerPanel: View
        get() = rootView.findViewById<View>(R.id.v_count_down_inner_panel)

    val countDownText: TextView
        get() = rootView.findViewById(R.id.tv_conut_down)

    val playPauseButton: ImageView
        get() = rootView.findViewById(R.id.iv_ad_play_pause_btn)

    val skipAdText: TextView
        get() = rootView.findViewById(R.id.tv_skip_ad)

    internal var adCuePointsInPeriod: List<AdCuePoint>? = null
    internal var currentPlayingAdCuePoint: AdCuePoint? = null

    internal val formatBuilder = StringBuilder()
    /**
     * formatter appends into formatBuilder, so any text it formats piles up in that shared buffer.
     */
    internal val formatter = Formatter(formatBuilder, Locale.getDefault())

    init {
        hideableViews.forEach {
            it?.showOrHide(View.INVISIBLE)
        }
        // Up and down on the inner panel point back to itself, so vertical D-pad moves can't leave
        // it. Up and down on the play button lead to the inner panel.
        innerPanel.nextFocusUpId = innerPanel.id
        innerPanel.nextFocusDownId = innerPanel.id
        innerPanel.setOnClickListener(this)
        // The tag starts as PLAY, and nothing in this class changes it.
        playPauseButton.tag = PlaybackAction.PLAY
        playPauseButton.nextFocusUpId = innerPanel.id
        playPauseButton.nextFocusDownId = innerPanel.id
        playPauseButton.setOnClickListener(this)
        playPauseButton.onFocusChangeListener = this
        contentRootView.id
    }

    /**
     * Adds a view id to the countdown Group's referenced ids, or removes it. The view then joins
     * or leaves whatever visibility the Group applies.
     */
    fun setCountDownVisible(id: Int, needVisible: Boolean) {
        if (needVisible) {
            countDownPanel.addReferencedId(id)
        } else {
            countDownPanel.removeReferencedId(id)
        }
    }

    /**
     * Puts the focused view into the group, takes the other view out, then makes that other view
     * INVISIBLE. It leaves the group first, so a later group visibility change can't bring it
     * back. Any view other than countDownText takes the else branch, so then countDownText is the
     * one hidden.
     */
    fun showFocusedCountDown(focusView: TextView) {
        setCountDownVisible(focusView.id, true)
        when (focusView) {
            countDownText -> {
                setCountDownVisible(skipAdText.id, false)
                skipAdText.visibility = View.INVISIBLE
            }
            else -> {
                setCountDownVisible(countDownText.id, false)
                countDownText.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * A click on the inner countdown panel first hides the outer panel. Every non-null click, that
     * one included, is then posted as PlayerAction.OnClick.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_count_down_inner_panel -> {
                val outerPanel = rootView.findViewById<View>(R.id.v_count_down_outer_panel)
                outerPanel.showOrHide(View.INVISIBLE)
            }
        }
        if (v != null) {
            eventBus.postEvent(PlayerAction::class.java, PlayerAction.OnClick(v))
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null) return
        // Only the play button gaining focus maps to AdPlayButton. Losing focus, or focus on any
        // other view, reports None.
        val area = if (hasFocus) {
            when (v.id) {
                R.id.iv_ad_play_pause_btn -> {
                    BaseViewModel.FocusArea.AdPlayButton
                }
                else -> BaseViewModel.FocusArea.None
            }
        } else {
            BaseViewModel.FocusArea.None
        }
        eventBus.postEvent(PlayerAction::class.java, PlayerAction.OnFocusChange(area))
    }
}
