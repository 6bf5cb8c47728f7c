/*
 * Shows playback controls for live content: a title, an optional subtitle, a scheduled time range,
 * and elapsed and total labels measured from the programme's start. showTitle has to run before
 * updateProgress can fill those labels, because it stores the start and end times that
 * updateProgress reads, and it decides whether the progress views are visible. Views are looked up
 * once through getCachedView and put into viewMap under fixed integer keys when inflation
 * finishes. A click on the play button asks the presenter to seek before the base class handles
 * it, and thumbnails, cue points, countdowns and scrub previews are ignored.
 */
package app.player.controls2

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.broadcast.MediaUtils
import app.player4.showOrGone
import app.player4.showOrInvisible
import com.au.aeonch.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.data.Content
import ads.AdCuePoint
import java.util.HashMap

internal class LiveControlPanel(context: Context) : BaseControlPanel(context) {

    /**
     * This is declared above the init block, so its null initializer runs before inflation; placed
     * below it, the initializer would wipe out any views cached during inflateLayout.
     */
    private var viewCache3: HashMap<Int, View>? = null
    /**
     * These are the three progress views that showTitle shows only when both start and end times
     * are known; otherwise it makes them invisible, so they still take up their layout space.
     */
    private val progressViewIds = listOf(R.id.videoPosition, R.id.videoDuration, R.id.progressBar)

    /**
     * Start and end of the programme, set by showTitle from the content's times multiplied by
     * 1000; they stay null until a live title carrying both times arrives.
     */
    private var startTimeMillis: Long? = null
    private var endTimeMillis: Long? = null

    init {
        inflateLayout(R.layout.view_live_control_panel)
    }

    /**
     * Visibility is set before the text: with a null subtitle the view is gone and its text is
     * left untouched.
     */
    private fun setSubtitle(content: Content.Live) {
        (getCachedView(R.id.subtitle) as TextView).showOrGone(content.subtitle != null)
        content.subtitle?.let {
            (getCachedView(R.id.subtitle) as TextView).text = it
        }
    }

    /**
     * The cache is created on first use; each id is resolved with findViewById once, and the same
     * view is returned on every later call.
     */
    override fun getCachedView(id: Int): View {
        val cache = viewCache3 ?: HashMap<Int, View>().also { viewCache3 = it }
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }

