/*
 * Row click that, in a coroutine on the fragment's lifecycle scope, asks the BaseActivity how the
 * item should open. Only a single-channel result saves the item with the selected shelf. That save
 * then either shows an error dialog or opens the channel. A ListContentTapEvent follows in every
 * case.
 */
package app.ui.detail

import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.analytics.EventBus
import app.analytics.ListContentTapEvent
import app.base.BaseActivity
import app.content.model.Content2
import app.repository.SettingRepository
import com.au.aeonch.R
import com.au.lorsanix.model.MovieMetaInfo
import com.au.lorsanix.ui.CirculationActivity
import kotlinx.coroutines.launch

class OpenContentsHandler(
    private val f: ContentsListFragment,
    private val item: Content2,
    private val position: Int,
) : (LinearLayout) -> Unit {
    override fun invoke(v: LinearLayout) {
        val fragment = f
        // Skipped when the fragment is detached, because requireActivity inside the coroutine
        // would throw.
        if (fragment.isAdded) {
            fragment.lifecycleScope.launch {
                // The host must be a BaseActivity here and, when a channel opens, also a
                // CirculationActivity; either cast throws otherwise.
                val context = fragment.requireActivity() as BaseActivity
                val result = context.handleLoginResult(item)
                // Any result other than a single-channel open skips saving and opening, and goes
                // straight to the tap event.
                if (result == BaseActivity.ChannelOpenResult.OPEN_SINGLE_CHANNEL) {
                    val shelf = fragment.selectedShelf
                    val savedContentId = SettingRepository().saveSingleChannelContentsByHome(item, shelf)
                    // A saved id of -1 is the error case and shows a non-cancelable alert with
                    // only an OK button; any other value is passed on as the channel id to open.
                    when (savedContentId) {
                        -1 -> {
                            val activity = fragment.requireActivity()
                            val message = fragment.getString(R.string.main_period_error)
                            AlertDialog.Builder(activity).apply {
                                setCancelable(false)
                                setTitle("")
                                setMessage(message)
                                setPositiveButton("OK", null)
                                setCancelable(false)
                            }.create().show()
                        }
                        else -> {
                            val circulationActivity = fragment.requireActivity() as CirculationActivity
                            // The shelf title may be null when no shelf is selected.
                            circulationActivity.openSingleChannel(savedContentId, fragment.selectedShelf?.title)
                        }
                    }
                }
                // Posted on every tap, whatever the open result. The position is one-based, so
                // index 0 is reported as 1. A null outerContents becomes false, and null externalWords
                // becomes "notset".
                EventBus.getInstance().post(
                    ListContentTapEvent(
                        listName = fragment.getShelfTitle(),
                        contentOrder = position + 1,
                        isExternal = item.item.outerContents ?: false,
                        buttonName = item.item.externalWords ?: "notset",
                        movieMetaInfo = MovieMetaInfo(item),
                    )
                )
            }
        }
    }
}
