/*
 * Builds the concrete video control panel from view_video_control_panel: the constructor inflates
 * it, hides the time and subtitle views and then attaches a ThumbnailScrubber. onViewInflated
 * registers the views in viewMap under fixed view-type ordinals and routes their clicks and the
 * DefaultTimeBar's scrub events into BaseControlPanel's handlers. The display methods required by
 * the base class then write straight into cached views: progress and ad cue points go to the time
 * bar, content details go to the end-roll panel, and scrub previews go through the thumbnail
 * scrubber.
 */
package app.player.controls2

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.thumbnail.ThumbnailScrubber

import com.au.aeonch.R
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.Image

import ads.AdCuePoint

import app.player4.showOrGone
import app.player4.showOrInvisible

internal class VideoControlPanel constructor(context: Context) : BaseControlPanel(context) {

    /**
     * Separate from the base viewCache; the getCachedView override below reads and fills only this
     * map.
     */
    private var videoViewCache: HashMap<Int, View?>? = null
    private val thumbnailHolder: ThumbnailScrubber?

    init {
        // Must come first, because the two casts below need the inflated views.
        inflateLayout(R.layout.view_video_control_panel)

        (getCachedView(R.id.time) as TextView).showOrGone(false)
        (getCachedView(R.id.subtitle) as TextView).showOrGone(false)

        // Assigned only after inflateLayout returns, so it is still null while onViewInflated
        // runs; the methods that use it go through null-safe calls.
        thumbnailHolder = ThumbnailScrubber(this)
    }

    /**
     * Same lookup as the base version but stored in videoViewCache; because the method is virtual,
     * base-class code such as setupOptionsMenu also goes through this override.
     */
    override fun getCachedView(id: Int): View? {

        if (videoViewCache == null) videoViewCache = HashMap()

        var view = videoViewCache?.get(id)

        if (view == null) {
            view = findViewById(id)
            videoViewCache?.put(id, view)
        }

        return view
    }

