/*
 * Provides a playback speed button whose hint shows the view model's current speed. A click
 * records whether playback was running, pauses it, and opens a SpeedSettingDialog with a title row
 * followed by eight fixed speeds, the current one marked. Picking a speed applies it, refreshes
 * the hint and flags playback to resume unless the provider reports ENDED. On dismissal the dialog
 * plays or pauses according to resumeOnDismiss, so onClicked must set that flag before either
 * listener can run.
 */
package player.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.player.menu.MenuItem
import app.player.menu.MenuItemMapper
import app.player.model.SpeedItem
import app.speedsetting.SpeedSettingDialog
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.stb.ActionButton

class SpeedButton(
    context: Context, provider: BaseViewModel,
    private val fragmentManager: FragmentManager
) : ActionButton(context) {

    private val playbackProvider = provider
    private val speedFormatter = MenuItemMapper(null)

    override fun getActionId(): Int = R.id.iv_speed_btn

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getDrawable(context: Context): Drawable? =
        context.getDrawable(R.drawable.btn_player_speed_tv)

    override fun getHint(context: Context): String =
        speedFormatter.formatSpeedTitle(context, playbackProvider.playbackSpeed)

    override fun getHintId(): Int = R.id.tv_speed_hint

    /**
     * Set in onClicked from isPlaying, forced true by a speed pick unless playback has ENDED, and
     * read by dismissListener.
     */
    var resumeOnDismiss = false
    override fun onClicked(view: View) {
        resumeOnDismiss = playbackProvider.isPlaying
        playbackProvider.controller.pause()

        val context = view.context
        // Matching uses exact float equality, so a current speed of 1f marks the fourth item,
        // while a speed not in the list, such as 1.1f, marks none.
        val speedItems = listOf(0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f)
            .map { speed ->
                SpeedItem(
                    speed,
                    speed == playbackProvider.playbackSpeed
                )
            }

        val headerItems = mutableListOf<MenuItem>(
            MenuItem.TitleItem(
                title = context.resources.getString(R.string.speed),
                selected = false,
                hasDivider = true,
            )
        )
        headerItems.addAll(speedFormatter.buildSpeedItems(context, speedItems))

        SpeedSettingDialog().apply {
            items = headerItems
            itemSelectedHandler = itemListener
            dismissHandler = dismissListener
        }.show(fragmentManager, null)

    }

    private val itemListener: (item: MenuItem) -> Unit = { item ->
        when (item) {
            is MenuItem.SpeedItem -> {
                playbackProvider.controller.setPlaybackSpeed(item.speed)
                // The hint is rebuilt from the provider's playbackSpeed after the call, not from
                // item.speed.
                hintView.text =
                    speedFormatter.formatSpeedTitle(context, playbackProvider.playbackSpeed)

                if (playbackProvider.playbackState != PaaSProvider.PlaybackState.ENDED) {
                    resumeOnDismiss = true
                }
            }
            else -> {
                // Unhandled Item
            }
        }
    }

    private val dismissListener: (DialogFragment) -> Unit = {
        if (resumeOnDismiss) {
            playbackProvider.controller.play()
        } else {
            playbackProvider.controller.pause()
        }
    }
}
