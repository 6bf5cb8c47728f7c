/*
 * Exercises DefaultSettingDialogFragment inside a Robolectric FragmentActivity. newInstance takes
 * SettingDialogData, and once shown the dialog places a SettingFragment in its panel container
 * with the selected quality and audio track among its arguments. On dismiss, the dialog reports an
 * UpdateSettings event and then OnSettingMenuDismiss through onSettingItemClicked.
 * SettingOptionConfig flags that force a category hidden leave that category's item list empty.
 */
package com.pritatia.android.paas.player.mobile

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.player.menu.SettingFragment
import app.player.model.AudioTrackItem
import app.player.model.QualityItem
import app.player.model.SettingDialogData
import app.player.model.SettingItem
import app.player.model.SpeedItem
import app.player.model.SubtitleTrackItem
import com.au.aeonch.R
import com.pritatia.android.paas.player.common.data.SettingOptionConfig
import com.pritatia.android.paas.player.common.event.PaaSHandleDialogEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DefaultSettingDialogFragmentTest {

    /**
     * The quality and audio lists each mark one item as selected (720 and ja), which the root
     * panel's arguments are checked against below.
     */
    private fun data(config: SettingOptionConfig) = SettingDialogData(
        qualityItems = listOf(QualityItem(1080, false), QualityItem(720, true)),
        settingItems = listOf(SettingItem(SettingItem.SettingType.AUTO_PLAY, true)),
        mediaSourceItems = emptyList(),
        speedItems = listOf(SpeedItem(1F, true)),
        audioTrackItems = listOf(AudioTrackItem("ja", true)),
        subtitleTrackItems = listOf(SubtitleTrackItem("en", false)),
        optionConfig = config,
    )

    @Test
    fun showsTheRootPanelAndReportsSettingsOnDismiss() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val events = mutableListOf<PaaSHandleDialogEvent>()
        val dialog = DefaultSettingDialogFragment.newInstance(data(SettingOptionConfig())).apply {
            onSettingItemClicked = { events += it }
        }
        dialog.show(activity.supportFragmentManager, "SettingDialogFragment")
        // Showing and dismissing go through fragment transactions posted to the main looper, so
        // the looper is idled before anything is read.
        shadowOf(Looper.getMainLooper()).idle()

        val root = dialog.childFragmentManager.findFragmentById(R.id.fl_panel)
        assertTrue(root is SettingFragment)
        // The selected height is passed with a p suffix, so 720 becomes 720p.
        assertEquals("720p", root!!.requireArguments().getString("key_quality"))
        assertEquals("ja", root.requireArguments().getString("key_audio_track"))

        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // The current settings come first, then the menu-dismiss event.
        assertEquals(2, events.size)
        assertTrue(events[0] is PaaSHandleDialogEvent.UpdateSettings)
        assertEquals(PaaSHandleDialogEvent.OnSettingMenuDismiss, events[1])
    }

    @Test
    fun aHiddenCategoryIsNotPassedToTheDialog() {
        val dialog = DefaultSettingDialogFragment.newInstance(
            data(SettingOptionConfig(forceHideResolution = true, forceHideSpeed = true))
        )
        // No show is needed: the filtering applies to the data given to newInstance, while the
        // audio list, not hidden, keeps its one item.
        assertTrue(dialog.getQualityItems().isEmpty())
        assertTrue(dialog.getSpeedItems().isEmpty())
        assertEquals(1, dialog.getAudioTrackItems().size)
    }
}
