package com.pritatia.android.paas.player.mobile

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle

import ads.AdCuePoint
import ads.AdType
import app.analytics3.CommonProperty
import app.broadcast.PaaSPlayerProvider
import app.player.controls2.BaseControlPanel
import app.player.controls2.LiveControlPanel
import app.player.controls2.OfflineControlPanel
import app.player.controls2.VideoControlPanel
import app.player4.showOrGone
import app.player4.showOrInvisible
import com.au.aeonch.R
import com.bumptech.glide.Glide
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.ui.KKSPlayerView
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PaaSBaseParameter
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.PaaSContract.View.ViewType
import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.common.callback.DialogEventListener
import com.pritatia.android.paas.player.common.callback.RecommendationEventListener
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.SettingOptionConfig
import com.pritatia.android.paas.player.common.event.PaaSHandleDialogEvent
import ui.advertisement.AdControlPanel

/**
 * The phone player view: the video surface (id kksPlayerView), a cover image, the ad UI container
 * and, once setup has run, the control panel for the content type and the ad control panel on top.
 * setup builds the presenter that drives this view and hands it back as the PaaSProvider.
 */
class PaaSView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PaaSViewGroup(context, attrs, defStyleAttr) {

    private val playerView = KKSPlayerView(context).apply { id = R.id.kksPlayerView }
    private val coverImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        visibility = View.GONE
    }
    private val adContainer = FrameLayout(context)

    private var controlPanel: BaseControlPanel? = null
    private var adControlPanel: AdControlPanel? = null
    private var presenter: PaaSPresenterImpl? = null

    // Kept so a panel built by a later setup gets the same menu items and recommendation listener.
    private var menuItems: List<View> = emptyList()
    private var recommendationListener: RecommendationEventListener? = null

    init {
        addView(playerView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        addView(coverImageView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        addView(adContainer, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    /**
     * Builds the control panels for the parameter's content type and the presenter that plays it.
     * A second call releases the previous presenter and replaces its panels.
     */
    fun setup(baseParameter: PaaSBaseParameter, lifecycle: Lifecycle?): PaaSProvider {
        presenter?.release()
        controlPanel?.let { removeView(it) }
        adControlPanel?.let { removeView(it) }

        val panel = when (baseParameter.contentType) {
            ContentType.Lives -> LiveControlPanel(context)
            ContentType.Offline -> OfflineControlPanel(context)
            else -> VideoControlPanel(context)
        }
        val adPanel = AdControlPanel(context).apply { visibility = View.GONE }
        addView(panel, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        addView(adPanel, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        controlPanel = panel
        adControlPanel = adPanel

        val commonProperty = CommonProperty(
            moduleVersion = PaaSPlayerProvider.parseVersion(),
            licenseId = baseParameter.licenseId,
            customObject = baseParameter.customObject,
        )
        val presenter = PaaSPlayerProvider.createPresenter(this, lifecycle, baseParameter, commonProperty, null)
        panel.setPresenter(presenter)
        adPanel.setPresenter(presenter)
        recommendationListener?.let { panel.setRecommendationCallback(it) }
        if (menuItems.isNotEmpty()) panel.setupOptionsMenu(menuItems)
        this.presenter = presenter
        return presenter
    }

    fun setDialogEventListener(dialogEventListener: DialogEventListener) {
        presenter?.setDialogEventListener(dialogEventListener)
    }

    fun configureSettingOption(settingConfig: SettingOptionConfig) {
        presenter?.configureSettingOption(settingConfig)
    }

    /** Opens the settings dialog (the settings menu button). */
    fun showSetting() {
        presenter?.setting()
    }

    fun handleDialogEvent(event: PaaSHandleDialogEvent) {
        presenter?.handleDialogEvent(event)
    }

    /** A view of the control panel or of the ad panel, looked up by its type. */
    private fun viewOf(type: ViewType): View? =
        controlPanel?.getViewByType(type) ?: adControlPanel?.viewCache?.get(type.ordinal)

    override val adInfoContainer: ViewGroup?
        get() = adContainer

    override val isControlPanelShowing: Boolean
        get() = controlPanel?.getViewByType(ViewType.CONTROL_PANEL)?.visibility == View.VISIBLE

    override val isEndRollPanelShowing: Boolean
        get() = controlPanel?.getViewByType(ViewType.END_ROLL_PANEL)?.visibility == View.VISIBLE

    override fun showLoading(visible: Boolean) {
        controlPanel?.setLoading(visible)
    }

    override fun setupMenuItems(menuItems: List<View>) {
        this.menuItems = menuItems
        controlPanel?.setupOptionsMenu(menuItems)
    }

    override fun enableMenuItems(enable: Boolean) {
        menuItems.forEach { it.isEnabled = enable }
    }

    /**
     * The two ids are the button images for the windowed and the fullscreen state. Each click
     * flips the state, swaps the image and reports the new state to the callback.
     */
    override fun setupLandscapeFullscreenButton(
        landscapeButtonResId: Int?,
        fullscreenButtonResId: Int?,
        callback: ((Boolean) -> Unit)?
    ) {
        val button = ImageView(context).apply { id = View.generateViewId() }
        landscapeButtonResId?.let { button.setImageResource(it) }
        button.setOnClickListener {
            val panel = controlPanel ?: return@setOnClickListener
            panel.isFullscreen = !panel.isFullscreen
            (if (panel.isFullscreen) fullscreenButtonResId else landscapeButtonResId)?.let { button.setImageResource(it) }
            callback?.invoke(panel.isFullscreen)
        }
        setupMenuItems(menuItems + button)
    }

    override fun showControlPanel(visible: Boolean) {
        controlPanel?.updateControlVisibility(visible)
    }

    /**
     * A tap during an ad (the presenter's AdState) flips the ad panel's touch controls (play,
     * pause, back). The control panel is hidden while the ad panel shows, so its state passed in
     * does not decide it.
     */
    override fun handleScreenTouch(isVideo: Boolean) {
        val touchControls = adControlPanel?.findViewById<View>(R.id.group_screen_touch_control_panel) ?: return
        touchControls.showOrInvisible(touchControls.visibility != View.VISIBLE)
    }

    override fun changePlayButtonType(type: ViewType) {
        when (type) {
            ViewType.ADVERTISEMENT_PLAY, ViewType.ADVERTISEMENT_PAUSE -> {
                viewOf(ViewType.ADVERTISEMENT_PLAY)?.showOrInvisible(type == ViewType.ADVERTISEMENT_PLAY)
                viewOf(ViewType.ADVERTISEMENT_PAUSE)?.showOrInvisible(type == ViewType.ADVERTISEMENT_PAUSE)
            }
            else -> controlPanel?.showPlaybackButton(type)
        }
    }

    override fun handleViewVisibility(showControl: Boolean) {
        controlPanel?.setControlWidgetVisibility(showControl)
    }

    override fun showViewByViewType(type: ViewType, show: Boolean) {
        viewOf(type)?.showOrInvisible(show)
    }

    override fun lockControlPanel(locked: Boolean) {
        controlPanel?.isLocked = locked
    }

    override fun setKeepScreenOnMode(keepScreenOn: Boolean) {
        this.keepScreenOn = keepScreenOn
    }

    override fun initializeProgress() {
        controlPanel?.clearDuration()
        controlPanel?.clearThumbnail()
    }

    override fun updateProgress(progress: Long, duration: Long, bufferedPosition: Long) {
        controlPanel?.updateProgress(progress, bufferedPosition, duration)
    }

    override fun updateRecommendationPanelState(visible: Boolean) {
        controlPanel?.recommendationEnabled = visible
        viewOf(ViewType.RECOMMENDATION_CONTAINER)?.showOrGone(visible)
    }

    override fun setRecommendationListener(listener: RecommendationEventListener) {
        recommendationListener = listener
        controlPanel?.setRecommendationCallback(listener)
    }

    override fun showCoverImage(coverImgUrl: String) {
        coverImageView.visibility = View.VISIBLE
        Glide.with(context).load(coverImgUrl).into(coverImageView)
    }

    override fun showOverlayFullPanel(visible: Boolean) {
        viewOf(ViewType.OVERLAY_FULL_PANEL_CONTAINER)?.showOrGone(visible)
    }

    /** A player hides the cover image; null detaches the surface and shows the cover again. */
    override fun setPlayer(player: KKSPlayer?) {
        playerView.setPlayer(player)
        coverImageView.showOrGone(player == null && coverImageView.drawable != null)
    }

    override fun setOverlayFullPanelResId(overlayFullPanelResId: Int): View? =
        inflateInto(ViewType.OVERLAY_FULL_PANEL_CONTAINER, overlayFullPanelResId)

    override fun setRecommendationResId(recommendationContainerResId: Int): View? =
        inflateInto(ViewType.RECOMMENDATION_CONTAINER, recommendationContainerResId)

    /** Replaces the content of the container of that type with the layout; null without a container. */
    private fun inflateInto(type: ViewType, layoutResId: Int): View? {
        val container = viewOf(type) as? ViewGroup ?: return null
        container.removeAllViews()
        val view = LayoutInflater.from(context).inflate(layoutResId, container, false)
        container.addView(view)
        return view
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
        viewOf(ViewType.END_ROLL_PANEL)?.showOrGone(visible)
    }

    override fun updateEndRollRemainTime(timeSecond: Int) {
        controlPanel?.showCountdown(timeSecond)
    }

    override fun updateAdPeriodInfo(adList: List<AdCuePoint>) {
        adControlPanel?.items = adList
    }

    override fun updateAdBreakInfo(adBreak: AdCuePoint) {
        adControlPanel?.adItem = adBreak
    }

    /** The ad panel replaces the control panel while an ad plays. */
    override fun updateAdPanelVisibility(show: Boolean, adType: AdType) {
        adControlPanel?.showOrGone(show)
        controlPanel?.showOrGone(!show)
    }

    override fun updateCuePoint(cuePointList: List<AdCuePoint>) {
        controlPanel?.setCuePoints(cuePointList)
    }

    override fun updateUI(content: Content) {
        controlPanel?.showTitle(content)
        controlPanel?.showContentInfo(content)
    }

    override fun updateEndRollUI(content: Content) {
        controlPanel?.showContentInfo(content)
    }

    override fun updateThumbnailPosition(position: Long) {
        controlPanel?.showScrubPreview(position)
    }

    /**
     * The skip button shows once the stream passes the current ad's start plus its skip offset
     * (seconds); an ad without an offset cannot be skipped.
     */
    override fun updateStreamPosition(position: Long) {
        val adPanel = adControlPanel ?: return
        val ad = adPanel.adItem ?: return
        val skipOffset = ad.skipOffset ?: return
        adPanel.viewCache.get(ViewType.ADVERTISEMENT_SKIP_AD_BUTTON.ordinal)
            ?.showOrGone(position >= ad.startTime + (skipOffset * 1000).toLong())
    }

    override fun onBackPressed() {
        (context as? Activity)?.onBackPressed()
    }

    private companion object {
        const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
