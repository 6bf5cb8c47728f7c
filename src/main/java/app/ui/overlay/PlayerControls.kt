/*
 * Drives the player's control bar. The root starts INVISIBLE, and the play button, the seek bar
 * and the v_mysterious view share one focus listener. Clicks and focus changes go out as
 * PlayerUiEvent events. Seek bar focus also recolors the bar and posts a SeekEvent before the
 * focus-area event. updatePreviewTime places a time label centered over the scrubber.
 */
package app.ui.overlay

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.broadcast.MediaUtils
import app.broadcast.PlaybackAction
import app.panel.event.PlayerUiEvent
import app.panel.event.SeekEvent
import castmedia.BaseUiPanel
import com.au.aeonch.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pritatia.android.paas.internal.stb.components.ui.TVSeekbar
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.ActionButton

internal class PlayerControls(private val contentRootView: ViewGroup, internal val eventBus: EventBusFactory) :
    BaseUiPanel(contentRootView), View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Looks up through the base class's container rather than through contentRootView, unlike the
     * other getters.
     */
    val actionButtonsContainer: ConstraintLayout
        get() = (container as ViewGroup).findViewById(R.id.cl_action_buttons_container)

    val mysteriousView: View
        get() = contentRootView.findViewById(R.id.v_mysterious)

    val playPauseButton: ImageView
        get() = contentRootView.findViewById(R.id.iv_play_pause_btn)

    val previewProgressText: TextView
    get() {
        return contentRootView.findViewById(R.id.tv_preview_progress)
    }

    val seekBar: TVSeekbar
    get() {
        return contentRootView.findViewById(R.id.seek_bar)
    }

    internal var seeking = false
    /**
     * Formats the preview label's text from the raw time passed to updatePreviewTime.
     */
    private val timeFormatter = MediaUtils(0)
    internal var actionButtons = listOf<ActionButton>()
    internal val buttonList = arrayListOf<View>()

    init {
        ContextCompat.getDrawable(contentRootView.context, R.drawable.bg_player_seekbar_seekmode_drawable)

        // The controls start hidden; this class never makes them visible.
        contentRootView.visibility = View.INVISIBLE
        playPauseButton.tag = PlaybackAction.PLAY
        playPauseButton.setOnFocusChangeListener(this)
        playPauseButton.setOnClickListener(this)
        seekBar.setOnFocusChangeListener(this)
        mysteriousView.setOnFocusChangeListener(this)
        val bottomSheetBehavior : BottomSheetBehavior<View> = BottomSheetBehavior.from(contentRootView.findViewById<LinearLayout>(R.id.cl_player_panel))
        contentRootView.id
    }

    /**
     * Does nothing when show is false, so the label keeps its last text and position.
     */
    fun updatePreviewTime(time: Long, show: Boolean) {
        if (show) {
            // The scrubber's right edge in the bar's own coordinates, from the position and
            // duration the bar was given: the played share of the width between its paddings.
            val barWidth = seekBar.width - seekBar.paddingLeft - seekBar.paddingRight
            // A zero or negative duration puts the scrubber at the left padding instead of
            // dividing by it. The coerce below keeps the scrubber inside the bar even if position
            // is past duration.
            val played = if (seekBar.duration > 0) (barWidth * seekBar.position / seekBar.duration).toInt() else 0
            var x: Int = seekBar.paddingLeft + played.coerceIn(0, barWidth.coerceAtLeast(0))
            val y = IntArray(2)
            seekBar.getLocationOnScreen(y)
            previewProgressText.text = timeFormatter.formatDuration(time)
            // Measures the label after setting the new text, so the measuredWidth used for
            // centering matches that text.
            previewProgressText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Example: a width of 1000 with paddings of 20 and 20 gives barWidth 960. Position 30
            // of duration 120 gives played 240, so x is 260. With the bar's screen left at 100 and
            // a label 80 wide, x becomes 260 + 100 - 40 = 320.
            x += y[0] - previewProgressText.measuredWidth / 2
            previewProgressText.x = x.toFloat()
        }
    }

    /**
     * Acts only on the seek bar. Gaining focus paints the scrubber and the played part in the
     * theme's paasThemeColor and posts the bar's current position. Losing focus paints them white
     * and posts Reset.
     */
    fun updateSeekBarFocus(v: View, hasFocus: Boolean) {
        if (v.id == R.id.seek_bar) {
            with(seekBar) {
                val color = if (hasFocus) {
                    val typeValue = TypedValue()
                    context.theme.resolveAttribute(R.attr.paasThemeColor, typeValue, true)
                    typeValue.data
                }
                else {
                    ContextCompat.getColor(context, R.color.tv_white)
                }
                setScrubberColor(color)
                setPlayedColor(color)

                val seekEvent = if (hasFocus) {
                    SeekEvent.Position(position)
                } else {
                    SeekEvent.Reset
                }
                eventBus.postEvent(SeekEvent::class.java, seekEvent)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            eventBus.postEvent(PlayerUiEvent::class.java, PlayerUiEvent.OnClick(v))
        }
    }


    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null) return
        // Runs before the focus-area event, so the seek bar's SeekEvent is posted first.
        updateSeekBarFocus(v, hasFocus)
        // Losing focus always reports None, whatever the view.
        val focusArea = if (hasFocus) {
            when (v.id) {
                R.id.iv_play_pause_btn -> BaseViewModel.FocusArea.PlayButton
                R.id.seek_bar -> BaseViewModel.FocusArea.SeekBar
                R.id.v_mysterious -> BaseViewModel.FocusArea.MysteriousView
                else -> BaseViewModel.FocusArea.None
            }
        } else {
            BaseViewModel.FocusArea.None
        }
        eventBus.postEvent(PlayerUiEvent::class.java, PlayerUiEvent.OnFocusChange(focusArea))
    }

    companion object {
        const val INITIAL = 0
    }
}
