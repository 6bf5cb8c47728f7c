/*
 * Provides the shared behaviour of a player control overlay: a subclass inflates its layout
 * through inflateLayout and fills viewMap in onViewInflated, and after that views are looked up by
 * their PaaSContract.View.ViewType ordinal. Clicks, scrub events and the resolved view type are
 * forwarded to the presenter, which must be set through setPresenter before any input arrives.
 * Touches that land outside the known buttons, the recommendation container and the option items
 * are offered to a gesture detector that may intercept them. The recommendation container's
 * bottom-sheet behavior is linked to the control bar's behavior. The visibility helpers respect
 * the lock flag, the recommendation flag and a visible end-roll panel.
 */
package app.player.controls2

import android.content.Context
import android.graphics.Bitmap
import android.util.SparseArray
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.au.aeonch.R
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.util.Log
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pritatia.android.paas.internal.common.service.CustomBottomSheetBehavior
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.PaaSContract.View.ViewType.*
import com.pritatia.android.paas.player.common.callback.RecommendationEventListener
import com.pritatia.android.paas.player.common.data.Content

import ads.AdCuePoint

import app.player4.isTouchIn
import app.player4.showOrGone
import app.player4.showOrInvisible

import download2.BehaviorCallback

import app.broadcast.MediaUtils

internal abstract class BaseControlPanel(context: Context) : FrameLayout(context), View.OnClickListener, TimeBar.OnScrubListener {

    @get:JvmName("getPresenter")
    internal lateinit var presenter: PaaSContract.Presenter

    var displayMode = 2
    /**
     * Created on first use by getCachedView; maps a view id to what findViewById returned for it.
     */
    var viewCache: HashMap<Int, View?>? = null
    /**
     * Keyed by PaaSContract.View.ViewType ordinal, filled by the subclass in onViewInflated, and
     * read by getViewByType, onClick and onInterceptTouchEvent.
     */
    internal var viewMap = SparseArray<View?>()
    var recommendationEnabled = true
    var recommendationListener: RecommendationEventListener? = null

    /**
     * While true, updateControlVisibility leaves the control panel as it is, but the
     * recommendation container is still toggled.
     */
    var isLocked = false

    val currentTime: Long
        get() = System.currentTimeMillis()

    var isSeeking = false
    val timeFormatter = MediaUtils(0)

    var isFullscreen = false

    internal var thumbnailView: ImageView? = null

    /**
     * Toggles the middle and bottom control panels together; a type with no entry in viewMap is
     * skipped.
     */
    fun setControlWidgetVisibility(isVisible: Boolean) {
        getViewByType(MID_CONTROL_PANEL)?.apply {
            showOrGone(isVisible)
        }
        getViewByType(BOT_CONTROL_PANEL)?.apply {
            showOrGone(isVisible)
        }
    }

    abstract fun onViewInflated()

    abstract fun showPlaybackButton(viewType: PaaSContract.View.ViewType)

    abstract fun updateProgress(position: Long, bufferedPosition: Long, duration: Long)

    abstract fun showContentInfo(content: Content)

    abstract fun showScrubPreview(position: Long)

    abstract fun clearDuration()

    abstract fun clearThumbnail()

    abstract fun showThumbnail(bitmap: Bitmap?)

    abstract fun setCuePoints(cuePoints: List<AdCuePoint>)

    abstract fun setLoading(isLoading: Boolean)

    abstract fun setThumbnailStart(position: Long)

    abstract fun showTitle(content: Content)

    abstract fun showCountdown(second: Int)

