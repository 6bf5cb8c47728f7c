/*
 * Mounts one BVLView into the caller's container, builds a view model through InjectUtil, observes
 * its view state with the caller's lifecycle owner, and starts playback at the given index. A Play
 * state sets up the PaaSView with the state's parameters, installs the dialog listener, hides four
 * setting options, builds the menu bar, and then hands a controller to the event listener. An
 * Error state shows a default message unless it is flagged as customized, and Loading only prints.
 * The viewModel and eventListener fields link present to the state handlers.
 */
package com.pritatia.blendvisionloom.player

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.au.aeonch.R
import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.common.data.SettingOptionConfig
import com.pritatia.android.paas.player.mobile.DefaultDialogEventListener
import com.pritatia.android.paas.player.mobile.DefaultMenuFactory
import com.pritatia.android.paas.player.mobile.PaaSView
import com.pritatia.blendvisionloom.player.configuration.MediaItem
import com.pritatia.blendvisionloom.player.configuration.MenuBarItem
import com.pritatia.blendvisionloom.player.configuration.PlayerContext
import com.pritatia.blendvisionloom.player.controller.BlendVisionPlayerControllerImpl
import com.pritatia.blendvisionloom.player.eventListener.EventListener
import com.pritatia.blendvisionloom.player.ui.veiw.BVLView
import com.pritatia.blendvisionloom.player.ui.viewmodel.BVLViewModel
import com.pritatia.blendvisionloom.player.ui.viewstate.BVLViewState
import com.pritatia.blendvisionloom.player.util.BVLLogger
import com.pritatia.blendvisionloom.player.util.InjectUtil

class BlendVisionLoomPlayer {
    companion object {
        /**
         * The created instance is not returned; callers get control only through onPlayerReady on
         * their eventListener.
         */
        @JvmStatic
        fun presentPlayer(
            playerContext: PlayerContext,
            mediaItems: List<MediaItem>,
            startIndex: Int,
            eventListener: EventListener
        ) {
            val player = BlendVisionLoomPlayer()
            player.present(
                playerContext =
                    playerContext,
                mediaItems =
                    mediaItems,
                startIndex =
                    startIndex,
                eventListener = eventListener,
            )
        }
    }

    /**
     * Assigned in present before observation starts, so notifyPlayerReady, which builds the
     * controller from it, always sees it set.
     */
    private lateinit var viewModel: BVLViewModel
    private var eventListener: EventListener? = null

    fun present(
        playerContext: PlayerContext,
        mediaItems: List<MediaItem>,
        startIndex: Int,
        eventListener: EventListener,
    ) {
        // Added first so the Play and Error handlers can find the view by R.id.view_bvl.
        addBVLViewIfNeeded(playerContext.container)

        val viewModel = InjectUtil.injectBVLViewModel(playerContext = playerContext, eventListener = eventListener)
        // Both fields are stored before observing, because a state delivered once observation
        // begins reaches notifyPlayerReady, which reads them.
        this.viewModel = viewModel
        this.eventListener = eventListener

        viewModel.viewState.observe(playerContext.lifeCycleOwner) {
            onViewStateChanged(it, playerContext)
        }

        viewModel.start(mediaItems, startIndex)
    }

    private fun addBVLViewIfNeeded(container: ViewGroup) {
        // If the container already holds a view with this id, nothing is added, so repeated
        // present calls on one container reuse that BVLView.
        container.findViewById<View>(R.id.view_bvl) ?: run {
            val bvlView = BVLView(container.context).apply {
                id = R.id.view_bvl
            }
            container.addView(bvlView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    private fun onViewStateChanged(state: BVLViewState, playerContext: PlayerContext) {
        when (state) {
            is BVLViewState.Loading -> {
                onLoadingState(state)
            }

            is BVLViewState.Play -> {
                onPlayState(state, playerContext)
            }

            is BVLViewState.Error -> {
                onErrorState(state, playerContext)
            }
        }
    }

    private fun onLoadingState(loading: BVLViewState.Loading) {
        // Only prints to standard output; the UI is not changed.
        println("loading")
    }

    private fun onErrorState(error: BVLViewState.Error, playerContext: PlayerContext) {
        val errorInstance = error.error
        BVLLogger.debug(log = "onErrorState: error=$errorInstance")

        val bvlView = playerContext.container.findViewById<BVLView>(R.id.view_bvl)

        // The message uses the error object's simple class name: an instance of a class named
        // Timeout would show "Error : Timeout".
        if (bvlView != null && !error.customized) {
            bvlView.showDefaultErrorMessageView(
                errorMessage = "Error : " + errorInstance::class.java.simpleName,
            )
        }

    }

    private fun onPlayState(play: BVLViewState.Play, playerContext: PlayerContext) {
        val bvlView = playerContext.container.findViewById<BVLView>(R.id.view_bvl) ?: return

        // setup comes first because it returns the provider. The listener is notified last, so it
        // receives the controller only after the dialog listener, settings and menus are in place.
        val paaSProvider = setupPlayer(bvlView, playerContext, play)

        setupDialogEventListener(playerContext, bvlView.getPlayerView())

        setupSettingOptions(bvlView)

        setupMenuItems(playerContext, bvlView.getPlayerView())

        notifyPlayerReady(paaSProvider, bvlView.getPlayerView())
    }

    private fun setupPlayer(
        bvlView: BVLView,
        playerContext: PlayerContext,
        play: BVLViewState.Play
    ): PaaSProvider {
        BVLLogger.debug(log = "setup: ${play.paasBaseParameter}")
        val paasProvider = bvlView.getPlayerView().setup(
            baseParameter = play.paasBaseParameter,
            lifecycle = getLifecycleForPaasView(playerContext),
        )

        return paasProvider
    }

    private fun setupDialogEventListener(playerContext: PlayerContext, paaSView: PaaSView) {
        paaSView.setDialogEventListener(
            DefaultDialogEventListener(
                activity = playerContext.activity,
                paasView = paaSView,
            ),
        )
    }

    private fun setupSettingOptions(bvlView: BVLView) {
        // All four flags are true, so autoplay, speed, subtitle and audio-track options are all
        // hidden.
        bvlView.getPlayerView().configureSettingOption(
            settingConfig = SettingOptionConfig(
                forceHideAutoPlay = true,
                forceHideSpeed = true,
                forceHideSubtitle = true,
                forceHideAudioTrack = true,
            ),
        )
    }

    private fun setupMenuItems(playerContext: PlayerContext, playerView: PaaSView) {
        val defaultMenuFactory = DefaultMenuFactory(playerView)
        // The views keep the order of barItems, and a repeated item yields a repeated view. This
        // when has no else and is used as a value, so every MenuBarItem value must have a branch
        // here.
        val menuItemViews = playerContext.barItems.map {
            when (it) {
                MenuBarItem.SETTING -> {
                    defaultMenuFactory.createSettingMenuItem()
                }

                MenuBarItem.CAST -> {
                    defaultMenuFactory.createCastMenuItem()
                }
            }
        }

        playerView.setupMenuItems(menuItemViews)
    }

    private fun getLifecycleForPaasView(context: PlayerContext): Lifecycle {
        return context.lifeCycleOwner.lifecycle
    }

    private fun notifyPlayerReady(paaSProvider: PaaSProvider, playerView: PaaSView) {
        // Every Play state builds a new controller and calls onPlayerReady again.
        eventListener?.let { listener ->
            val controller = BlendVisionPlayerControllerImpl(
                paaSProvider = paaSProvider,
                paaSView = playerView,
                viewModel = viewModel,
            )

            listener.onPlayerReady(controller)
        }
    }
}
