/*
 * Shows player settings as a stack of panels inside R.id.fl_panel. newInstance packs each
 * category's item list into the arguments bundle unless the option config hides it. onViewCreated
 * then pushes a summary SettingFragment that shows the selected value of each category. Tapping a
 * category pushes a SettingChoiceFragment with its choices, and picking one closes the dialog and
 * reports the choice through onSettingItemClicked. Every dismissal also reports the current
 * setting items, then a dismiss event. Back pops nested panels while more than one panel is on the
 * child back stack.
 */
package com.pritatia.android.paas.player.mobile

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.au.aeonch.R
import com.pritatia.android.paas.player.common.event.PaaSHandleDialogEvent
import app.player.menu.MenuItem
import app.player.menu.MenuItemMapper
import app.player.menu.SettingChoiceFragment
import app.player.menu.SettingFragment
import app.player.model.AudioTrackItem
import app.player.model.MediaSourceItem
import app.player.model.QualityItem
import app.player.model.SettingDialogData
import app.player.model.SettingItem
import app.player.model.SpeedItem
import app.player.model.SubtitleTrackItem

open class DefaultSettingDialogFragment : DialogFragment() {

    companion object {
        /**
         * A hidden category's key is never written, so its getter returns an empty list and its
         * summary is left out. For example, with forceHideSpeed true there is no "key_speed_item",
         * getSpeedItems() is empty, speed becomes null and "key_speed" is never put.
         */
        fun newInstance(data: SettingDialogData): DefaultSettingDialogFragment {
            return DefaultSettingDialogFragment().apply {
                val g = data.optionConfig
                arguments = Bundle().apply {
                    if (!g.forceHideResolution) putParcelableArrayList(
                        "key_quality_item",
                        ArrayList<QualityItem>(data.qualityItems)
                    )
                    if (!g.forceHideAutoPlay) putParcelableArrayList(
                        "key_setting_item",
                        ArrayList<SettingItem>(data.settingItems)
                    )
                    if (!g.forceHideMediaSource) putParcelableArrayList(
                        "key_media_source_item",
                        ArrayList<MediaSourceItem>(data.mediaSourceItems)
                    )
                    if (!g.forceHideSpeed) putParcelableArrayList(
                        "key_speed_item",
                        ArrayList<SpeedItem>(data.speedItems)
                    )
                    if (!g.forceHideAudioTrack) putParcelableArrayList(
                        "key_audio_track_item",
                        ArrayList<AudioTrackItem>(data.audioTrackItems)
                    )
                    if (!g.forceHideSubtitle) putParcelableArrayList(
                        "key_subtitle_track_item",
                        ArrayList<SubtitleTrackItem>(data.subtitleTrackItems)
                    )
                }
            }
        }
    }

    /**
     * Receives OnSettingConfirm when a choice is picked, and UpdateSettings followed by
     * OnSettingMenuDismiss on every dismissal; while null, these events are dropped.
     */
    var onSettingItemClicked: ((PaaSHandleDialogEvent) -> Unit)? = null

    /**
     * Built in onCreate, which runs before onViewCreated and before any panel tap can reach
     * onSettingClicked.
     */
    private lateinit var settingItemFactory: MenuItemMapper

    /**
     * Subclasses override this hook; the mapper built in onCreate calls it with a position, and
     * the default gives null.
     */
    open fun getQualityString(position: Int): String? = null

    /**
     * These getters fall back to an empty list when arguments are unset or the key was skipped
     * because the category is hidden.
     */
    fun getQualityItems() = arguments?.getParcelableArrayList<QualityItem>("key_quality_item") ?: emptyList()

    /**
     * Null when auto-play is hidden or no item has the AUTO_PLAY type; the summary then has no
     * "key_auto_play".
     */
    fun getAutoPlaySetting() = getSettingItems().firstOrNull { it.type == SettingItem.SettingType.AUTO_PLAY }

    fun getSettingItems() = arguments?.getParcelableArrayList<SettingItem>("key_setting_item") ?: emptyList()

    fun getMediaSourceItems() = arguments?.getParcelableArrayList<MediaSourceItem>("key_media_source_item") ?: emptyList()

    fun getSpeedItems() = arguments?.getParcelableArrayList<SpeedItem>("key_speed_item") ?: emptyList()

    fun getAudioTrackItems() = arguments?.getParcelableArrayList<AudioTrackItem>("key_audio_track_item") ?: emptyList()

    fun getSubtitleTrackItems() = arguments?.getParcelableArrayList<SubtitleTrackItem>("key_subtitle_track_item") ?: emptyList()

