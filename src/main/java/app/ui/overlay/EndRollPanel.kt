/*
 * Sets up the end-roll overlay. Every listed view starts GONE. The play-now background and the
 * cancel view pass their clicks to the event bus as PlayerUiAction.OnClick, and listeners decide
 * what each click means.
 */
package app.ui.overlay

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.panel.event.PlayerUiAction
import app.player4.showOrHide
import castmedia.BaseUiPanel
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory

internal class EndRollPanel(
    contentRootView: ViewGroup,
    private val eventBus: EventBusFactory
) : BaseUiPanel(contentRootView), View.OnClickListener {

    internal val rootView = contentRootView

    /**
     * Lists the views that start hidden. The getters used here need only rootView, which is set
     * just above, so the list can be built this early.
     */
    internal val hideableViews = arrayListOf<View?>(
        playNowBackground,
        rootView.findViewById<AppCompatImageView>(R.id.widget_episode_title_play_button_icon),
        rootView.findViewById<View>(R.id.tv_cancel),
        countDownTimeView,
        rootView.findViewById<TextView>(R.id.end_roll_tv_title),
        nextVideoImage,
        rootView.findViewById<View>(R.id.v_background),
        rootView.findViewById<TextView>(R.id.widget_episode_title_play_button_name)
    )

    val countDownTimeView: TextView
        get() = rootView.findViewById(R.id.tv_count_down_time)

    val nextVideoImage: ImageView
        get() = rootView.findViewById(R.id.iv_next_video_image)

    val playNowBackground: View
        get() = rootView.findViewById(R.id.v_play_now_background)

    init {
        hideableViews.forEach {
            it?.showOrHide(View.GONE)
        }
        // Only these two views get this listener. onClick doesn't check the id, so listeners tell
        // the two apart by the View carried in the event.
        playNowBackground.setOnClickListener(this)
        rootView.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        contentRootView.id
    }

    override fun onClick(v: View?) {
        if (v != null) {
            eventBus.postEvent(PlayerUiAction::class.java, PlayerUiAction.OnClick(v))
        }
    }
}
