/*
 * Shows playback controls for offline content, with a full seek bar, skip and replay buttons, a
 * thumbnail scrub preview, and an end-roll panel with a countdown. Views are resolved once through
 * getCachedView, put into viewMap under fixed integer keys after inflation, and wired to this
 * panel as their click and scrub listener. updateProgress feeds position, buffer and duration to
 * the DefaultTimeBar and its text labels, while preview calls go through the ThumbnailScrubber,
 * which is created only after the init block. The time and subtitle rows are hidden at
 * construction, and no method here shows them again.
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
import app.player4.showOrGone
import app.player4.showOrInvisible
import app.thumbnail.ThumbnailScrubber
import com.au.aeonch.R
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.data.Content
import ads.AdCuePoint
import java.util.HashMap

internal class OfflineControlPanel(context: Context) : BaseControlPanel(context) {

    /**
     * This sits above the init block, so its null initializer runs before inflation and cannot
     * erase views cached during inflateLayout.
     */
    private var viewCache4: HashMap<Int, View>? = null

    /**
     * The time and subtitle rows are hidden right after inflation, since no method in this panel
     * fills them.
     */
    init {
        inflateLayout(R.layout.view_offline_control_panel)
        with(getCachedView(R.id.time) as TextView) {
            showOrGone(false)
        }
        with(getCachedView(R.id.subtitle) as TextView) {
            showOrGone(false)
        }
    }

    /**
     * The cache is created on first use, and each id is looked up with findViewById only once.
     */
    override fun getCachedView(id: Int): View {
        val cache = viewCache4 ?: HashMap<Int, View>().also { viewCache4 = it }
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }

    /**
     * This registers the full key set, including replay (9), skip and seek buttons (11 to 14) and
     * the end-roll views (21 to 23). Here key 4 is a LinearLayout, while the live panel registers
     * a FrameLayout under it; each cast must match the inflated view's class or it throws
     * ClassCastException.
     */
    override fun onViewInflated() {
        // cache the control views under fixed keys
        viewMap.put(1, getCachedView(R.id.controlPanel) as FrameLayout)
        viewMap.put(2, getCachedView(R.id.topControlPanel) as ConstraintLayout)
        viewMap.put(3, getCachedView(R.id.midControlPanel) as LinearLayout)
        viewMap.put(4, getCachedView(R.id.botControlPanel) as LinearLayout)
        viewMap.put(5, getCachedView(R.id.bottomControllerBar) as LinearLayout)
        viewMap.put(6, getCachedView(R.id.castingMask) as ConstraintLayout)
        viewMap.put(7, getCachedView(R.id.playButton) as ImageButton)
        viewMap.put(8, getCachedView(R.id.pauseButton) as ImageButton)
        viewMap.put(9, getCachedView(R.id.replayButton) as ImageButton)
        viewMap.put(10, getCachedView(R.id.loadingBar) as ProgressBar)
        viewMap.put(11, getCachedView(R.id.previousButton) as ImageButton)
        viewMap.put(12, getCachedView(R.id.nextButton) as ImageButton)
        viewMap.put(13, getCachedView(R.id.rewindButton) as ImageButton)
        viewMap.put(14, getCachedView(R.id.fastFowardButton) as ImageButton)
        viewMap.put(17, getCachedView(R.id.backButton) as ImageButton)
        viewMap.put(0, getCachedView(R.id.kksPlayerController) as FrameLayout)
        viewMap.put(18, getCachedView(R.id.recommendationContainerFrameLayout) as FrameLayout)
        viewMap.put(19, getCachedView(R.id.clickMaskFrameLayout) as View)
        viewMap.put(20, getCachedView(R.id.overlayFullPanelContainerFrameLayout) as FrameLayout)
        viewMap.put(21, getCachedView(R.id.endRollPanel) as ConstraintLayout)
        viewMap.put(22, getCachedView(R.id.endRollThumbnail) as ImageView)
        viewMap.put(23, getCachedView(R.id.endRollCloseButton) as ImageView)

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
        (getCachedView(R.id.clickMaskFrameLayout) as View).setOnClickListener(this)
    }

    /**
     * The same three values go to both the time bar and the labels, which keeps them in step; for
     * example, position 65,000 with duration 600,000 sets the bar to that fraction and formats
     * both numbers into the labels.
     */
    override fun updateProgress(position: Long, bufferedPosition: Long, duration: Long) {
        (getCachedView(R.id.progressBar) as DefaultTimeBar).setPosition(position)
        (getCachedView(R.id.progressBar) as DefaultTimeBar).setBufferedPosition(bufferedPosition)
        (getCachedView(R.id.progressBar) as DefaultTimeBar).setDuration(duration)

        (getCachedView(R.id.videoDuration) as TextView).text = timeFormatter.formatDuration(duration)
        (getCachedView(R.id.videoPosition) as TextView).text = timeFormatter.formatDuration(position)
    }

    /**
     * This does nothing when there is no scrubber; a null bitmap clears the image.
     */
    override fun showThumbnail(bitmap: Bitmap?) {
        thumbnailHolder?.let { holder ->
            with(holder.thumbnailView as ImageView) {
                setImageBitmap(bitmap)
            }
        }
    }

    override fun showPlaybackButton(viewType: PaaSContract.View.ViewType) {
        (getCachedView(R.id.playButton) as ImageButton).visibility = View.INVISIBLE
        (getCachedView(R.id.pauseButton) as ImageButton).visibility = View.INVISIBLE
        (getCachedView(R.id.replayButton) as ImageButton).visibility = View.INVISIBLE
        getViewByType(viewType)?.let {
            it.showOrInvisible(true)
        }
    }

    override fun showContentInfo(content: Content) {
        // Only offline content fills the end-roll title and thumbnail. Only the first image's URL
        // is loaded through Glide, and an empty image list leaves the thumbnail as it was.
        if (content is Content.Offline) {
            (getCachedView(R.id.tv_end_roll_content_title) as TextView).text = content.title
            if (content.images.isNotEmpty()) {
                Glide.with(context).load(content.images[0].url).into(getCachedView(R.id.endRollThumbnail) as ImageView)
            }
        }
    }

    /**
     * C.TIME_UNSET tells the time bar that the duration is unknown.
     */
    override fun clearDuration() {
        (getCachedView(R.id.progressBar) as DefaultTimeBar).setDuration(C.TIME_UNSET)
    }

    override fun clearThumbnail() {
        // The bitmap is cleared, and both the preview image and its time label are made invisible.
        thumbnailHolder?.let { holder ->
            with(holder.thumbnailView as ImageView) {
                setImageBitmap(null)
                showOrInvisible(false)
            }
            (holder.thumbnailTime as TextView).showOrInvisible(false)
        }
    }

    override fun showScrubPreview(position: Long) {
        // The preview is placed at the scrubber's right edge and labelled with the scrubbed
        // position, formatted by the host panel's timeFormatter.
        thumbnailHolder?.let { holder ->
            holder.positionThumbnail((holder.progressBar as DefaultTimeBar).scrubberBarRight)
            (holder.thumbnailTime as TextView).text = (holder.host as BaseControlPanel).timeFormatter.formatDuration(position)
        }
    }

    override fun showTitle(content: Content) {
        (getCachedView(R.id.title) as TextView).text = content.title
    }

    override fun setCuePoints(cuePoints: List<AdCuePoint>) {
    }

    override fun setLoading(visible: Boolean) {
        val animView = getCachedView(R.id.loadingBar) as ProgressBar
        animView.showOrInvisible(visible)

        // hide all buttons while loading
        val btnLayout = getCachedView(R.id.mainButtonLayout) as FrameLayout
        btnLayout.showOrInvisible(!visible)
    }

    override fun showCountdown(seconds: Int) {
        // The string resource is used as a format pattern, with seconds filling its placeholder;
        // for example, 5 is substituted into the text.
        val view = getCachedView(R.id.tv_timer_title) as TextView
        view.text = context.getString(R.string.paas_end_roll_count_down_time).format(seconds)
    }

    /**
     * Property initializers and init blocks run in source order, so this is created only after the
     * init block has finished. It is still null during inflation, and the ?. guards skip any
     * thumbnail call made then.
     */
    private val thumbnailHolder: ThumbnailScrubber? = ThumbnailScrubber(this)

    /**
     * This asks the scrubber to refresh its preview for the given position and is skipped when no
     * scrubber exists.
     */
    override fun setThumbnailStart(position: Long) {
        thumbnailHolder?.updatePreview(position)
    }
}
