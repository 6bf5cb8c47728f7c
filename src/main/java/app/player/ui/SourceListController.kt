package app.player.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import com.pritatia.android.paas.player.common.MediaSourceType
import app.player.menu.MenuItem
import app.player.menu.MenuItemMapper
import app.player.model.MediaSourceItem
import app.panel.event.SettingPanelEvent
import app.ui.overlay.VersionPanel

/**
 * uiView must be assigned before the first SettingPanelEvent arrives.
 */
class SourceListController(
        container: ViewGroup,
        val eventBus: EventBusFactory
) {
    val context: Context = container.context
    val sourceItemHelper = MenuItemMapper(null)

    lateinit var uiView: VersionPanel

    init {
        eventBus.observeEvent(SettingPanelEvent::class.java)
                .subscribe {
                    if (it is SettingPanelEvent.ResetSettings) {
                        val view = uiView
                        if (view.showAnimatorSet.isRunning) return@subscribe
                        // Nothing to slide in when every view is already visible
                        if (view.activeViews.all { v -> v.visibility == View.VISIBLE }) return@subscribe

                        // Set before the animation starts, so it is true even while sliding in or
                        // when no animator matched.
                        view.isPanelShown = true
                        val animators = ArrayList<ObjectAnimator>()
                        // Unlike the overlay titles, these views start slideDistance below rest (a
                        // positive offset) and settle at 0.
                        val startY = view.slideDistance
                        for (target in view.activeViews) {
                            val animator = when (target) {
                                view.headerView -> view.headerShowAnimator.apply {
                                    setTarget(view.headerView)
                                    setFloatValues(startY, 0f)
                                }
                                view.contentView -> view.contentShowAnimator.apply {
                                    setTarget(view.contentView)
                                    setFloatValues(startY, 0f)
                                }
                                else -> continue
                            }
                            animators.add(animator)
                        }
                        // Views other than the header and content get no animator. With none
                        // matched, the previous set is started again.
                        if (animators.isNotEmpty()) {
                            view.showAnimatorSet.cancel()
                            view.showAnimatorSet.removeAllListeners()
                            val set = AnimatorSet()
                            set.addListener(view.showAnimatorListener)
                            view.showAnimatorSet = set
                            set.playTogether(*animators.toTypedArray())
                        }
                        view.showAnimatorSet.start()
                    } else if (it is SettingPanelEvent.HidePanel) {
                        if (it.animated) {
                            uiView.animateShow()
                        } else {
                            uiView.hideViews()
                        }
                    } else if (it is SettingPanelEvent.UpdateDataSet) {
                        // The version title row always comes first, followed by one row per
                        // source.
                        val items = mutableListOf<MenuItem>().apply {
                            add(MenuItem.TitleItem(context.resources.getString(R.string.version_title), false, true))
                        }

                        items.addAll(sourceItemHelper.buildMediaSourceItems(context, it.sources.map { source ->
                            MediaSourceItem(
                                    MediaSourceType.safeValueOf(source),
                                    it.currentSource.contains(source)
                            )
                        }))

                        with(uiView.adapter) {
                            this.items = items
                            // The whole list is replaced, so the adapter is told to refresh
                            // everything.
                            notifyDataSetChanged()
                        }
                    }
                }
    }
}
