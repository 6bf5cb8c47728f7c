package app.player.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * @param resolution 畫質解析度, 例: 1080, 720, 480
 * @param selected 是否為選中狀態
 */
@Parcelize
data class QualityItem(val resolution: Int, val selected: Boolean) : Parcelable
