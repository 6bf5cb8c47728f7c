/*
 * Builds the mobile player screen in code and forwards the PaaSContract.View calls of its
 * presenter to the parts that show them. init stacks the player surface, the cover image, the ad
 * info container and the ad panel. setup then slots the control panel of the content type in below
 * the ad panel, creates the presenter through PaaSPlayerProvider and hands it to both panels.
 * Calls that reach the control panel or presenter do nothing until setup has run. Menu items and
 * the recommendation listener are stored, so a panel built by a later setup still gets them.
 */
package com.pritatia.android.paas.player.mobile

import ads.AdCuePoint
import ads.AdType
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import app.analytics3.CommonProperty
import app.broadcast.PaaSPlayerProvider
import app.player.controls2.BaseControlPanel
import app.player.controls2.LiveControlPanel
import app.player.controls2.OfflineControlPanel
import app.player.controls2.VideoControlPanel
import com.au.aeonch.R
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.ui.KKSPlayerView
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PaaSBaseParameter
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.PaaSContract.View.ViewType
import com.pritatia.android.paas.player.common.PaaSPremiumParameter
import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.common.callback.DialogEventListener
import com.pritatia.android.paas.player.common.callback.RecommendationEventListener
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.SettingOptionConfig
import com.pritatia.android.paas.player.common.event.PaaSHandleDialogEvent
import ui.advertisement.AdControlPanel

/**
 * The mobile player screen: the player surface, the control panel of the content type, the ad
 * panel and the ad container, stacked in that order. setup builds the presenter that drives it.
 */
class PaaSView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), PaaSContract.View {

