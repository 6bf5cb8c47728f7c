package app.player.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 自訂設定項目
 * @param type 設定項目類型
 * @param enabled 狀態是否啟用
 */
@Parcelize
data class SettingItem(val type: SettingType, var enabled: Boolean) : Parcelable {

    /**
     * AUTO_PLAY is the only type; SettingItem.enabled holds its on/off state.
     */
    enum class SettingType {
        AUTO_PLAY
    }
}
