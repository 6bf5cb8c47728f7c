package app.player.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 可選播放速度項目。
 * @param speed 播放速度 (0.25x, 0.5x, ..., 2.0x)
 * @param selected 是否為目前選定速度
 */
@Parcelize
data class SpeedItem(val speed: Float, val selected: Boolean) : Parcelable
