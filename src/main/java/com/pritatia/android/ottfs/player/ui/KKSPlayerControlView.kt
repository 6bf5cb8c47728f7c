/*
 * Inflates the control layout, forwards button clicks and time bar scrubbing to one
 * PlayerControlListener, and mirrors the attached KKSPlayer's progress in the time bar and labels.
 * A self-reposting runnable redraws progress while not scrubbing, and visibility changes start and
 * stop it. The scrubbing flag, set by the scrub listener, keeps that runnable off the bar during a
 * drag. Play and pause are separate buttons swapped by updatePlayPauseButton.
 */
package com.pritatia.android.ottfs.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.IdRes
import com.au.aeonch.R
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.pritatia.android.ottfs.player.KKSPlayer
import java.util.Formatter
import java.util.Locale
import util.TimeFormat

open class KKSPlayerControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        val listener = TimeBarOnScrubListener()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates into this FrameLayout as parent, so the findViewById calls below find the
        // buttons and time bar.
        inflater.inflate(R.layout.player_control_view, this)

        findViewById<ImageButton>(R.id.btn_next).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_fast_foward).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_pause).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_play).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_rewind).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_prev).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_speed).setOnClickListener(this)
        findViewById<DefaultTimeBar>(R.id.progress).addListener(listener)

        // With no player set yet, isPlaying counts as false, so the play button starts visible and
        // pause hidden.
        updatePlayPauseButton()
    }

    /**
     * Inner class so it can reach the scrubbing flag, formatter and listener; it updates the
     * position label itself because updateProgress skips its work while scrubbing.
     */
    inner class TimeBarOnScrubListener : TimeBar.OnScrubListener {
        override fun onScrubMove(timeBar: TimeBar, position: Long) {
            findViewById<TextView>(R.id.view_position)
                .apply { text = TimeFormat.formatTime(formatBuilder, formatter, position) }
            playerControlListener?.onScrubMove(position)
        }

        override fun onScrubStart(timeBar: TimeBar, position: Long) {
            scrubbing = true
            playerControlListener?.onScrubStart(position)
        }

        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            scrubbing = false
            // A completed drag leaves the bar at the release point; a canceled drag leaves the bar
            // unchanged here.
            if (!canceled) {
                findViewById<DefaultTimeBar>(R.id.progress)
                    .setPosition(position)
            }
            playerControlListener?.onScrubStop(position, canceled)
        }
    }

    companion object {
        const val TAG = "KKSPlayerControlView"
    }

    interface PlayerControlListener {
        fun onClick(viewId: KKSPlayerControlView.ViewId)
        fun onScrubStart(position: Long)
        fun onScrubMove(position: Long)
        fun onScrubStop(position: Long, canceled: Boolean)
    }

    enum class ViewId(@IdRes val value: Int) {
        PREV(R.id.btn_prev),
        REWIND(R.id.btn_rewind),
        PLAY(R.id.btn_play),
        PAUSE(R.id.btn_pause),
        FAST_FORWARD(R.id.btn_fast_foward),
        NEXT(R.id.btn_next),
        SPEED_SETTING(R.id.btn_speed),
    }

    var player: KKSPlayer? = null
    var playerControlListener: PlayerControlListener? = null
    /**
     * True between onScrubStart and onScrubStop; while set, updateProgress neither redraws nor
     * reposts itself.
     */
    private var scrubbing: Boolean = false
    private val formatBuilder = StringBuilder()
    /**
     * Formatter writes into formatBuilder, and both are reused for every time label this view
     * formats.
     */
    private val formatter = Formatter(formatBuilder, Locale.getDefault())
    private val updateIntervalMs = 1000L

    private val updateProgressRunnable = Runnable { updateProgress() }

    /**
     * Reads position, duration and buffered position, each 0 when no player is attached, pushes
     * them to the labels and time bar, then reposts itself after updateIntervalMs (1000 ms, so
     * once a second). While scrubbing nothing happens and no repost is made, so the chain ends
     * until startUpdateProgress runs again.
     */
    private fun updateProgress() {
        if (!scrubbing) {
            val position = player?.currentPosition ?: 0L
            val duration = player?.duration ?: 0L
            val bufferedPosition = player?.bufferedPosition ?: 0L

            findViewById<TextView>(R.id.view_position)
                .apply { text = TimeFormat.formatTime(formatBuilder, formatter, position) }

            findViewById<TextView>(R.id.view_duration)
                .apply { text = TimeFormat.formatTime(formatBuilder, formatter, duration) }

            findViewById<DefaultTimeBar>(R.id.progress).apply {
                setPosition(position)
            }

            findViewById<DefaultTimeBar>(R.id.progress).apply {
                setBufferedPosition(bufferedPosition)
            }

            findViewById<DefaultTimeBar>(R.id.progress).apply {
                setDuration(duration)
            }

            // Update once a second.
            postDelayed(updateProgressRunnable, updateIntervalMs)
        }
    }

    /**
     * Focuses play when the player is absent or not playing, otherwise pause, matching the button
     * updatePlayPauseButton leaves visible.
     */
    fun focusPlayPauseButton() {
        if (player?.isPlaying != true) {
            findViewById<ImageButton>(R.id.btn_play).requestFocus()
        } else if (player?.isPlaying == true) {
            findViewById<ImageButton>(R.id.btn_pause).requestFocus()
        }
    }

    /**
     * Only ids listed in ViewId are reported; clicks on other views, or a null view, are dropped.
     */
    override fun onClick(view: View?) {
        val viewId = when (view?.id) {
            ViewId.PREV.value -> ViewId.PREV
            ViewId.REWIND.value -> ViewId.REWIND
            ViewId.PLAY.value -> ViewId.PLAY
            ViewId.PAUSE.value -> ViewId.PAUSE
            ViewId.FAST_FORWARD.value -> ViewId.FAST_FORWARD
            ViewId.NEXT.value -> ViewId.NEXT
            ViewId.SPEED_SETTING.value -> ViewId.SPEED_SETTING
            else -> null
        }
        if (viewId != null) {
            playerControlListener?.onClick(viewId)
        }
    }

    /**
     * Android also calls this when an ancestor's visibility changes; being final, subclasses
     * cannot change how the progress loop follows visibility.
     */
    final override fun onVisibilityChanged(changedView: View, visibility: Int) {
        when (visibility) {
            View.GONE, View.INVISIBLE -> stopUpdateProgress()
            View.VISIBLE -> {
                startUpdateProgress()
                focusPlayPauseButton()
            }
        }
    }

    fun startUpdateProgress() {
        // Removing any pending callback first keeps a single repost chain; run() then draws at
        // once instead of after a second.
        stopUpdateProgress()
        updateProgressRunnable.run()
    }

    fun stopUpdateProgress() {
        removeCallbacks(updateProgressRunnable)
    }

    /**
     * Swaps which of play and pause is visible; if the button about to be hidden had focus, focus
     * moves to the one left visible so it is not lost.
     */
    fun updatePlayPauseButton() {
        val isPlaying = player?.isPlaying == true

        // True when the button that is about to be hidden currently holds focus.
        val focusOnPlay = if (isPlaying) {
            findViewById<ImageButton>(R.id.btn_play).isFocused
        } else {
            findViewById<ImageButton>(R.id.btn_pause).isFocused
        }

        findViewById<ImageButton>(R.id.btn_play)
            .apply { visibility = if (isPlaying) View.GONE else View.VISIBLE }
        findViewById<ImageButton>(R.id.btn_pause)
            .apply { visibility = if (!isPlaying) View.GONE else View.VISIBLE }

        if (focusOnPlay) {
            focusPlayPauseButton()
        }
    }
}
