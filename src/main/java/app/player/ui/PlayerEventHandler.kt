/*
 * Applies each PlayerUiEvent from the event bus to the player overlay views of a PlayerUiHolder:
 * panel slide in and out, time labels and seek bar, the play/pause icon, focus chains, ad markers,
 * theme and the action button row. All cases run in one RxJava Consumer, so events take effect in
 * the order the subscription delivers them. Several cases share state on uiView: seeking, set by
 * UpdateContentLoaded, gates UpdateViewListFocusable; buttonList remembers views whose focus was
 * taken away; and actionButtons, replaced by UpdateActionButtons, is read by the Idle, focus and
 * theme cases.
 */
package app.player.ui

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import app.broadcast.MediaUtils
import app.broadcast.PlaybackAction
import app.panel.event.PlayerUiEvent
import app.player4.showOrHide
import app.player4.showOrGone
import app.ui.overlay.HideAnimationListener
import app.ui.overlay.ShowAnimationListener
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.ActionButton
import io.reactivex.functions.Consumer

/**
 * A new Consumer is built on each call. uiView is read only when an event arrives, so it must be
 * assigned before the first event is delivered.
 */
fun PlayerUiHolder.eventHandler() =
    Consumer<PlayerUiEvent> { event ->
        when (event) {
            is PlayerUiEvent.ShowPanelEvent -> {
                if (event.animation) {
                    uiView.run {
                        // Starts the slide only when the panel is not already shown and has no
                        // animation attached, so repeated show events do not restart it. Inside
                        // run, this is uiView, which the listener receives.
                        if (!uiView.container.isShown && uiView.container.animation == null) {
                            val animation = AnimationUtils.loadAnimation(
                                uiView.container.context,
                                R.anim.anim_slide_in_from_bottom
                            )
                            animation.setAnimationListener(ShowAnimationListener(this))
                            uiView.container.startAnimation(animation)
                        }
                    }
                } else {
                    uiView.container.showOrHide(View.VISIBLE)
                }
            }
            is PlayerUiEvent.HidePanelEvent -> uiView.run {
                if (event.animation) {
                    // An animation that is still attached makes the hide event return without any
                    // change.
                    if (uiView.container.animation != null) {
                        return@run
                    }
                    val animation = AnimationUtils.loadAnimation(
                        uiView.container.context,
                        R.anim.anim_slide_out_from_bottom
                    )
                    animation.setAnimationListener(HideAnimationListener(this))
                    uiView.container.startAnimation(animation)
                } else {
                    uiView.container.showOrHide(View.INVISIBLE)
                    // Clearing focus keeps key presses from landing on a control inside the
                    // invisible panel.
                    uiView.container.clearFocus()
                }
            }
            is PlayerUiEvent.UpdateCurrentPosition -> {
                val pos = event.pos
                uiView.container.findViewById<TextView>(R.id.tv_current_time).text = MediaUtils.formatTime(pos)
                uiView.seekBar.setPosition(pos)
            }
            is PlayerUiEvent.UpdateDuration -> {
                val duration = event.duration
                uiView.container.findViewById<TextView>(R.id.tv_total_time).text = MediaUtils.formatTime(duration)
                uiView.seekBar.setDuration(duration)
                uiView.run {
                    // After the duration changes, the preview label is refreshed at the seek bar's
                    // current position, with show set to true.
                    updatePreviewTime(
                        seekBar.position,
                        true
                    )
                }

            }
            is PlayerUiEvent.UpdatePlayPauseStatus -> {
                // The icon shows the current state and the tag holds the opposite action: PLAY
                // gives the play icon with tag PAUSE. The when has no else, so it covers every
                // PlaybackAction.
                val imageResource = when (event.stateState) {
                    PlaybackAction.PLAY -> Pair(R.drawable.btn_player_play_tv, PlaybackAction.PAUSE)
                    PlaybackAction.PAUSE -> Pair(R.drawable.btn_player_pause_tv, PlaybackAction.PLAY)
                }

                val playPauseBtn = uiView.playPauseButton
                playPauseBtn.setImageResource(imageResource.first)
                playPauseBtn.tag = imageResource.second
            }

            PlayerUiEvent.Idle -> {
                val playPauseBtn = uiView.playPauseButton
                val firstActionButton =
                    uiView.actionButtons.firstOrNull { actionButton ->
                        actionButton.actionView.isFocusable
                    }
                // Links only focusable action buttons and skips the rest. With focusable A and C
                // and non-focusable B: play/pause down goes to A, A left goes to A, A right goes
                // to C, C left goes to A, and C right goes to C. The first loop pass links A to
                // itself, which the self links already set.
                if (firstActionButton != null) {
                    // Chain left/right focus through the focusable action buttons
                    var lastActionButton: ActionButton = firstActionButton
                    playPauseBtn.nextFocusDownId = lastActionButton.getActionId()
                    lastActionButton.actionView.apply {
                        nextFocusRightId = id
                        nextFocusLeftId = id
                    }
                    uiView.actionButtons.forEach { actionButton ->
                        if (actionButton.actionView.isFocusable) {
                            lastActionButton.actionView.nextFocusRightId = actionButton.getActionId()
                            actionButton.actionView.nextFocusLeftId = lastActionButton.getActionId()
                            lastActionButton = actionButton
                        }
                    }
                    lastActionButton.actionView.nextFocusRightId = lastActionButton.getActionId()
                }
            }
            is PlayerUiEvent.UpdateAllAdCuePointList -> {
                val adCuePointList = event.adCuePointList
                val startTimeMs = ArrayList<Long>()
                val isPlayedList = ArrayList<Boolean>()
                // Fills two parallel arrays so that index i in both refers to the same cue point.
                // An empty list gives zero-length arrays and a count of 0.
                adCuePointList.forEach {
                    startTimeMs.add(it.startTime)
                    isPlayedList.add(it.isPlayed)
                }
                uiView.seekBar.setAdGroupTimesMs(
                    startTimeMs.toLongArray(),
                    isPlayedList.toBooleanArray(),
                    adCuePointList.size
                )
            }

            is PlayerUiEvent.UpdateFocusedViewType -> uiView.run {
                // Every focus area other than SeekBar counts as normal mode. In seek mode
                // play/pause becomes gone and frees its space, while the action row becomes
                // invisible and keeps its layout.
                val isInSeekMode = event.type == BaseViewModel.FocusArea.SeekBar
                val isInNormalMode = !isInSeekMode
                playPauseButton.showOrGone(isInNormalMode)
                actionButtonsContainer.showOrHide(if (isInNormalMode) View.VISIBLE else View.INVISIBLE)

                val showPreviewTimeBar = isInSeekMode && event.showPreviewProgress

                previewProgressText.also { previewTimeTextView ->
                    if (showPreviewTimeBar) {
                        previewTimeTextView.visibility = View.VISIBLE
                    } else {
                        previewTimeTextView.visibility = View.INVISIBLE
                    }
                }
                // The when yields the view that gets focus. Recommendation returns early when
                // focus is already inside the panel, so focus is not pulled back to the frame. Any
                // other area skips requestFocus.
                when (event.type) {
                    BaseViewModel.FocusArea.PlayButton -> {
                        playPauseButton
                    }
                    BaseViewModel.FocusArea.SeekBar -> seekBar
                    BaseViewModel.FocusArea.Recommendation -> {
                        if (uiView.container.findViewById<FrameLayout>(R.id.fl_recommendaion_panle).findFocus() != null) {
                            return@run
                        }
                        uiView.container.findViewById<FrameLayout>(R.id.fl_recommendaion_panle)
                    }
                    else -> return@run
                }.requestFocus()
            }

            is PlayerUiEvent.UpdatePreviewSeekBarStatus -> {
                uiView.updatePreviewTime(
                    time = event.previewProgress,
                    show = event.showPreviewProgress
                )
            }
            is PlayerUiEvent.UpdateThemeColorStyle -> uiView.run {
                val style = event.styleId
                // The theme is set on the context first, so drawables loaded afterwards with the
                // current theme resolve its attributes.
                uiView.container.context.setTheme(style)
                val currentTheme = uiView.container.context.theme

                playPauseButton.background = ResourcesCompat.getDrawable(
                    uiView.container.context.resources,
                    R.drawable.tv_bg_item_focus_or_transparent,
                    currentTheme
                )
                ResourcesCompat.getDrawable(
                    uiView.container.context.resources,
                    R.drawable.bg_player_seekbar_seekmode_drawable,
                    currentTheme
                )
                updateSeekBarFocus(seekBar, false)
                actionButtons.forEach { actionButton ->
                    actionButton.setupActionViewBackground(uiView.container.context)
                }
            }

            is PlayerUiEvent.OnSeekToNewPosition -> {
            }
            is PlayerUiEvent.HandleSeekBarOnLeftRightKeyDown -> uiView.run {
                // Clamps the position to the range 0 to duration. Right with position 9000,
                // velocity 2000 and duration 10000: 11000 >= 10000 gives 10000. Left with position
                // 1500 and velocity 2000: -500 is not > 0, so it gives 0.
                seekBar.apply {
                    if (event.right) {
                        position = if (position + event.velocity >= duration) {
                            duration
                        } else {
                            position + event.velocity
                        }
                    } else {
                        position = if (position - event.velocity > 0) {
                            position - event.velocity
                        } else {
                            0L
                        }
                    }
                }

                // The new position goes back onto the bus, and this handler itself ignores
                // OnSeekToNewPosition.
                eventBus.postEvent(
                    PlayerUiEvent::class.java,
                    PlayerUiEvent.OnSeekToNewPosition(seekBar.position.toInt().toLong())
                )
            }
            is PlayerUiEvent.UpdateViewListFocusable -> uiView.run {
                val focusable = event.isFocusable
                // Does nothing until content has loaded (seeking is set by UpdateContentLoaded).
                // Disabling removes focusability from the seek bar, play/pause and the focusable
                // action views, and remembers them. Enabling gives it back only to the remembered
                // views.
                if (seeking) {
                    // Views whose focusability was taken away, so it can be given back later
                    val provisionalFocusList = buttonList
                    if (focusable) {
                        provisionalFocusList.forEach {
                            it.isFocusable = focusable
                        }
                        provisionalFocusList.clear()
                        // Focusability is restored before this search, so the views above
                        // mysteriousView can be found.
                        mysteriousView.focusSearch(View.FOCUS_UP)?.requestFocus()
                        seekBar.isFocusable = focusable
                    } else {
                        seekBar.isFocusable = focusable
                        playPauseButton.run {
                            if (isFocusable) {
                                provisionalFocusList.add(this)
                            }
                        }
                        actionButtons.forEach { actionButton ->
                            actionButton.actionView.run {
                                if (isFocusable) {
                                    provisionalFocusList.add(this)
                                }
                            }
                        }
                        provisionalFocusList.forEach {
                            it.isFocusable = focusable
                        }
                    }
                    // mysteriousView is always focusable in the opposite way to the button row.
                    mysteriousView.isFocusable = !focusable
                }
            }
            is PlayerUiEvent.UpdateViewLeftAndRight -> uiView.run {
                val leftPosition = event.left
                // Sets the bounds directly, without requesting layout, giving the width of one
                // action button: left 300 with a 120 px dimension gives right 420.
                mysteriousView.left = leftPosition
                mysteriousView.right = leftPosition + uiView.container.context.resources.getDimensionPixelOffset(
                    R.dimen.size_tv_action_button
                )
            }
            is PlayerUiEvent.UpdateActionButtons -> uiView.run {
                // Old views are removed before the list is replaced, so buttons from earlier
                // events do not pile up in the container.
                actionButtons.forEach { actionButton ->
                    actionButtonsContainer.removeView(actionButton.actionView)
                    actionButtonsContainer.removeView(actionButton.hintView)
                }
                actionButtons = event.actions
                event.actions.forEach { actionButton ->
                    actionButtonsContainer.addView(actionButton.actionView)
                    actionButtonsContainer.addView(actionButton.hintView)
                    // Setup runs after the view is attached, with the context and event bus it
                    // needs.
                    actionButton.setup(uiView.container.context, eventBus)
                }
                val context = uiView.container.context
                // Cloned after the new views are added, so the set includes them.
                val constraintSet = ConstraintSet()
                constraintSet.clone(actionButtonsContainer)
                var id = 0
                for (x in actionButtons) {
                    // Each hint hangs below its action view, aligned to both of its edges.
                    constraintSet.connect(x.getHintId(), ConstraintSet.START, x.getActionId(), ConstraintSet.START)
                    constraintSet.connect(x.getHintId(), ConstraintSet.END, x.getActionId(), ConstraintSet.END)
                    constraintSet.connect(x.getHintId(), ConstraintSet.TOP, x.getActionId(), ConstraintSet.BOTTOM)
                    val hintLayoutParams = x.hintView.layoutParams as ViewGroup.MarginLayoutParams
                    hintLayoutParams.topMargin =
                        context.resources.getDimensionPixelOffset(R.dimen.margin_top_action_button_hint)
                    x.hintView.layoutParams = hintLayoutParams

                    // The first button is anchored to the parent's start, the others follow the previous one
                    val anchorId = if (id == 0) ConstraintSet.START else ConstraintSet.END
                    // id starts at 0, the value of ConstraintSet.PARENT_ID. Later buttons chain
                    // from the previous action's end.
                    constraintSet.connect(x.getActionId(), ConstraintSet.START, id, anchorId)
                    constraintSet.connect(x.getActionId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

                    val layoutParams = x.actionView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.marginStart =
                        context.resources.getDimensionPixelOffset(R.dimen.margin_start_action_button)
                    x.actionView.layoutParams = layoutParams
                    id = x.getActionId()
                }
                // applyTo writes the margins stored in the cloned set back onto each child's
                // layout params.
                constraintSet.applyTo(actionButtonsContainer)

                // The dimension margins are set again after applyTo, so the values from resources
                // are the ones that stay.
                val context2 = uiView.container.context
                event.actions.forEach { actionButton ->
                    val layoutParams = actionButton.hintView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin =
                        context2.resources.getDimensionPixelOffset(R.dimen.margin_top_action_button_hint)
                    actionButton.hintView.layoutParams = layoutParams

                    val actionLayoutParams = actionButton.actionView.layoutParams as ViewGroup.MarginLayoutParams
                    actionLayoutParams.marginStart =
                        context2.resources.getDimensionPixelOffset(R.dimen.margin_start_action_button)
                    actionButton.actionView.layoutParams = actionLayoutParams
                }
            }
            is PlayerUiEvent.UpdateContentLoaded -> uiView.run {
                // The same flag both marks content as loaded and allows focus changes in
                // UpdateViewListFocusable. The seek bar is focusable only once content has loaded.
                seeking = event.contentLoaded
                seekBar.isFocusable = seeking
            }
            else -> {
            }
        }
    }
