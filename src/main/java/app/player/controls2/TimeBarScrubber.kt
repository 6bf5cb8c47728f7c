package app.player.controls2

import android.graphics.Rect
import com.google.android.exoplayer2.ui.DefaultTimeBar

private val scrubberBarField = DefaultTimeBar::class.java.getDeclaredField("scrubberBar").apply { isAccessible = true }

/** The x of the scrubber's right edge inside the time bar, where the preview thumbnail is placed. */
val DefaultTimeBar.scrubberBarRight: Int
    get() = (scrubberBarField.get(this) as Rect).right