    /**
     * Inflates the layout straight into this panel and then lets the subclass fill viewMap;
     * onViewInflated has to run before the lookups below, because getViewByType returns null for
     * any type not yet put in viewMap.
     */
    fun inflateLayout(@LayoutRes id: Int) {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(id, this)

        onViewInflated()

        val recommendationView = getViewByType(PaaSContract.View.ViewType.RECOMMENDATION_CONTAINER)
        recommendationView?.let {
            val behavior = BottomSheetBehavior.from(recommendationView)
            // Register the sheet callback only once: the behavior skips a callback it already
            // holds, so a second inflateLayout call does not register it twice.
            behavior.addBottomSheetCallback(sheetCallback)
            // When a recommendation container exists, the control panel's layout params must be
            // CoordinatorLayout params, since this cast is not nullable; its custom behavior then
            // receives a BehaviorCallback wrapping the recommendation sheet's behavior.
            val controlBar = getViewByType(PaaSContract.View.ViewType.CONTROL_PANEL)?.layoutParams as CoordinatorLayout.LayoutParams
            val customBehavior = controlBar.behavior
            if (customBehavior is CustomBottomSheetBehavior) {
                customBehavior.sheet = BehaviorCallback(behavior)
            }
        }

        (getViewByType(PaaSContract.View.ViewType.CONTROL_PANEL) as? ViewGroup)?.apply {
            // With splitting off, later pointers of a multi-touch gesture go to the child that
            // took the first pointer instead of being spread across the panel's children.
            isMotionEventSplittingEnabled = false
        }
    }

    /**
     * A miss, including a stored null, repeats findViewById and stores the new result, so a view
     * that appears later can still be found.
     */
    open fun getCachedView(id: Int): View? {

        if (viewCache == null) viewCache = HashMap()

        var view = viewCache?.get(id)

        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }

