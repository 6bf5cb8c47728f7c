/*
 * Models the rows of a player menu as a sealed, Parcelable hierarchy, so a list of them can be
 * written to a Parcel. Every row shares title, selected and hasDivider. Each subclass except
 * TitleItem adds one value that identifies the option the row stands for.
 */
package app.player.menu

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * PAAS 播放器選單的 menu item
 */
sealed class MenuItem(open val title: String, open val selected: Boolean, open val hasDivider: Boolean) : Parcelable {

    @SuppressLint("ParcelCreator")
    @Parcelize
    data class SubtitleTrackItem(
        val subtitleTrack: String,
        override val title: String,
        override val selected: Boolean,
        override val hasDivider: Boolean,
    ) : MenuItem(title, selected, hasDivider)

    @SuppressLint("ParcelCreator")
    @Parcelize
    data class TitleItem(
        override val title: String,
        override val selected: Boolean,
        override val hasDivider: Boolean,
    ) : MenuItem(title, selected, hasDivider)

    @SuppressLint("ParcelCreator")
    @Parcelize
    data class AudioTrackItem(
        val audioTrack: String,
        override val title: String,
        override val selected: Boolean,
        override val hasDivider: Boolean,
    ) : MenuItem(title, selected, hasDivider)

    /**
     * speed is the raw playback rate, and title carries its formatted label.
     */
    @SuppressLint("ParcelCreator")
    @Parcelize
    data class SpeedItem(
        val speed: Float,
        override val title: String,
        override val selected: Boolean,
        override val hasDivider: Boolean,
    ) : MenuItem(title, selected, hasDivider)

    /**
     * mediaSourceType stores the enum's name as a String, as buildMediaSourceItems in
     * MenuItemMapper fills it, not the enum value itself.
     */
    @SuppressLint("ParcelCreator")
    @Parcelize
    data class MediaSourceItem(
        val mediaSourceType: String,
        override val title: String,
        override val selected: Boolean,
        override val hasDivider: Boolean,
    ) : MenuItem(title, selected, hasDivider)

    /**
     * quality is an Int that MenuItemMapper.qualityTitle treats as a resolution when it builds
     * titles.
     */
    @SuppressLint("ParcelCreator")
    @Parcelize
    data class QualityItem(
        val quality: Int,
        override val title: String,
        override val selected: Boolean,
        override val hasDivider: Boolean,
    ) : MenuItem(title, selected, hasDivider)
}
