/*
 * A time bar for TV screens that sets its colors on creation. It remembers the last position and
 * duration it was given so they can be read back, and it leaves all key presses to other views.
 */
package com.pritatia.android.paas.internal.stb.components.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import com.au.aeonch.R
import com.google.android.exoplayer2.ui.DefaultTimeBar

internal class TVSeekbar(context: Context, attrs: AttributeSet?) : DefaultTimeBar(context, attrs) {

    init {
        setUnplayedColor(ContextCompat.getColor(context, R.color.paas_tv_seek_bar_progress_background_color))
        setPlayedColor(ContextCompat.getColor(context, R.color.tv_white))
        setScrubberColor(ContextCompat.getColor(context, R.color.tv_white))
    }

    /**
     * Zero until the first setPosition or setDuration call.
     */
    private var shownPosition = 0L
    private var shownDuration = 0L

    /** The position the bar shows; setting it moves the bar. */
    var position: Long
        get() = shownPosition
        /**
         * The JVM name keeps this setter from clashing with the setPosition(Long) override. Both
         * paths store the value and move the bar.
         */
        @JvmName("assignPosition") set(value) = setPosition(value)

    /** The duration the bar was last given. */
    var duration: Long
        get() = shownDuration
        @JvmName("assignDuration") set(value) = setDuration(value)

    override fun setPosition(position: Long) {
        shownPosition = position
        super.setPosition(position)
    }

    override fun setDuration(duration: Long) {
        shownDuration = duration
        super.setDuration(duration)
    }

    /*
    * Key events are never consumed by the seek bar.
    * */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
