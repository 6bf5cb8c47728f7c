/*
 * Drives the version settings panel from SettingPanelEvent messages on the bus. A reset slides the
 * panel views in from panelWidth, and a hide goes through the VersionPanel with or without
 * animation. A data update rebuilds the adapter's menu rows from the event's version list. The
 * subscription is made in init, but each branch reads the lateinit uiView, so uiView must be set
 * before the first event arrives. The slide-in reuses the show animators stored on the panel and
 * swaps a new AnimatorSet into initialAnimatorSet.
 */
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

class SourceListController(
        container: ViewGroup,
        val eventBus: EventBusFactory
) {
    val context: Context = container.context
    internal val sourceItemHelper = MenuItemMapper(null)

    lateinit var uiView: VersionPanel

    init {
        eventBus.observeEvent(SettingPanelEvent::class.java)
                .subscribe {
                    if (it is SettingPanelEvent.ResetSettings) {
                        val view = uiView
                        // A reset that arrives while the slide-in is still running is ignored.
                        if (view.initialAnimatorSet.isRunning) return@subscribe
                        // Nothing to slide in when every view is already visible
                        if (view.panelViews.all { v -> v.visibility == View.VISIBLE }) return@subscribe

                        // focusPending is set only after both early exits pass, so an ignored
                        // reset leaves it unchanged.
                        view.focusPending = true
                        val animators = ArrayList<ObjectAnimator>()
                        // Unlike the overlay titles, these views start panelWidth beside their rest
                        // place (a positive x offset) and settle at 0.
                        val startX = view.panelWidth
                        for (target in view.panelViews) {
                            val animator = when (target) {
                                view.getBackgroundView() -> view.showBackgroundAnimator.apply {
                                    setTarget(view.getBackgroundView())
                                    setFloatValues(startX, 0f)
                                }
                                view.getRecyclerView() -> view.showRecyclerAnimator.apply {
                                    setTarget(view.getRecyclerView())
                                    setFloatValues(startX, 0f)
                                }
                                else -> continue
                            }
                            animators.add(animator)
                        }
                        // Views other than the background and the list get no animator. With none
                        // matched, the previous set is started again.
                        if (animators.isNotEmpty()) {
                            // The replaced set is cancelled and detached so that only the new set
                            // reports to animatorListener.
                            view.initialAnimatorSet.cancel()
                            view.initialAnimatorSet.removeAllListeners()
                            val set = AnimatorSet()
                            set.addListener(view.animatorListener)
                            view.initialAnimatorSet = set
                            set.playTogether(*animators.toTypedArray())
                        }
                        view.initialAnimatorSet.start()
                    } else if (it is SettingPanelEvent.HidePanel) {
                        if (it.animation) {
                            uiView.animateHide()
                        } else {
                            uiView.hideViews()
                        }
                    } else if (it is SettingPanelEvent.UpdateDataSet) {
                        val items = mutableListOf<MenuItem>().apply {
                            // The title row always comes first, so the adapter gets at least one
                            // row even when versionList is empty.
                            add(MenuItem.TitleItem(context.resources.getString(R.string.version_title), false, true))
                        }

                        // Each entry of versionList becomes a MediaSourceItem, flagged when the
                        // event's mediaSourceType contains it. A null mediaSourceType flags none.
                        items.addAll(sourceItemHelper.buildMediaSourceItems(context, it.versionList.map { source ->
                            MediaSourceItem(
                                    MediaSourceType.safeValueOf(source),
                                    it.mediaSourceType?.contains(source) == true
                            )
                        }))

                        // The whole list is replaced, and notifyDataSetChanged makes the adapter
                        // rebind every row.
                        with(uiView.adapter) {
                            this.items = items
                            notifyDataSetChanged()
                        }
                    }
                }
    }
}
