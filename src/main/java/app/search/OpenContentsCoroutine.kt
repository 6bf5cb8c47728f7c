/*
 * Opens a chosen search item as a single channel. The host activity's login handling decides the
 * outcome: only OPEN_SINGLE_CHANNEL goes on, and any other result does nothing. The item and its
 * lists are saved through SettingRepository, which returns the index to open. A return of -1 shows
 * a non-cancelable error dialog instead. If the keyword passed on is null, the current search
 * field text is used.
 */
package app.search

import androidx.appcompat.app.AlertDialog
import app.base.BaseActivity
import app.content.model.Content2
import app.repository.SettingRepository
import com.au.aeonch.R
import com.au.lorsanix.ui.CirculationActivity

class OpenContentsCoroutine(private val fragment: SearchFragment, private val item: Content2, private val items: List<Content2>?, private val relatedItems: List<Content2>, private val keyword: String?) {
    suspend fun run() {
        when((fragment.requireActivity() as BaseActivity).handleLoginResult(item)) {
            BaseActivity.ChannelOpenResult.OPEN_SINGLE_CHANNEL -> {
                val settingRepository = SettingRepository()
                val targetIndex = settingRepository.saveSingleChannelContentsBySearch(item, items, relatedItems)
                // -1 means no target index could be stored, so no channel is opened and the
                // dialog's OK button only dismisses it.
                if(targetIndex == -1) {
                    val message = fragment.getString(R.string.main_period_error)
                    AlertDialog.Builder(fragment.requireActivity()).apply {
                        setCancelable(false)
                        setTitle("")
                        setMessage(message)
                        setPositiveButton("OK", null)
                        setCancelable(false)
                    }.create().show()
                    return
                }
                (fragment.requireActivity() as CirculationActivity).openSingleChannel(targetIndex, keyword ?: fragment.binding.searchText.text.toString())
            }
            else -> {}
        }
    }
}