    override fun onViewInflated() {

        // Keys are the ordinals of PaaSContract.View.ViewType
        viewMap.apply {
            // Every view given this click listener below also has an entry here, so onClick in the
            // base class resolves it to a non-null view type.
            put(1, getCachedView(R.id.controlPanel) as FrameLayout)
            put(2, getCachedView(R.id.topControlPanel) as ConstraintLayout)
            put(3, getCachedView(R.id.midControlPanel) as LinearLayout)
            put(4, getCachedView(R.id.botControlPanel) as LinearLayout)
            put(5, getCachedView(R.id.bottomControllerBar) as LinearLayout)
            put(6, getCachedView(R.id.castingMask) as ConstraintLayout)
            put(7, getCachedView(R.id.playButton) as ImageButton)
            put(8, getCachedView(R.id.pauseButton) as ImageButton)
            put(9, getCachedView(R.id.replayButton) as ImageButton)
            put(10, getCachedView(R.id.loadingBar) as ProgressBar)
            put(11, getCachedView(R.id.previousButton) as ImageButton)
            put(12, getCachedView(R.id.nextButton) as ImageButton)
            put(13, getCachedView(R.id.rewindButton) as ImageButton)
            put(14, getCachedView(R.id.fastFowardButton) as ImageButton)
            put(17, getCachedView(R.id.backButton) as ImageButton)
            put(0, getCachedView(R.id.kksPlayerController) as FrameLayout)
            put(18, getCachedView(R.id.recommendationContainerFrameLayout) as FrameLayout)
            put(19, getCachedView(R.id.clickMaskFrameLayout))
            put(20, getCachedView(R.id.overlayFullPanelContainerFrameLayout) as FrameLayout)
            put(21, getCachedView(R.id.endRollPanel) as ConstraintLayout)
            put(22, getCachedView(R.id.endRollThumbnail) as ImageView)
            put(23, getCachedView(R.id.endRollCloseButton) as ImageView)
        }

        (getCachedView(R.id.kksPlayerController) as FrameLayout).setOnClickListener(this)
        (getCachedView(R.id.playButton) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.pauseButton) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.replayButton) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.previousButton) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.nextButton) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.rewindButton) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.fastFowardButton) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.backButton) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.progressBar) as DefaultTimeBar).addListener(this)
        (getCachedView(R.id.endRollThumbnail) as ImageView).setOnClickListener(this)
        (getCachedView(R.id.endRollCloseButton) as ImageView).setOnClickListener(this)
        // getCachedView returns a nullable View, so a layout without clickMaskFrameLayout throws
        // here.
        getCachedView(R.id.clickMaskFrameLayout)!!.setOnClickListener(this)
    }


    override fun updateProgress(position: Long, bufferedPosition: Long, duration: Long) {

        // The position is clamped to the duration but the buffered position is not. For example,
        // position 125000 with duration 120000 shows 120000 on both the bar and the position
        // label.
        val newPosition = if (position > duration) duration else position

        (getCachedView(R.id.progressBar) as DefaultTimeBar).setPosition(newPosition)
        (getCachedView(R.id.progressBar) as DefaultTimeBar).setBufferedPosition(bufferedPosition)
        (getCachedView(R.id.progressBar) as DefaultTimeBar).setDuration(duration)

        (getCachedView(R.id.mezzanineDuration) as TextView).text = timeFormatter.formatDuration(duration)
        (getCachedView(R.id.mezzaninePosition) as TextView).text = timeFormatter.formatDuration(newPosition)
    }

    override fun showThumbnail(bitmap: Bitmap?) {
        // Skipped while thumbnailHolder is null; a null bitmap clears the image.
        thumbnailHolder?.apply {
            (thumbnailView as ImageView).setImageBitmap(bitmap)
        }
    }

    /**
     * All three playback buttons are hidden first, so after the call only the requested view is
     * shown among them. A type with no entry in viewMap leaves all three hidden.
     */
    override fun showPlaybackButton(viewType: PaaSContract.View.ViewType) {
        (getCachedView(R.id.playButton) as ImageButton).showOrInvisible(false)
        (getCachedView(R.id.pauseButton) as ImageButton).showOrInvisible(false)
        (getCachedView(R.id.replayButton) as ImageButton).showOrInvisible(false)

        getViewByType(viewType)?.apply {
            showOrInvisible(true)
        }
    }

    override fun showContentInfo(content: Content) {

        // Only video content fills the end-roll title and thumbnail, and other content changes
        // nothing. When there are no images, the previous thumbnail stays.
        if (content is Content.Video) {
            (getCachedView(R.id.tv_end_roll_content_title) as TextView).text = content.title

            if (content.images.isNotEmpty()) {
                Glide.with(context).load((content.images[0] as Image).url).into(getCachedView(R.id.endRollThumbnail) as ImageView)
            }
        }
    }

    /**
     * C.TIME_UNSET marks the duration as unknown on the time bar.
     */
    override fun clearDuration() {
        (getCachedView(R.id.progressBar) as DefaultTimeBar).setDuration(C.TIME_UNSET)
    }

    /**
     * Clears the bitmap and hides both the preview image and its time label.
     */
    override fun clearThumbnail() {
        thumbnailHolder?.apply {
            val imageView = thumbnailView as ImageView
            imageView.setImageBitmap(null)
            imageView.showOrInvisible(false)
            (thumbnailTime as TextView).showOrInvisible(false)
        }
    }

    override fun showScrubPreview(position: Long) {
        thumbnailHolder?.apply {
            // The preview follows the scrubber bar's right edge, and its label shows the scrub
            // position formatted by the panel's timeFormatter.
            positionThumbnail((progressBar as DefaultTimeBar).scrubberBarRight)
            (thumbnailTime as TextView).text = (host as BaseControlPanel).timeFormatter.formatDuration(position)
        }
    }

    override fun showTitle(content: Content) {
        (getCachedView(R.id.title) as TextView).text = content.title
    }

    /**
     * Builds two parallel arrays from the cue points. For example, cue points starting at 0 and
     * 30000, played and not played, give times [0, 30000], states [true, false] and a count of 2.
     */
    override fun setCuePoints(cuePoints: List<AdCuePoint>) {

        val playTime = ArrayList<Long>()
        val playStatus = ArrayList<Boolean>()

        cuePoints.forEach { cuePoint ->
            playTime.add(cuePoint.startTime)
            playStatus.add(cuePoint.isPlayed)
        }

        (getCachedView(R.id.progressBar) as DefaultTimeBar).setAdGroupTimesMs(playTime.toLongArray(), playStatus.toBooleanArray(), cuePoints.size)
    }

    /**
     * The loading bar and the main button layout are always shown in turn: one becomes visible and
     * the other invisible.
     */
    override fun setLoading(isLoading: Boolean) {
        (getCachedView(R.id.loadingBar) as ProgressBar).showOrInvisible(isLoading)
        (getCachedView(R.id.mainButtonLayout) as FrameLayout).showOrInvisible(!isLoading)
    }

    /**
     * Fills the countdown text by formatting the paas_end_roll_count_down_time string with the
     * number of seconds.
     */
    override fun showCountdown(second: Int) {
        (getCachedView(R.id.tv_timer_title) as TextView).text = String.format(context.getString(R.string.paas_end_roll_count_down_time), second)
    }

    override fun setThumbnailStart(position: Long) {
        // Passes the start position to the scrubber's updatePreview, and does nothing while the
        // scrubber is null.
        thumbnailHolder?.updatePreview(position)
    }
}