    /**
     * Auto-play flips the enabled flag in place without opening a panel; every other category
     * opens a choice panel titled from a string resource.
     */
    private val onSettingClicked: (SettingFragment.SettingItem) -> Unit = {
        when (it) {
            SettingFragment.SettingItem.AUTO_PLAY ->
                getAutoPlaySetting()?.let { it.enabled = !it.enabled }
            SettingFragment.SettingItem.MEDIA_SOURCE ->
                showSettingChoiceFragment(
                    resources.getString(R.string.version_title),
                    settingItemFactory.buildMediaSourceItems(requireContext(), getMediaSourceItems())
                )
            SettingFragment.SettingItem.QUALITY ->
                showSettingChoiceFragment(
                    resources.getString(R.string.quality),
                    getQualityItems().mapIndexed { index, it ->
                        val resolution = settingItemFactory.qualityTitle(requireContext(), it.resolution)
                        // The last argument is false only for the final item. For example, three
                        // qualities give true, true, false.
                        MenuItem.QualityItem(it.resolution, resolution, it.selected, index != getQualityItems().lastIndex)
                    }
                )
            SettingFragment.SettingItem.SPEED ->
                showSettingChoiceFragment(resources.getString(R.string.speed), settingItemFactory.buildSpeedItems(requireContext(), getSpeedItems()))
            SettingFragment.SettingItem.AUDIO_TRACK ->
                showSettingChoiceFragment(
                    resources.getString(R.string.audio_track),
                    getAudioTrackItems().mapIndexed<AudioTrackItem, MenuItem.AudioTrackItem> { index, it ->
                        val lang = it.lang
                        // The track language serves as both the identifier and the displayed
                        // title.
                        MenuItem.AudioTrackItem(lang, lang, it.selected, index != getAudioTrackItems().lastIndex)
                    }
                )
            SettingFragment.SettingItem.SUBTITLE_TRACK ->
                showSettingChoiceFragment(
                    resources.getString(R.string.subtitle_track),
                    getSubtitleTrackItems().mapIndexed<SubtitleTrackItem, MenuItem.SubtitleTrackItem> { index, it ->
                        val lang = it.lang
                        // As with audio tracks, the language is both the identifier and the title,
                        // and only the last entry gets false.
                        MenuItem.SubtitleTrackItem(lang,  lang, it.selected, index != getSubtitleTrackItems().lastIndex)
                    }
                )
        }
    }

    /**
     * A pick closes the whole dialog rather than returning to the summary panel, then reports the
     * chosen item.
     */
    private fun handleSettingDataItemClick(item: MenuItem) {
        dismiss()
        onSettingItemClicked?.invoke(PaaSHandleDialogEvent.OnSettingConfirm(item))
    }

    /**
     * Adding with a back stack entry lets popBackStack, from Back or from emptyAction, return to
     * the summary panel underneath.
     */
    private fun showSettingChoiceFragment(title: String, items: List<MenuItem>)  {
        val fragment = SettingChoiceFragment().apply {
            arguments = Bundle().apply {
                putString("key_title", title)
                putParcelableArrayList("key_setting_item", ArrayList(items))
            }
            adapter.onItemClick = { this@DefaultSettingDialogFragment.handleSettingDataItemClick(it) }
            // emptyAction pops only this choice panel, leaving the dialog open on the summary.
            emptyAction = { this@DefaultSettingDialogFragment.childFragmentManager.popBackStack() }
        }
        childFragmentManager.beginTransaction()
            .add(R.id.fl_panel, fragment, null)
            .addToBackStack(null)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lambda defers to getQualityString, so a subclass override takes effect.
        settingItemFactory = MenuItemMapper { position ->
            getQualityString(position)
        }
        // setStyle must run before the dialog is created in onCreateDialog; called later, it has
        // no effect.
        setStyle(STYLE_NORMAL, R.style.AppTheme_NoActionBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            // Back steps out of a nested panel instead of closing the dialog
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // The summary panel is back stack entry 1. A count of 2 means a choice panel is
                // open, so it is popped and the key is consumed. At a count of 1, returning false
                // lets the dialog handle Back itself.
                if (keyCode == KeyEvent.KEYCODE_BACK && childFragmentManager.backStackEntryCount > 1) {
                    childFragmentManager.popBackStack()
                    return true
                }

                return false
            }
        })
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This layout must contain R.id.fl_panel, because both panel transactions add into that
        // container.
        return inflater.inflate(R.layout.dialog_kks_player_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // For each category, the first selected item becomes its summary text; null values are
        // left out of the bundle below.
        val autoPlay = getAutoPlaySetting()?.enabled


        val mediaSources = getMediaSourceItems()
            .firstOrNull { it.selected }?.mediaSourceType?.let { settingItemFactory.mediaSourceTypeTitle(requireContext(), it) }
        val quality = getQualityItems()
            .firstOrNull { it.selected }?.let { settingItemFactory.qualityTitle(requireContext(), it.resolution) }
        val speed = getSpeedItems()
            .firstOrNull { it.selected }?.let { settingItemFactory.formatSpeedTitle(requireContext(), it.speed) }
        val audioTrack = getAudioTrackItems()
            .firstOrNull { it.selected }?.lang
        val subtitleTrack = getSubtitleTrackItems()
            .firstOrNull { it.selected }?.lang

        val settingFragment = SettingFragment().apply {
            arguments = Bundle().apply {
                autoPlay?.let { putBoolean("key_auto_play", it) }
                mediaSources?.let { putString("key_media_source", it) }
                quality?.let { putString("key_quality", it) }
                speed?.let { putString("key_speed", it) }
                audioTrack?.let { putString("key_audio_track", it) }
                subtitleTrack?.let { putString("key_subtitle_track", it) }
            }
            onItemSelected = onSettingClicked
            // Closing from the summary panel goes through the normal dismissal, so onDismiss still
            // reports the settings.
            onDismiss = { this@DefaultSettingDialogFragment.dismiss() }
        }
        // This becomes back stack entry 1, which the Back handler in onCreateDialog counts on.
        childFragmentManager.beginTransaction()
            .add(R.id.fl_panel, settingFragment, null)
            .addToBackStack(null)
            .commit()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // A recreated dialog is closed rather than rebuilt
        if (savedInstanceState != null) {
            // onViewCreated has already pushed the summary panel by this point, so a restored
            // instance is closed right after it is set up.
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // UpdateSettings is sent before the dismiss event on every close, whether from a pick,
        // Back or the summary panel. It carries getSettingItems(), so an auto-play flip made while
        // the dialog was open goes with it.
        onSettingItemClicked?.invoke(PaaSHandleDialogEvent.UpdateSettings(getSettingItems()))
        onSettingItemClicked?.invoke(PaaSHandleDialogEvent.OnSettingMenuDismiss)

        super.onDismiss(dialog)
    }
}