    private val playerView = KKSPlayerView(context).apply { id = R.id.kksPlayerView }
    /**
     * Drawn above the player surface; showCoverImage shows it and setPlayer with a non-null player
     * hides it again.
     */
    private val coverImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        visibility = View.GONE
    }
    /**
     * Added above the cover image, so whatever the ad layer puts here draws over the content.
     */
    override val adInfoContainer: ViewGroup = FrameLayout(context)
    /**
     * Hidden until updateAdPanelVisibility shows it. Its viewCache is indexed by ViewType ordinal,
     * as changePlayButtonType and updateStreamPosition read it.
     */
    private val adControlPanel = AdControlPanel(context).apply { visibility = View.GONE }

    /** Null until setup picks the panel for the content type. */
    private var controlPanel: BaseControlPanel? = null
    /**
     * Null before setup, so the presenter calls below are dropped until then.
     */
    private var presenter: PaaSPresenterImpl? = null
    /**
     * Kept so setupLandscapeFullscreenButton can append to the list and a panel from a later setup
     * gets the same menu.
     */
    private var menuItems: List<View> = emptyList()
    /**
     * Kept for the same reason: setup passes it to each new panel.
     */
    private var recommendationListener: RecommendationEventListener? = null

    /**
     * Later children draw above earlier ones, so the order of these calls is the stacking order:
     * player at index 0, cover 1, ad info 2, ad panel 3.
     */
    init {
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(coverImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(adInfoContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(adControlPanel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Builds the presenter for [baseParameter], bound to [lifecycle], and the control panel of its
     * content type. The presenter is returned as the client's PaaSProvider.
     */
    fun setup(baseParameter: PaaSBaseParameter, lifecycle: Lifecycle?): PaaSProvider {
        // Any content type other than Lives and Offline gets the video panel.
        val panel = when (baseParameter.contentType) {
            ContentType.Lives -> LiveControlPanel(context)
            ContentType.Offline -> OfflineControlPanel(context)
            else -> VideoControlPanel(context)
        }
        // A repeated setup removes the previous panel first, so only one control panel is ever in
        // the view.
        controlPanel?.let { removeView(it) }
        // Below the ad panel, so an ad break covers the content controls.
        addView(panel, indexOfChild(adControlPanel), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // On each setup the old panel is gone, so indexOfChild gives 3. The new panel takes index
        // 3 and the ad panel moves to 4, below the ad panel and above the ad info container.
        controlPanel = panel

        val commonProperty = CommonProperty(
            moduleVersion = PaaSPlayerProvider.parseVersion(),
            licenseId = baseParameter.licenseId,
        )
        // Only a PaaSPremiumParameter carries premiumExtra; for any other parameter null is
        // passed.
        val newPresenter = PaaSPlayerProvider.createPresenter(
            this,
            lifecycle,
            baseParameter,
            commonProperty,
            (baseParameter as? PaaSPremiumParameter)?.premiumExtra,
        )
        // Both panels get the same presenter, so content and ad controls drive one playback.
        panel.setPresenter(newPresenter)
        adControlPanel.setPresenter(newPresenter)
        // Replays what the client set before this panel existed.
        recommendationListener?.let { panel.setRecommendationCallback(it) }
        if (menuItems.isNotEmpty()) panel.setupOptionsMenu(menuItems)
        presenter = newPresenter
        return newPresenter
    }

    /**
     * Dropped when setup has not run; unlike the recommendation listener, this listener is not
     * stored for a later presenter.
     */
    fun setDialogEventListener(listener: DialogEventListener) {
        presenter?.setDialogEventListener(listener)
    }

    fun configureSettingOption(settingConfig: SettingOptionConfig) {
        presenter?.configureSettingOption(settingConfig)
    }

    /** Opens the settings: the presenter pauses and hands the dialog data to the dialog listener. */
    fun showSetting() {
        presenter?.setting()
    }

    fun handleDialogEvent(event: PaaSHandleDialogEvent) {
        presenter?.handleDialogEvent(event)
    }

    /**
     * False with no panel, or when the panel has no view of that type.
     */
    override val isControlPanelShowing: Boolean
        get() = controlPanel?.getViewByType(ViewType.CONTROL_PANEL)?.visibility == View.VISIBLE

    override val isEndRollPanelShowing: Boolean
        get() = controlPanel?.getViewByType(ViewType.END_ROLL_PANEL)?.visibility == View.VISIBLE

    override fun showLoading(visible: Boolean) {
        controlPanel?.setLoading(visible)
    }

    /**
     * Stored even without a panel, so setup can apply the list later.
     */
    override fun setupMenuItems(menuItems: List<View>) {
        this.menuItems = menuItems
        controlPanel?.setupOptionsMenu(menuItems)
    }

    /**
     * Touches only the stored views. The enabled state is not remembered, so items added later
     * start in their own state.
     */
    override fun enableMenuItems(enable: Boolean) {
        menuItems.forEach { it.isEnabled = enable }
    }

    /**
     * Adds a menu button that switches between landscape and fullscreen: it shows the icon of the
     * mode it switches to and tells [callback] whether fullscreen is now on.
     */
    override fun setupLandscapeFullscreenButton(
        landscapeButtonResId: Int?,
        fullscreenButtonResId: Int?,
        callback: ((Boolean) -> Unit)?
    ) {
        // Starts with the fullscreen icon; a null resource id leaves the button without an image.
        val button = ImageButton(context).apply {
            id = View.generateViewId()
            background = null
            fullscreenButtonResId?.let { setImageResource(it) }
        }
        // Flips the panel's flag and then shows the icon of the other mode. If isFullscreen was
        // false, it becomes true, the icon becomes landscapeButtonResId and callback gets true.
        // Without a panel a click does nothing.
        button.setOnClickListener {
            val panel = controlPanel ?: return@setOnClickListener
            panel.isFullscreen = !panel.isFullscreen
            (if (panel.isFullscreen) landscapeButtonResId else fullscreenButtonResId)?.let {
                button.setImageResource(it)
            }
            callback?.invoke(panel.isFullscreen)
        }
        // Builds a new list and stores it, so each call adds one more button to the menu.
        setupMenuItems(menuItems + button)
    }

    override fun showControlPanel(visible: Boolean) {
        controlPanel?.updateControlVisibility(visible)
    }

    /** During an ad a tap shows or hides the ad's touch controls. */
    override fun handleScreenTouch(isVideo: Boolean) {
        // If the ad panel has no such group, the tap changes nothing.
        adControlPanel.findViewById<Group>(R.id.group_screen_touch_control_panel)?.apply {
            visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /** The ad types switch the ad panel's play/pause pair; the others the content panel's buttons. */
    override fun changePlayButtonType(type: ViewType) {
        when (type) {
            // Exactly one of the pair stays visible. ADVERTISEMENT_PLAY shows the play view and
            // hides the pause view; ADVERTISEMENT_PAUSE does the reverse.
            ViewType.ADVERTISEMENT_PLAY, ViewType.ADVERTISEMENT_PAUSE -> {
                adControlPanel.viewType = type
                adControlPanel.viewCache[ViewType.ADVERTISEMENT_PLAY.ordinal]?.visibility =
                    if (type == ViewType.ADVERTISEMENT_PLAY) View.VISIBLE else View.GONE
                adControlPanel.viewCache[ViewType.ADVERTISEMENT_PAUSE.ordinal]?.visibility =
                    if (type == ViewType.ADVERTISEMENT_PAUSE) View.VISIBLE else View.GONE
            }
            else -> controlPanel?.showPlaybackButton(type)
        }
    }

    override fun handleViewVisibility(showControl: Boolean) {
        controlPanel?.setControlWidgetVisibility(showControl)
    }

    override fun showViewByViewType(type: ViewType, show: Boolean) {
        // Falls back to the ad panel's cache when there is no control panel or it has no view of
        // this type. If neither has one, nothing changes.
        val target = controlPanel?.getViewByType(type) ?: adControlPanel.viewCache[type.ordinal]
        target?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun lockControlPanel(locked: Boolean) {
        controlPanel?.isLocked = locked
    }

    /**
     * The View flag keeps the screen on while this view's window is visible.
     */
    override fun setKeepScreenOnMode(keepScreenOn: Boolean) {
        this.keepScreenOn = keepScreenOn
    }

    override fun initializeProgress() {
        controlPanel?.clearDuration()
    }

    /** Passed on in the presenter's order: position, buffered position, duration. */
    override fun updateProgress(progress: Long, duration: Long, bufferedPosition: Long) {
        controlPanel?.updateProgress(progress, duration, bufferedPosition)
    }

    override fun updateRecommendationPanelState(visible: Boolean) {
        // BottomSheetBehavior.from throws unless the container's layout params carry a
        // BottomSheetBehavior inside a CoordinatorLayout.
        controlPanel?.getViewByType(ViewType.RECOMMENDATION_CONTAINER)?.let {
            BottomSheetBehavior.from(it).state =
                if (visible) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun setRecommendationListener(listener: RecommendationEventListener) {
        recommendationListener = listener
        controlPanel?.setRecommendationCallback(listener)
    }

    /** Covers the player with the image until a player is set. */
    override fun showCoverImage(coverImgUrl: String) {
        coverImageView.visibility = View.VISIBLE
        // Glide ties the load to this view, so a later load into coverImageView replaces the
        // earlier one.
        Glide.with(this).load(coverImgUrl).into(coverImageView)
    }

    override fun showOverlayFullPanel(visible: Boolean) {
        showViewByViewType(ViewType.OVERLAY_FULL_PANEL_CONTAINER, visible)
    }

    override fun setPlayer(player: KKSPlayer?) {
        // A null player clears the surface and leaves the cover as it is.
        if (player != null) coverImageView.visibility = View.GONE
        playerView.setPlayer(player)
    }

    override fun setOverlayFullPanelResId(overlayFullPanelResId: Int): View? =
        inflateInto(ViewType.OVERLAY_FULL_PANEL_CONTAINER, overlayFullPanelResId)

    override fun setRecommendationResId(recommendationContainerResId: Int): View? =
        inflateInto(ViewType.RECOMMENDATION_CONTAINER, recommendationContainerResId)

    /** The client's layout replaces the container's content; null without a control panel. */
    private fun inflateInto(type: ViewType, layoutResId: Int): View? {
        // Also null when the view of that type is not a ViewGroup.
        val container = controlPanel?.getViewByType(type) as? ViewGroup ?: return null
        container.removeAllViews()
        // Inflated with attachToRoot false, so the container builds the layout params and the
        // inflated root is what gets returned, not the container.
        return LayoutInflater.from(context).inflate(layoutResId, container, false).also {
            container.addView(it)
        }
    }

    override fun updateThumbnailFrame(bitmap: Bitmap?) {
        controlPanel?.showThumbnail(bitmap)
    }

    override fun setThumbnailStart(start: Long) {
        controlPanel?.setThumbnailStart(start)
    }

    override fun setThumbnailEnd() {
        controlPanel?.clearThumbnail()
    }

    override fun showEndRollPanel(visible: Boolean) {
        showViewByViewType(ViewType.END_ROLL_PANEL, visible)
    }

    override fun updateEndRollRemainTime(timeSecond: Int) {
        controlPanel?.showCountdown(timeSecond)
    }

    override fun updateAdPeriodInfo(adList: List<AdCuePoint>) {
        adControlPanel.items = adList
    }

    override fun updateAdBreakInfo(adBreak: AdCuePoint) {
        adControlPanel.adItem = adBreak
    }

    override fun updateAdPanelVisibility(show: Boolean, adType: AdType) {
        adControlPanel.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun updateCuePoint(cuePointList: List<AdCuePoint>) {
        controlPanel?.setCuePoints(cuePointList)
    }

    override fun updateUI(content: Content) {
        controlPanel?.showTitle(content)
    }

    override fun updateEndRollUI(content: Content) {
        controlPanel?.showContentInfo(content)
    }

    override fun updateThumbnailPosition(position: Long) {
        controlPanel?.showScrubPreview(position)
    }

    /** The ad's skip button shows once the stream passes the ad's skip offset. */
    override fun updateStreamPosition(position: Long) {
        // Without a current ad break the skip button keeps its state.
        val ad = adControlPanel.adItem ?: return
        // skipOffset is scaled by 1000 to the position's units. With startTime 30000 and
        // skipOffset 5, skipAt is 35000: position 34999 hides the button and 35000 shows it. An ad
        // without skipOffset leaves the button untouched.
        val skipAt = ad.skipOffset?.let { ad.startTime + (it * 1000).toLong() } ?: return
        adControlPanel.viewCache[ViewType.ADVERTISEMENT_SKIP_AD_BUTTON.ordinal]?.visibility =
            if (position >= skipAt) View.VISIBLE else View.GONE
    }

    /** Closes the screen: the hosting activity handles back. */
    override fun onBackPressed() {
        (context as? Activity)?.onBackPressed()
    }
}
