/*
 * Shows one page of a channel feed, holding a single content item and its player. onCreateView
 * reads the "CONTENTS" JSON argument into PlayInfo, looks the content up through DBRepository into
 * Info, and calls bindData. bindData either starts a PlayerLauncher for playable content or only
 * loads a thumbnail. The launcher then reports back through the PlayerCallback methods, and
 * onPlayerReady hands over the controller. onResume and onPause bracket each visible period:
 * onResume starts playback, posts a screen-view event, starts the 300 ms progress poll and a
 * 5-second CountDownTimer. onPause stops the poll, resets the pending analytics points and stores
 * play time, viewing history and accumulated play durations.
 */
package com.au.lorsanix.ui.channel

import app.analytics.EventBus
import app.analytics.PlayProgressEvent
import app.analytics.ScreenViewBadge
import app.analytics.ShortMotionButtonTapEvent
import app.analytics.ShortMotionLogPoint
import app.analytics.ShortMotionPlayProgress
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import com.au.aeonch.R
import com.au.lorsanix.Lorsanix
import app.base.BaseActivity
import com.au.lorsanix.model.MovieMetaInfo
import com.au.lorsanix.recommend.model.GunosyData
import com.au.lorsanix.ui.CirculationActivity
import com.bumptech.glide.Glide
import com.google.android.material.slider.Slider
import com.google.gson.Gson
import com.pritatia.blendvisionloom.player.configuration.MediaItem
import com.pritatia.blendvisionloom.player.controller.BlendVisionPlayerController
import com.pritatia.blendvisionloom.player.log.VideoEvent
import databinding.FragmentPlayerBinding
import app.content.model.Content2 as Content
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import app.confirmmode.JwtSigner
import app.confirmmode.PlayerLauncher
import confirmmode.KKSPlayerHelper
import app.confirmmode.RemoteConfigKey
import app.confirmmode.RemoteConfigManager
import app.repository.DataRepository
import app.repository.DBRepository
import app.repository.SettingRepository
import app.ui.viewutil.dpToPx
import app.ui.viewutil.setOnSafeClickListener

/**
 * Implements PlayerLauncher.PlayerCallback so the launcher created in bindData reports the
 * controller, ready state, errors and playback end back to this page. Until onPlayerReady runs,
 * pritatiaPlayer is null and every player call below is a null-safe no-op.
 */
class ChannelItemFragment : Fragment(), PlayerLauncher.PlayerCallback {
    /** Binding instance */
    lateinit var binding: FragmentPlayerBinding

    /** View model */
    val viewModel: ChannelViewModel by activityViewModels()

    /** OTT player controller */
    var pritatiaPlayer: BlendVisionPlayerController? = null
    /**
     * Set to true by onVideoEvent2 when a playback error arrives while the page is not resumed and
     * the player is released. The next startPlayback then calls restart before play and clears the
     * flag.
     */
    var needReset: Boolean = false

    /** Timer runner */
    var timer: CountDownTimer? = null

    /** Milliseconds left until the timer finishes */
    var millisUntilFinished = -1L

    /** Indicator a seekbar is moving */
    var trackingTouch: Boolean = false

    /** Main handler for UI operation */
    val mainHandler = Handler(Looper.getMainLooper())

    /** Process state */
    var state = FIRST_PROCESS_STATE
    /**
     * Stays IDLE_STATE until startPlayback, pausePlayback or onReadyStateChanged sets it.
     * handleTimerComplete does nothing while it is IDLE_STATE, and startPlayback returns early
     * once it is PLAY_STATE.
     */
    var playbackState = IDLE_STATE

    /** True while the description is hidden */
    var autoHide = true

    /** Description hide runner */
    val hideRunner = Runnable { hideDescription(FADE_SHORT) }

    /** Playback points (milliseconds) whose events are not sent yet */
    var pendingPlayEventPoints: ArrayList<Long> = arrayListOf(100L, 5000L)
    /**
     * Filled from remote config when the fragment is created and refilled in onPause.
     * updateProgress removes each point once it is reached, so each point posts its event at most
     * once per visible period.
     */
    var pendingProgressPoints: ArrayList<Long> = loadProgressEventPoints()

    /** Update periodically the duration that has been played */
    val updateProgressTask = Runnable { updateProgress() }

    /** Shows the controller some time after resuming */
    val showControllerRunner = Runnable { showController() }

    /** Hide notice runnable */
    val noticeRunner = Runnable {
        // Posted by onReadyStateChanged 1000 ms after the player becomes ready while the notice is
        // visible. It fades the notice out over 300 ms and leaves it GONE.
        fadeOutView(ChannelAnimation.FadeTarget(binding.liCPNotice, HIDE_GONE), 300L)
    }

    /** The time point of when the content start to be shown */
    var tickTime: Date = Date()

    /** The time point when playback was paused */
    var needResume: Date? = null

    /** Total paused duration since the content was shown */
    var currentDurationMillis: Long = 0L

    /** Runs when the timer finishes */
    val playbackTimer = Runnable {
        // Posted to the main handler from the CountDownTimer's onFinish, so handleTimerComplete
        // always runs on the main thread.
        handleTimerComplete()
    }

    /** Content resources holds */
    var contentInfo: Info? = null

    /** False when the page must not show the player view; true when the flag is absent */
    val needKksRender: Boolean
        get() = arguments?.getBoolean("NEED_KKS_RENDER", true) ?: true