    /**
     * Keys 9 and 11 to 16 are not registered here, because the live layout has no replay or skip
     * buttons; this panel listens to clicks on the container, play, pause, back and click mask,
     * and to scrub events from the time bar.
     */
    override fun onViewInflated() {
        // cache the control views under fixed keys
        viewMap.put(1, getCachedView(R.id.controlPanel) as FrameLayout)
        viewMap.put(2, getCachedView(R.id.topControlPanel) as ConstraintLayout)
        viewMap.put(3, getCachedView(R.id.midControlPanel) as LinearLayout)
        viewMap.put(4, getCachedView(R.id.botControlPanel) as FrameLayout)
        viewMap.put(5, getCachedView(R.id.bottomControllerBar) as LinearLayout)
        viewMap.put(6, getCachedView(R.id.castingMask) as ConstraintLayout)
        viewMap.put(7, getCachedView(R.id.playButton) as ImageButton)
        viewMap.put(8, getCachedView(R.id.pauseButton) as ImageButton)
        viewMap.put(10, getCachedView(R.id.loadingBar) as ProgressBar)
        viewMap.put(17, getCachedView(R.id.backButton) as ImageButton)
        viewMap.put(0, getCachedView(R.id.kksPlayerController) as FrameLayout)
        viewMap.put(18, getCachedView(R.id.recommendationContainerFrameLayout) as FrameLayout)
        viewMap.put(19, getCachedView(R.id.clickMaskFrameLayout) as View)
        viewMap.put(20, getCachedView(R.id.overlayFullPanelContainerFrameLayout) as FrameLayout)

        (getCachedView(R.id.kksPlayerController) as FrameLayout).setOnClickListener(this)
        (getCachedView(R.id.playButton) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.pauseButton) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.backButton) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.progressBar) as DefaultTimeBar).addListener(this)
        (getCachedView(R.id.clickMaskFrameLayout) as View).setOnClickListener(this)
    }

    /**
     * The fields are copied to locals so the null checks can smart-cast them, and nothing is
     * written when either time is missing. With start 3,600,000 and end 7,200,000 the total label
     * formats 3,600,000, and the elapsed label is currentTime minus 3,600,000.
     */
    override fun updateProgress(position: Long, bufferedPosition: Long, duration: Long) {
        val startTime = startTimeMillis
        val endTime = endTimeMillis

        if (startTime != null && endTime != null) {
            (getCachedView(R.id.videoPosition) as TextView).text = timeFormatter.formatDuration(currentTime - startTime)
            (getCachedView(R.id.videoDuration) as TextView).text = timeFormatter.formatDuration(endTime - startTime)
        }
    }

    override fun showThumbnail(bitmap: Bitmap?) {
        // do nothing
    }

    /**
     * Both buttons are hidden, then only the view that getViewByType returns for the type is
     * shown; if it returns null, both stay hidden.
     */
    override fun showPlaybackButton(viewType: PaaSContract.View.ViewType) {
        (getCachedView(R.id.playButton) as ImageButton).visibility = View.INVISIBLE
        (getCachedView(R.id.pauseButton) as ImageButton).visibility = View.INVISIBLE
        getViewByType(viewType)?.let {
            it.showOrInvisible(true)
        }
    }

    override fun showContentInfo(content: Content) {
        // do nothing
    }

    override fun clearDuration() {
    }

    override fun clearThumbnail() {
    }

    override fun showScrubPreview(position: Long) {
    }

    override fun showTitle(content: Content) {
        // Non-live content is ignored, leaving the title, times and progress views as they were.
        if (content !is Content.Live) return

        (getCachedView(R.id.title) as TextView).text = content.title

        // A start of 1,500 becomes 1,500,000; a null time stays null.
        startTimeMillis = content.startTime?.let { it * 1000L }
        endTimeMillis = content.endTime?.let { it * 1000L }

        with(getCachedView(R.id.time) as TextView) {
            val startTime = startTimeMillis
            val endTime = endTimeMillis

            // The time range row is gone unless both ends are known; for example, a null endTime
            // hides it.
            showOrGone(startTime != null && endTime != null)
            
            if (startTime != null && endTime != null) {
                text = MediaUtils.formatTime(startTime) + " - " + MediaUtils.formatTime(endTime)
            }
        }

        setSubtitle(content)

        val adjustProgress = (startTimeMillis != null) && (endTimeMillis != null)
        // This calls findViewById directly, and the ?.let skips any id that is absent from the
        // layout.
        progressViewIds.forEach {
            findViewById<View>(it)?.let { view ->
                view.showOrInvisible(adjustProgress)
            }
        }
    }

    override fun setCuePoints(cuePoints: List<AdCuePoint>) {
    }

    override fun onClick(v: View) {
        // Pressing play first seeks to C.TIME_UNSET, then the base class handles the click as
        // usual.
        if (v == getCachedView(R.id.playButton)) {
            presenter.seek(C.TIME_UNSET)
        }
        super.onClick(v)
    }

    /**
     * The spinner and the button group are kept in opposite states: while loading, the buttons are
     * invisible, and they come back when loading ends.
     */
    override fun setLoading(visible: Boolean) {
        val animView = getCachedView(R.id.loadingBar) as ProgressBar
        animView.showOrInvisible(visible)

        // hide all buttons while loading
        val btnLayout = getCachedView(R.id.mainButtonLayout) as FrameLayout
        btnLayout.showOrInvisible(!visible)
    }

    override fun showCountdown(seconds: Int) {
    }

    override fun setThumbnailStart(position: Long) {
    }
}
