package app.player.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 有提供字幕的語系選項項目。
 * @param lang 有提供字幕的語系項目
 * @param selected 是否為目前選定語系
 */
@Parcelize
data class SubtitleTrackItem(val lang: String, val selected: Boolean) : Parcelable