    /**
     * loadProgressEventPoints sits in the companion so it can also serve as the
     * pendingProgressPoints field initializer.
     */
    companion object Process {
        /** Process states */
        private const val FIRST_PROCESS_STATE = 1
        /**
         * state moves from FIRST_PROCESS_STATE to RESUME_PROCESS_STATE in onResume. It then
         * alternates with PAUSE_PROCESS_STATE through togglePlayPause and onPause. While state is
         * ACTIVITY_FINISH_STATE, onResume and onPause return at once.
         */
        private const val RESUME_PROCESS_STATE = 2
        private const val PAUSE_PROCESS_STATE = 3
        private const val ACTIVITY_FINISH_STATE = 4

        /** Playback states */
        private const val IDLE_STATE = 1
        /**
         * PAUSE_STATE and PLAY_STATE record what was last asked of the player, not what the SDK
         * reports.
         */
        private const val PAUSE_STATE = 2
        private const val PLAY_STATE = 3

        /** Fade types: no animation, 300 ms and 1000 ms */
        private const val FADE_NONE = 1
        /**
         * showDescription, hideDescription and fadeOutController map FADE_SHORT to 300 ms and
         * FADE_LONG to 1000 ms. FADE_NONE and any other value map to null, which means the change
         * happens immediately with no animation.
         */
        private const val FADE_SHORT = 2
        private const val FADE_LONG = 3

        /** How a view is hidden by fadeOutView() */
        private const val HIDE_INVISIBLE = 1
        /**
         * HIDE_INVISIBLE and HIDE_GONE set the visibility at once. HIDE_ELEVATION keeps the view
         * visible and only lowers its elevation to 0, at once or at the end of the fade.
         */
        private const val HIDE_GONE = 2
        private const val HIDE_ELEVATION = 3

        const val ZERO_VALUE = 0

        /** Reads the progress event points (seconds) from the remote config as milliseconds */
        fun loadProgressEventPoints(): ArrayList<Long> {
            val pointsMs = ArrayList<Long>()
            // The config holds seconds as a comma-separated list. For example, "10, x, 30" gives
            // [10000, 30000] milliseconds, and the non-numeric entry is skipped.
            val configValue = RemoteConfigManager.getInstance().configClient
                .getString(RemoteConfigKey.PROGRESS_EVENT_POINTS.key)
            if (configValue.isNotEmpty()) {
                for (number in configValue.split(",")) {
                    // Blank entries trim to nothing and fail toLongOrNull, so a blank value yields
                    // no points.
                    val valueNumber = number.trim().toLongOrNull()
                    if (valueNumber != null) {
                        pointsMs.add(valueNumber * 1000)
                    }
                }
            }
            return pointsMs
        }
    }

    /** Content resources shown by the fragment */
    data class Info(
        val channelId: Int?,
        val position: Int,
        val content: Content,
        val transitionContent: Content?,
        val leadTateFlg: Boolean?,
        val gunosyData: GunosyData?
    )

    /** Parameters passed to the fragment as JSON */
    data class PlayInfo(
        val channelId: Int?,
        val position: Int,
        val contentId: Int?,
        val transitionContentId: Int?,
        val leadTateFlg: Boolean?,
        val gunosyData: GunosyData?
    ) {
        /**
         * Used where no channel is known, so channelId and gunosyData stay null.
         */
        constructor(position: Int, contentId: Int?, transitionContentId: Int?, leadTateFlg: Boolean?) :
            this(null, position, contentId, transitionContentId, leadTateFlg, null)
    }