        return view
    }

    fun getViewByType(viewType: PaaSContract.View.ViewType): View? {
        // Returns null when viewMap has no entry at the type's ordinal.
        return viewMap.get(viewType.ordinal)
    }

    /**
     * Initialised in the base constructor, so it already exists when a subclass init block calls
     * inflateLayout.
     */
    private val sheetCallback = RecommendationSheetCallback(this)

    fun setPresenter(presenter: PaaSContract.Presenter) {
        this.presenter = presenter
    }

    fun setRecommendationCallback(recommendationEventListener: RecommendationEventListener) {
        recommendationListener = recommendationEventListener
    }

    /**
     * Returns without any change while the end-roll panel is visible.
     */
    fun updateControlVisibility(isVisible: Boolean) {
        val completed = getViewByType(PaaSContract.View.ViewType.END_ROLL_PANEL)?.visibility == View.VISIBLE

        if (completed) return

        if (!isLocked) {
            getViewByType(PaaSContract.View.ViewType.CONTROL_PANEL)?.apply {
                showOrInvisible(isVisible)
            }
        }

        if (recommendationEnabled) {
            getViewByType(PaaSContract.View.ViewType.RECOMMENDATION_CONTAINER)?.apply {
                showOrInvisible(isVisible)
            }
        }
    }

    /**
     * Replaces the option views added by the previous call with newItems in the top control panel
     * and chains them from its end towards the title. The layout must contain backButton, title
     * and topControlPanel, because those casts are not nullable.
     */
    fun setupOptionsMenu(newItems: List<View>) {

        val optionMargin = resources.getDimensionPixelOffset(R.dimen.btn_margin_end)
        val optionSize = resources.getDimensionPixelSize(R.dimen.btn_size)
        val topControlPane = getViewByType(PaaSContract.View.ViewType.TOP_CONTROL_PANEL) as? ViewGroup

        topControlPane?.let { pane ->

            this.optionItems.forEach { option ->
                pane.removeView(option)
            }

            newItems.forEach { option ->
                pane.addView(option)
            }
        }

        val backBtn = getCachedView(R.id.backButton) as ImageButton
        val anchorId = backBtn.id
        var lastId = ConstraintSet.PARENT_ID

        val constraintSet = ConstraintSet()
        constraintSet.clone(getCachedView(R.id.topControlPanel) as ConstraintLayout?)

        // Example with newItems [A, B, C]: the chain list becomes [C, B, A, title], so C's end
        // meets the parent's end, B's end meets C's start, A's end meets B's start and the title's
        // end meets A's start. The options therefore read in list order from left to right. With
        // an empty list, only the title is pinned to the parent's end.
        val newViews = newItems.toMutableList()
        newViews?.reverse()
        newViews.add(getCachedView(R.id.title) as TextView)

        // Tying top and bottom to the back button's top and bottom centres each view vertically on
        // that button.
        newViews.forEach { view ->
            constraintSet.connect(view.id, ConstraintSet.TOP, anchorId, ConstraintSet.TOP)
            constraintSet.connect(view.id, ConstraintSet.BOTTOM, anchorId, ConstraintSet.BOTTOM)
            // The first view is pinned to the parent's end, each following one to the start of the previous view
            constraintSet.connect(view.id, ConstraintSet.END, lastId, if (lastId == ConstraintSet.PARENT_ID) ConstraintSet.END else ConstraintSet.START)
            lastId = view.id
        }

        constraintSet.applyTo(getCachedView(R.id.topControlPanel) as ConstraintLayout?)

        // Each option becomes a square of btn_size with an end margin of btn_margin_end.
        newItems.forEach { view ->
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.marginEnd = optionMargin
                params.height = optionSize
                params.width = optionSize
                view.layoutParams = params
            }
        }

        // Kept so that the next call can remove these views and onInterceptTouchEvent treats
        // touches on them as control touches.
        this.optionItems = newItems
    }

    private var optionItems: List<View> = emptyList()

    private val gestureDetector = GestureDetector(context, ControlPanelGestureListener(this))

    @CallSuper
    override fun onClick(view: View) {

        // Resolves the clicked view back to its view type by scanning viewMap; a view missing from
        // viewMap reaches the presenter as null. presenter is lateinit, so a click before
        // setPresenter throws.
        var viewTypeResult: PaaSContract.View.ViewType? = null

        for (type in PaaSContract.View.ViewType.values()) {
            if (viewMap[type.ordinal] == view) {
                viewTypeResult = type
                break
            }
        }

        presenter.onButtonClick(viewTypeResult)
    }

    /**
     * Returning true takes the event away from the child views; a null event falls through to the
     * default handling.
     */
    final override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        Log.i("BehaviorTest", "onInterceptTouchEvent")
        ev?.apply {

            // A view missing from viewMap counts as not touched.
            val recommendation = getViewByType(RECOMMENDATION_CONTAINER)?.isTouchIn(this@BaseControlPanel, this) ?: false
            val play = getViewByType(PLAY_BUTTON)?.isTouchIn(this@BaseControlPanel, this) ?: false
            val setting = getViewByType(SETTING_BUTTON)?.isTouchIn(this@BaseControlPanel, this) ?: false
            val next = getViewByType(NEXT_BUTTON)?.isTouchIn(this@BaseControlPanel, this) ?: false
            val previous = getViewByType(PREVIOUS_BUTTON)?.isTouchIn(this@BaseControlPanel, this) ?: false
            val forward = getViewByType(FAST_FORWARD_BUTTON)?.isTouchIn(this@BaseControlPanel, this) ?: false
            val rewind = getViewByType(REWIND_BUTTON)?.isTouchIn(this@BaseControlPanel, this) ?: false
            val back = getViewByType(BACK_BUTTON)?.isTouchIn(this@BaseControlPanel, this) ?: false
            val option = optionItems.any { optionItem -> optionItem.isTouchIn(this@BaseControlPanel, this) }

            // Only touches outside the interactive controls go to the gesture detector
            if (!play && !recommendation && !setting && !next && !previous && !forward && !rewind && !back && !option) {
                // If the detector reports the event as handled, the panel intercepts it; otherwise
                // default interception applies.
                return if (gestureDetector.onTouchEvent(this)) {
                    true
                } else {
                    super.onInterceptTouchEvent(ev)
                }
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The scrub callbacks pass only the position on to the presenter, so they need setPresenter to
     * have been called before the time bar is used.
     */
    final override fun onScrubMove(timeBar: TimeBar, position: Long) {
        presenter.onScrubMove(position)
    }

    final override fun onScrubStart(timeBar: TimeBar, position: Long) {
        presenter.onScrubStart(position)
    }

    final override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        presenter.onScrubStop(position)
    }
}
