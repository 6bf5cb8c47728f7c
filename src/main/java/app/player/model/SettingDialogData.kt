/*
 * Bundles the item lists for a settings dialog; only settingItems and optionConfig are
 * non-nullable.
 */
package app.player.model

import com.pritatia.android.paas.player.common.data.SettingOptionConfig

data class SettingDialogData(
    val qualityItems: List<QualityItem>?,
    val settingItems: List<SettingItem>,
    val mediaSourceItems: List<MediaSourceItem>?,
    val speedItems: List<SpeedItem>?,
    val audioTrackItems: List<AudioTrackItem>?,
    val subtitleTrackItems: List<SubtitleTrackItem>?,
    val optionConfig: SettingOptionConfig
) {

    companion object {
        /**
         * Playback speed multipliers from 0.25x to 2x in steps of 0.25, with 1 as normal speed.
         */
        val SPEED_OPTIONS = listOf(0.25F, 0.5F, 0.75F, 1F, 1.25F, 1.5F, 1.75F, 2F)
    }
}