    /** Driver function */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPlayerBinding.inflate(inflater, container, false)
        val slider = binding.seekBar
        // Slider values are milliseconds, because updateProgress sets valueTo to the duration in
        // ms. The label shows that raw integer.
        slider.setLabelFormatter { value -> value.toInt().toString() }
        // While a drag is in progress, trackingTouch stops updateProgress from moving the thumb.
        // On release the player seeks to the slider value in ms.
        slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
                trackingTouch = true
            }

            override fun onStopTrackingTouch(slider: Slider) {
                binding.seekBar.value = slider.value
                pritatiaPlayer?.seek(slider.value.toLong())
                trackingTouch = false
            }
        })
        // In the pause use case the description and controller start hidden with no fade.
        if (viewModel.isPauseUseCase) {
            hideDescription(FADE_NONE)
            fadeOutController(FADE_NONE)
        }
        // requireArguments throws when the fragment has no arguments. The JSON must decode to
        // PlayInfo.
        val playInfo = Gson().fromJson(requireArguments().getString("CONTENTS"), PlayInfo::class.java)
        // When the content is not found, Info stays null. Later code then skips analytics, history
        // and overlay work that needs contentInfo. A missing transition content alone only leaves
        // that field null.
        val content = DBRepository.getValidContent(playInfo.contentId)
        val info = if (content != null) {
            Info(
                playInfo.channelId, playInfo.position, content,
                DBRepository.getValidContent(playInfo.transitionContentId),
                playInfo.leadTateFlg, playInfo.gunosyData
            )
        } else {
            null
        }
        contentInfo = info

        // bindData(null) still runs, clearing the texts and giving Glide a null thumbnail.
        info?.let {
            bindData(it.content)
        } ?: bindData(null)
        // Each time the view model enters the loading state, the error message is cleared.
        viewModel.channelViewState.observe(viewLifecycleOwner) { state ->
            if (state == ChannelViewModel.ChannelViewState.ChannelViewStateLoading) {
                binding.errorMessage.text = ""
            }
        }

        // Reads the same flag as needKksRender. When the flag is false, the thumbnail is shown in
        // place of the player view.
        val needKKSRender = arguments?.getBoolean("NEED_KKS_RENDER", true) ?: true
        if (needKKSRender.not()) {
            // 不需要顯示 KKSRender
            hideLoadingProgress()
        }

        return binding.root
    }

    fun bindData(content: Content?) {
        binding.errorMessage.text = ""
        binding.titleText.text = content?.item?.name
        binding.copyRight.text = content?.item?.copyright
        val provider = content?.item?.provider
        // The provider label gets its prefix only when a provider name exists; otherwise it is
        // blank.
        binding.provider.text = if (provider.isNullOrEmpty()) "" else "提供元:$provider"
        val item = content?.item
        // The player is built for internal content (outerContents not true) whose player (the video
        // type) is 1. Any other content only loads its thumbnail.
        if (item != null && item.outerContents != true && item.player == 1) {
            val kksPlayer = PlayerLauncher(this)
            val contentId = item.contentId.toString()
            var dashUrl = item.dashUrl
            // Falls back to the low-quality DASH URL when the main one is null or empty.
            if (dashUrl.isNullOrEmpty()) dashUrl = item.dashLowQualityUrl
            val name = item.name
            // The player receives a one-item list with a single DASH source. A missing name or URL
            // leaves the list null.
            val list = if (contentId != null && name != null && dashUrl != null) {
                val mediaItems = ArrayList<MediaItem>()
                val source = MediaItem.Source("", listOf(MediaItem.Manifest.createDash(dashUrl)))
                // Only an explicit drm == false skips DRM. A null or true value adds a license
                // request to the portal with a bearer JWT built for this content id.
                val drmConfiguration = if (item.drm == false) {
                    null
                } else {
                    val authToken = JwtSigner.createToken(contentId)
                    MediaItem.DrmConfiguration(
                        KKSPlayerHelper.portalUrl,
                        mapOf("Authorization" to "Bearer $authToken")
                    )
                }
                mediaItems.add(MediaItem(contentId, name, drmConfiguration, sources = listOf(source)))
                mediaItems
            } else {
                null
            }
            // On bad content the toast is shown and bindData returns here, so the tap and button
            // listeners below are not set.
            if (list == null) {
                Toast.makeText(requireContext(), "コンテンツ情報に誤りがあります", Toast.LENGTH_SHORT).show()
                return
            }
            // Vertical items render into vKksView. Horizontal items render into hKksView and also
            // load the top and bottom background images.
            if (item.isVertical == true) {
                kksPlayer.present(this, binding.vKksView, list, viewModel.shouldMuteOnStart)
                // In the progress use case the thumbnail stays up until onReadyStateChanged fades
                // it over 1000 ms. Otherwise the player view is shown at once.
                if (viewModel.isProgressUseCase) {
                    hideLoadingProgress()
                } else {
                    fadeOutLoadingOverlay(null)
                }
            } else {
                kksPlayer.present(this, binding.hKksView, list, viewModel.shouldMuteOnStart)
                if (viewModel.isProgressUseCase) {
                    hideLoadingProgress()
                } else {
                    fadeOutLoadingOverlay(null)
                }
                Glide.with(requireContext())
                    .load(item.prTopBackground)
                    .into(binding.topBg)
                Glide.with(requireContext())
                    .load(item.prBottomBackground)
                    .into(binding.bottomBg)
            }
        } else {
            // External content, or a player type other than 1, only gets the vertical thumbnail.
            Glide.with(requireContext())
                .load(content?.item?.vThumbnail)
                .into(binding.vThumbnail)
        }

        binding.tapTop.setOnSafeClickListener {
            // autoHide is true while the description is hidden, so the tap toggles it with a 300
            // ms fade.
            if (autoHide) showDescription(FADE_SHORT) else hideDescription(FADE_SHORT)
        }

        binding.tapBottom.setOnSafeClickListener {
            togglePlayPause()
        }

        // The description opens the detail panel of the feed's host: MainActivity's main fragment (its feeds belong to
        // the activity, not to the fragment) or the SingleChannelFragment that holds the feed.
        binding.description.setOnSafeClickListener {
            val activity = requireActivity()
            (if (activity is MainActivity) activity.getMainFragment() else parentFragment?.parentFragment as BaseChannelFragment).showDetail()
        }

        // The play button and the bottom tap area share togglePlayPause.
        binding.play.setOnSafeClickListener {
            togglePlayPause()
        }

        binding.rewind.setOnSafeClickListener {
            val player = pritatiaPlayer ?: return@setOnSafeClickListener
            // Seeks back 5 s and clamps at 0. For example, position 3000 seeks to 0.
            val newStartValue = player.getPosition() - 5000L
            player.seek(if (newStartValue >= 0L) newStartValue else 0L)
        }

        binding.forward.setOnSafeClickListener {
            val player = pritatiaPlayer ?: return@setOnSafeClickListener
            val duration = player.getDuration()
            // Seeks ahead 5 s and clamps at the duration. For example, position 58000 with
            // duration 60000 seeks to 60000.
            val newEndValue = player.getPosition() + 5000L
            player.seek(if (newEndValue <= duration) newEndValue else duration)
        }
    }

    /** Start the process of timer */
    fun startTimer() {
        // The first start counts 5000 ms. Later starts resume from the remaining milliseconds that
        // onTick stored before the timer was cancelled.
        if (millisUntilFinished == -1L) millisUntilFinished = 5000L
        timer?.cancel()
        readSessionState()
        // Ticks every 500 ms to store the remaining time, so togglePlayPause can restart the
        // countdown where it stopped.
        timer = object : CountDownTimer(millisUntilFinished, 500L) {
            override fun onTick(millisUntilFinished: Long) {
                this@ChannelItemFragment.millisUntilFinished = millisUntilFinished
            }

            override fun onFinish() {
                mainHandler.post(playbackTimer)
            }
        }.start()
    }

    /** Completion of timer */
    private fun handleTimerComplete() {
        // Acts only while attached and after playback has been started or paused. Outside the
        // pause use case, it shows the description and calls togglePlayPause, which pauses when
        // the page is resumed.
        if (isAdded && playbackState != IDLE_STATE) {
            if (!viewModel.isPauseUseCase) {
                if (autoHide) showDescription(FADE_SHORT)
                togglePlayPause()
            }
            // Outside fullscreen, the view model moves to the content state when the 5-second
            // timer ends.
            if (!viewModel.isFullScreenUseCase) {
                viewModel.channelViewState.value = ChannelViewModel.ChannelViewState.ChannelViewStateContent
            }
        }
    }

    /** Switches between playing and paused */
    fun togglePlayPause() {
        // The controller is shown on every toggle. The pause/resume swap then works only in RESUME
        // or PAUSE state; in FIRST or FINISH state no event is sent.
        showController()
        val action: String
        when (state) {
            RESUME_PROCESS_STATE -> {
                state = PAUSE_PROCESS_STATE
                pausePlayback(true)
                // Marks when the pause began, so the resume branch and onPause can exclude paused
                // time from the viewing duration.
                needResume = Date()
                readSessionState()
                // Cancelling the timer keeps millisUntilFinished at its last tick, and the
                // countdown continues from there on resume.
                timer?.cancel()
                action = "pause"
            }
            PAUSE_PROCESS_STATE -> {
                state = RESUME_PROCESS_STATE
                startPlayback()
                val now = Date()
                // Adds the paused span to currentDurationMillis. For example, pausing at 10:00:00
                // and resuming at 10:00:07 adds 7000 ms.
                currentDurationMillis += if (needResume == null) 0L else now.time - needResume!!.time
                needResume = null
                // The timer restarts only if it had been started before; -1 means startTimer has
                // not run since the fragment was created.
                if (millisUntilFinished > -1L) {
                    startTimer()
                }
                action = "play"
            }
            else -> return
        }
        sendButtonTapEvent(action)
    }

    /** Sends the play / pause button tap event */
    fun sendButtonTapEvent(action: String) {
        // Without content info no tap event is posted.
        val info = contentInfo ?: return
        EventBus.getInstance().post(
            ShortMotionButtonTapEvent(
                viewModel.typeName(),
                viewModel.channelId,
                viewModel.channelPosition,
                action,
                MovieMetaInfo(
                    info.content,
                    MovieMetaInfo.ChannelInfo(contentInfo?.channelId, contentInfo?.leadTateFlg, contentInfo?.gunosyData)
                )
            )
        )
    }

    /** Update the duration in the video */
    fun updateProgress() {
        // Polls the player every 300 ms while the page is resumed. Without a controller, both
        // values are 0.
        val duration = pritatiaPlayer?.getDuration() ?: 0L
        val position = pritatiaPlayer?.getPosition() ?: 0L
        if (duration > 0L) {
            // Total time
            val progressTime = duration / 1000
            // Current position to display
            val tmpProgress = position / 1000
            // Formats as minutes and seconds without an hour field. For example, 125000 ms shows
            // "02:05" and 3725 s shows "62:05".
            binding.durationTime.text = "%02d:%02d".format(progressTime / 60, progressTime % 60)
            binding.playTime.text = "%02d:%02d".format(tmpProgress / 60, tmpProgress % 60)
            if (!trackingTouch) {
                // The slider range follows the duration in ms, and the position is clamped to it
                // so the value never exceeds valueTo.
                binding.seekBar.valueTo = duration.toFloat()
                binding.seekBar.value = if (duration >= position) position.toFloat() else duration.toFloat()
            }
        } else {
            // Is in stop state or playing back next / prev video
            binding.durationTime.text = "00:00"
            binding.playTime.text = "00:00"
            if (!trackingTouch) {
                // The value is set before valueTo shrinks to 1, so it cannot fall outside the new
                // range.
                binding.seekBar.value = 0.0f
                binding.seekBar.valueTo = 1.0f
            }
        }
        contentInfo?.let {
            // Each poll writes the viewing history with no end date, duration or position; the
            // full record is written in onPause.
            updateViewingHistory(it.content, null, null, null)
        }

        // The content length sent with every event is in whole seconds.
        val contentLength = duration / 1000
        val removeKeysArray = ArrayList<Long>()
        for (x in pendingPlayEventPoints) {
            if (position >= x) {
                // The 100 ms point posts the playback-start event. Every other point, here 5000,
                // posts a progress event with its value in seconds.
                if (x == 100L) {
                    contentInfo?.let { info ->
                        EventBus.getInstance().post(
                            ShortMotionPlayProgress(
                                viewModel.typeName(),
                                viewModel.channelId,
                                viewModel.channelPosition,
                                MovieMetaInfo(
                                    info.content,
                                    MovieMetaInfo.ChannelInfo(
                                        contentInfo?.channelId, contentInfo?.leadTateFlg, contentInfo?.gunosyData
                                    )
                                ).apply {
                                    setContentLength(contentLength.toString())
                                }
                            )
                        )
                    }
                } else {
                    contentInfo?.let { info ->
                        EventBus.getInstance().post(
                            PlayProgressEvent(
                                viewModel.typeName(),
                                viewModel.channelId,
                                viewModel.channelPosition,
                                (x / 1000).toInt(),
                                MovieMetaInfo(
                                    info.content,
                                    MovieMetaInfo.ChannelInfo(
                                        contentInfo?.channelId, contentInfo?.leadTateFlg, contentInfo?.gunosyData
                                    )
                                ).apply {
                                    setContentLength(contentLength.toString())
                                }
                            )
                        )
                    }
                }
                // Reached points are collected and removed after the loop, because removing them
                // while iterating the list would throw.
                removeKeysArray.add(x)
            }
        }
        for (x in removeKeysArray) {
            pendingPlayEventPoints.remove(x)
        }
        val removeProgressArray = ArrayList<Long>()
        // Remote-config points post log-point events with the point in seconds, for example 30000
        // gives 30. A point is removed once reached even when contentInfo is null.
        for (x in pendingProgressPoints) {
            if (position >= x) {
                contentInfo?.let { info ->
                    EventBus.getInstance().post(
                        ShortMotionLogPoint(
                            viewModel.typeName(),
                            viewModel.channelId,
                            viewModel.channelPosition,
                            (x / 1000).toInt(),
                            MovieMetaInfo(
                                info.content,
                                MovieMetaInfo.ChannelInfo(
                                    contentInfo?.channelId, contentInfo?.leadTateFlg, contentInfo?.gunosyData
                                )
                            ).apply {
                                setContentLength(contentLength.toString())
                            }
                        )
                    )
                }
                removeProgressArray.add(x)
            }
        }
        for (x in removeProgressArray) {
            pendingProgressPoints.remove(x)
        }
        // Reschedules itself. onPause removes the pending run, which ends the loop until the next
        // onResume calls updateProgress again.
        mainHandler.postDelayed(updateProgressTask, 300L)
    }

    /** Stores the viewing history of the content */
    fun updateViewingHistory(content: Content, endDate: Date?, duration: Long?, position: Long?) {
        // Runs in lifecycleScope, so the write is cancelled if the fragment's lifecycle is
        // destroyed first.
        lifecycleScope.launch {
            updateLessonStatus(this@ChannelItemFragment, content, endDate, duration, position)
        }
    }

    /** Refresh the controls for the current state */
    fun refreshControls() {
        // Does nothing when detached. In fullscreen it only reapplies fullscreen mode.
        if (!isAdded) {
            return
        }

        if (viewModel.isFullScreenUseCase) {
            enterFullscreenMode()
            return
        }

        // Outside fullscreen, the description is hidden in the pause use case and shown otherwise,
        // with no fade in either case.
        if (viewModel.isPauseUseCase) {
            hideDescription(FADE_NONE)
        } else {
            showDescription(FADE_NONE)
        }

        if (!viewModel.isFullScreenUseCase) {
            viewModel.channelViewState.value = ChannelViewModel.ChannelViewState.ChannelViewStateReady
        }
    }

    /** Pause the video playback */
    fun pausePlayback(feature: Boolean) {
        // The SDK's own controller is always kept hidden. The fragment's controller is shown only
        // when feature is true, which togglePlayPause requests.
        if (!isAdded) {
            return
        }
        pritatiaPlayer?.pause()
        pritatiaPlayer?.showController(false)
        binding.play.setImageResource(R.drawable.ic_btn_play)
        playbackState = PAUSE_STATE
        if (feature) showController()
    }

    /** Start or restart the video playback */
    fun startPlayback() {
        if (!isAdded) {
            return
        }
        // Mute is reapplied even when playback is already running, and only then does the
        // PLAY_STATE check return.
        applyMuteSetting()
        if (playbackState == PLAY_STATE) {
            return
        }
        // After an error that released the player while paused, the player is restarted before
        // playing.
        if (needReset) {
            pritatiaPlayer?.restart()
            pritatiaPlayer?.play()
            needReset = false
        } else {
            pritatiaPlayer?.play()
        }
        pritatiaPlayer?.showController(false)
        playbackState = PLAY_STATE
        // Once playback starts, the fragment's controller is hidden at once.
        fadeOutController(FADE_NONE)
    }

    override fun onPlaybackEnded() {
        // While playing, the content loops with replay; otherwise it stays paused.
        if (playbackState == PLAY_STATE) {
            pritatiaPlayer?.replay()
        } else {
            pausePlayback(false)
        }
        pritatiaPlayer?.showController(false)
        // The description reappears 100 ms after the end with a 300 ms fade, and refreshControls
        // is forced onto the UI thread.
        Handler(Looper.getMainLooper()).postDelayed({ showDescription(FADE_SHORT) }, 100L)
        activity?.runOnUiThread { refreshControls() }
    }

    override fun onErrorReported(type: String, message: String) {
    }

    override fun onReadyStateChanged(isVideo: Boolean) {
        // Ready events are acted on only while resumed; otherwise the player is paused.
        if (state == RESUME_PROCESS_STATE) {
            var newState = PAUSE_STATE
            // When isVideo is true, playbackState becomes PLAY_STATE before startPlayback, so that
            // call only applies mute and returns. With PAUSE_STATE, startPlayback calls play.
            if (isVideo) {
                if (viewModel.isProgressUseCase) fadeOutLoadingOverlay(1000L)
                newState = PLAY_STATE
            }
            playbackState = newState
            startPlayback()
            // The notice's hide is pushed to 1000 ms after the latest ready event.
            if (binding.liCPNotice.visibility == View.VISIBLE) {
                mainHandler.removeCallbacks(noticeRunner)
                mainHandler.postDelayed(noticeRunner, 1000L)
            }
        } else {
            pausePlayback(false)
        }
    }

    override fun onVideoEvent2(videoEvent: VideoEvent) {
        videoEvent.toString()
        if (videoEvent is VideoEvent.VideoPlaybackErrorOccurred) {
            // While resumed, the view shows loading and the player is released, restarted and
            // played at once. Otherwise it is only released, and needReset makes the next
            // startPlayback restart it.
            needReset = if (state == RESUME_PROCESS_STATE) {
                viewModel.channelViewState.value = ChannelViewModel.ChannelViewState.ChannelViewStateLoading
                pritatiaPlayer?.release()
                pritatiaPlayer?.restart()
                pritatiaPlayer?.play()
                false
            } else {
                pritatiaPlayer?.release()
                true
            }
        }
    }

    fun applyMuteSetting() {
        // Mute follows the app-wide channel status, not a per-page setting.
        if (Lorsanix.channelStatus.mute) {
            pritatiaPlayer?.mute()
        } else {
            pritatiaPlayer?.unmute()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** When the lifecycle becomes invisible */
    override fun onPause() {
        super.onPause()
        // Calls to updateProgress and showController still pending are removed here, which stops
        // the progress loop.
        if (state == ACTIVITY_FINISH_STATE) {
            return
        }
        mainHandler.removeCallbacks(updateProgressTask)
        mainHandler.removeCallbacks(showControllerRunner)
        // Resetting the points lets every analytics point fire again in the next visible period.
        pendingPlayEventPoints = arrayListOf(100L, 5000L)
        pendingProgressPoints = loadProgressEventPoints()
        state = PAUSE_PROCESS_STATE
        if (viewModel.isProgressUseCase) {
            hideLoadingProgress()
        }
        pausePlayback(false)

        val resumeTime = Date()
        // If the page leaves while paused, the ongoing pause span is counted too.
        needResume?.let { currentDurationMillis += resumeTime.time - it.time }
        // Seconds the content was shown, without the paused time
        val duration = (resumeTime.time - tickTime.time - currentDurationMillis) / 1000
        val position = pritatiaPlayer?.getPosition()
        // The position is stored in seconds; a missing or zero position stores 0.
        val progress = if (position != null && position != 0L) position / 1000 else 0L

        // Reset
        currentDurationMillis = 0L
        needResume = null
        readSessionState()
        timer?.cancel()

        contentInfo?.let {
            val mContent = it.content
            lifecycleScope.launch {
                // Saves the position in seconds as the content's play time, off the main flow in
                // lifecycleScope.
                Lorsanix.database?.dao?.updatePlayTime(mContent.item.contentId, progress.toInt())
            }
            updateViewingHistory(mContent, resumeTime, duration, progress)
        }

        // The cast requires the host activity to be a BaseActivity. Totals are updated only while
        // that activity is not destroyed.
        if (!(activity as BaseActivity).isDestroyed) {
            val settingRepository = SettingRepository()
            // The total is cached in Lorsanix after the first read. When nothing is stored yet,
            // the default is 5 minutes plus 1 second, which is 301 s.
            val totalPlayDuration = Lorsanix.totalPlayDuration
                ?: settingRepository.prefs
                    .getLong("KEY_TOTAL_PLAY_DURATION", TimeUnit.MINUTES.toSeconds(5L) + 1L)
                    .also { Lorsanix.totalPlayDuration = it }
            if (TimeUnit.SECONDS.toMinutes(totalPlayDuration) < 5L) {
                TimeUnit.SECONDS.toMinutes(totalPlayDuration + duration)
            }
            // The seconds shown in this period are added to both the total and the period total,
            // and both are persisted.
            SettingRepository().saveTotalPlayDuration(totalPlayDuration + duration)
            val periodTotalPlaySecond = SettingRepository().getPeriodTotalPlayDuration() + duration
            SettingRepository().prefs.edit()
                .putLong("KEY_PERIOD_TOTAL_PLAY_DURATION", periodTotalPlaySecond).apply()
            Lorsanix.periodTotalPlayDuration = periodTotalPlaySecond
        }

        // For a transition content, records its id with this page's shown start and end times, the
        // duration and the favorite flag, on the IO dispatcher.
        contentInfo?.transitionContent?.item?.let { item ->
            val contentId = item.contentId
            lifecycleScope.launch(Dispatchers.IO) {
                val settingRepository = SettingRepository()
                settingRepository.setRecommendContents(
                    contentId,
                    tickTime.time,
                    resumeTime.time,
                    duration,
                    SettingRepository().isFavoriteContent(contentId)
                )
            }
        }
    }

    /** Video playback instance init done processing */
    override fun onPlayerReady(controller: BlendVisionPlayerController) {
        // From here on, the null-safe player calls across the fragment reach this controller. The
        // SDK controller is hidden, and mute is applied at once.
        pritatiaPlayer = controller
        controller.showController(false)
        applyMuteSetting()
    }

    /** Player is ready */
    override fun onResume() {
        super.onResume()
        if (state == ACTIVITY_FINISH_STATE) {
            return
        }
        // Every time the page becomes visible, state returns to RESUME_PROCESS_STATE and playback
        // starts.
        state = RESUME_PROCESS_STATE
        startPlayback()
        contentInfo?.let { cd ->
            viewModel.channelId = when (viewModel.listType) {
                ChannelViewModel.ListType.ALL -> cd.channelId?.let { channelId ->
                    DataRepository().indexOfChannel(channelId) + 1
                } ?: 0
                ChannelViewModel.ListType.SUBSCRIBED -> null
            }
            // Positions become 1-based, for example position 0 becomes 1. The exception is the ALL
            // list's channel that matches channelIdAddContentsFirst, which keeps its raw position.
            viewModel.channelPosition = when (viewModel.listType) {
                ChannelViewModel.ListType.ALL -> {
                    if (cd.channelId != Lorsanix.channelStatus.channelIdAddContentsFirst) {
                        cd.position + 1
                    } else {
                        cd.position
                    }
                }
                ChannelViewModel.ListType.SUBSCRIBED -> cd.position + 1
            }
            viewModel.leadTateFlg = cd.leadTateFlg
            viewModel.gunosyData = cd.gunosyData
        }
        viewModel.content = contentInfo?.content
        viewModel.transitionContent = contentInfo?.transitionContent
        refreshControls()
        // tickTime marks the start of this visible period; onPause measures the viewing duration
        // from it.
        tickTime = Date()
        contentInfo?.let { mCd ->
            EventBus.getInstance().postScreenView(
                ScreenViewBadge(
                    viewModel.typeName(),
                    viewModel.channelId,
                    viewModel.channelPosition,
                    tickTime,
                    viewModel.screenViewFlag ?: false,
                    viewModel.isFirstScreenView,
                    MovieMetaInfo(
                        mCd.content,
                        MovieMetaInfo.ChannelInfo(contentInfo?.channelId, contentInfo?.leadTateFlg, contentInfo?.gunosyData)
                    )
                )
            )
        }
        // isFirstScreenView is sent with the first screen-view event and then cleared, so later
        // events report false.
        if (viewModel.isFirstScreenView) {
            viewModel.isFirstScreenView = false
        }
        // Starts the 300 ms progress loop that onPause stops.
        updateProgress()
        // The controller reappears 15 s after resuming unless onPause removes the callback first.
        mainHandler.postDelayed(showControllerRunner, 15000L)
        startTimer()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /** Clear the SDK player when the view state is restored */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // After a recreation from saved state, the player is released and this fragment removes
        // itself instead of rebinding.
        if (savedInstanceState != null) {
            pritatiaPlayer?.release()
            pritatiaPlayer = null
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }

    /** Show controller view instance */
    fun showController() {
        // The controller is shown without a fade
        val normalDuration: Long? = null
        val controller = binding.controller
        // Any running fade is cancelled first, so a fade-out does not keep drawing over the now
        // visible controller.
        controller.animation?.cancel()
        controller.animation?.setAnimationListener(null)
        controller.visibility = View.VISIBLE
        normalDuration?.let {
            val animation = AlphaAnimation(0.0f, controller.alpha)
            animation.duration = it
            controller.startAnimation(animation)
        }
    }

    /** Shows the player view and fades out its thumbnail */
    fun fadeOutLoadingOverlay(duration: Long?) {
        // Does nothing without content, or when the player view is already visible, so repeated
        // ready events do not re-run the fade.
        val content = contentInfo?.content ?: return
        val thumbnail: ImageView
        if (content.item.isVertical == true) {
            if (binding.vKksView.visibility == View.VISIBLE) {
                return
            }
            binding.vKksView.visibility = View.VISIBLE
            thumbnail = binding.vThumbnail
        } else {
            if (binding.hKksView.visibility == View.VISIBLE) {
                return
            }
            binding.hKksView.visibility = View.VISIBLE
            thumbnail = binding.hThumbnail
        }
        thumbnail.animation?.cancel()
        // The thumbnail is GONE at once. With a duration, a fade from 1 to 0 is also started on it
        // with an ease-in-out curve.
        thumbnail.visibility = View.GONE
        duration?.let {
            val animation = AlphaAnimation(1.0f, 0.0f)
            animation.duration = it
            animation.interpolator = FastOutSlowInInterpolator()
            thumbnail.startAnimation(animation)
        }
    }

    /** Shows the description panel */
    fun showDescription(fadeType: Int) {
        // The pending auto-hide is cancelled, and autoHide becomes false so the top tap hides the
        // description next time.
        autoHide = false
        mainHandler.removeCallbacks(hideRunner)
        val normalDuration: Long? = when (fadeType) {
            FADE_SHORT -> 300L
            FADE_LONG -> 1000L
            else -> null
        }
        // In fullscreen the description and gradient are left alone; only the notice and tags
        // below change.
        if (!viewModel.isFullScreenUseCase) {
            val description = binding.description
            description.animation?.cancel()
            description.animation?.setAnimationListener(null)
            description.visibility = View.VISIBLE
            // A 5 dp elevation lifts the description; hideDescription only drops it back to 0
            // rather than hiding the view.
            description.elevation = 5.dpToPx() * 1.0f
            normalDuration?.let {
                // The fade runs from 0 to the view's current alpha, so a view with reduced alpha
                // keeps it.
                val animation = AlphaAnimation(0.0f, description.alpha)
                animation.duration = it
                description.startAnimation(animation)
            }
            val gradationBottom = binding.gradationBottom
            gradationBottom.animation?.cancel()
            gradationBottom.animation?.setAnimationListener(null)
            gradationBottom.visibility = View.VISIBLE
            normalDuration?.let {
                val animation = AlphaAnimation(0.0f, gradationBottom.alpha)
                animation.duration = it
                gradationBottom.startAnimation(animation)
            }
        }
        binding.liCPNotice.visibility = View.GONE
        // The tags area is set to a fixed 72 dp height every time the description is shown.
        binding.tags.updateLayoutParams<ViewGroup.LayoutParams> {
            height = 72.dpToPx()
        }
    }

    /** Handling and managing consistency of data stored across multiple screens */
    fun readSessionState() {
        val currentPosition = viewModel.channelPosition
        val channelId = viewModel.channelId
        val content = viewModel.content
    }

    /** Fades out the controller */
    fun fadeOutController(fadeType: Int) {
        val duration: Long? = when (fadeType) {
            FADE_SHORT -> 300L
            FADE_LONG -> 1000L
            else -> null
        }
        // The controller always ends GONE, after a fade when fadeType gives a duration.
        fadeOutView(ChannelAnimation.FadeTarget(binding.controller, HIDE_GONE), duration)
    }

    /** Shows the thumbnail instead of the player view */
    fun hideLoadingProgress() {
        // Reverses fadeOutLoadingOverlay: the thumbnail shows and the player view is GONE, so a
        // later fadeOutLoadingOverlay can reveal the player again.
        val content = contentInfo?.content ?: return
        val kksView: View
        if (content.item.isVertical == true) {
            val thumbnail = binding.vThumbnail
            thumbnail.animation?.cancel()
            thumbnail.visibility = View.VISIBLE
            kksView = binding.vKksView
        } else {
            val thumbnail = binding.hThumbnail
            thumbnail.animation?.cancel()
            thumbnail.visibility = View.VISIBLE
            kksView = binding.hKksView
        }
        kksView.visibility = View.GONE
    }

    /** Hides the description panel */
    fun hideDescription(fadeType: Int) {
        // autoHide becomes true so the next top tap shows the description again.
        autoHide = true
        mainHandler.removeCallbacks(hideRunner)
        val duration: Long? = when (fadeType) {
            FADE_SHORT -> 300L
            FADE_LONG -> 1000L
            else -> null
        }
        if (!viewModel.isFullScreenUseCase) {
            // The description keeps its visibility and only loses elevation, while the gradient is
            // hidden.
            fadeOutView(ChannelAnimation.FadeTarget(binding.description, HIDE_ELEVATION), duration)
            fadeOutView(ChannelAnimation.FadeTarget(binding.gradationBottom, HIDE_GONE), duration)
        }
    }

    /** Hides a view, fading it out when a duration is given */
    fun fadeOutView(target: ChannelAnimation.FadeTarget, duration: Long?) {
        val view = target.view
        // The old listener is removed before cancelling, so a cancelled earlier fade cannot run
        // its end callback on this view.
        view.animation?.setAnimationListener(null)
        view.animation?.cancel()
        var listener: ElevationResetListener? = null
        when (target.mode) {
            HIDE_INVISIBLE -> view.visibility = View.INVISIBLE
            HIDE_GONE -> view.visibility = View.GONE
            HIDE_ELEVATION -> {
                // With a fade, the elevation drops only when the animation ends; without one, it
                // drops at once.
                if (duration != null) {
                    listener = ElevationResetListener(view)
                } else {
                    view.elevation = 0.0f
                }
            }
        }
        duration?.let {
            // The animation runs from the current alpha to 0 without changing view.alpha. Once it
            // ends, the view's final state comes only from the visibility or elevation set here.
            val animation = AlphaAnimation(view.alpha, 0.0f)
            animation.duration = it
            if (listener != null) {
                animation.setAnimationListener(listener)
            }
            view.startAnimation(animation)
        }
    }

    /** Enter full screen video playback instance state */
    fun enterFullscreenMode() {
        if (!isAdded) {
            return
        }
        // The flag is set first, so showDescription, hideDescription and refreshControls leave the
        // description alone while in fullscreen.
        viewModel.isFullScreenUseCase = true
        fadeOutView(ChannelAnimation.FadeTarget(binding.description, HIDE_ELEVATION), null)
        fadeOutView(ChannelAnimation.FadeTarget(binding.gradationBottom, HIDE_GONE), null)
        binding.topBg.visibility = View.GONE
        binding.bottomBg.visibility = View.GONE
        // The horizontal player view fills the parent's height and drops its aspect ratio.
        binding.hKksView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        (binding.hKksView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = null
        binding.hKksView.requestLayout()
        pritatiaPlayer?.enterFullscreen(true)
        val activity = requireActivity()
        // The host is told to enter fullscreen: MainActivity's main fragment, or the
        // SingleChannelFragment two levels up under CirculationActivity.
        if (activity is MainActivity) {
            activity.getMainFragment().enterFullscreen()
        } else if (activity is CirculationActivity) {
            (parentFragment?.parentFragment as SingleChannelFragment).enterFullscreen()
        }
        (parentFragment as ChannelFragment?)?.let {
            // Swiping between pages is disabled while in fullscreen.
            it.binding.viewpager2.isUserInputEnabled = false
        }
    }

    /**
     * Leave the full screen video playback state. The caller has already restored the player
     * view's size and the player; this brings back what enterFullscreenMode hid.
     */
    fun exitFullscreenMode() {
        if (!isAdded) {
            return
        }
        // The flag is cleared before refreshControls, so that call restores the description
        // instead of re-entering fullscreen.
        viewModel.isFullScreenUseCase = false
        binding.topBg.visibility = View.VISIBLE
        binding.bottomBg.visibility = View.VISIBLE
        refreshControls()
    }

    /** Resets the elevation of a view when its fade out ends */
    class ElevationResetListener(private val view: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            view.elevation = 0.0f
        }
    }
}
