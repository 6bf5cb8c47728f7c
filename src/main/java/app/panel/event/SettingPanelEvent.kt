/*
 * Sealed set of settings-panel bus events, where data classes carry payloads such as the version
 * list, a clicked menu item or whether hiding animates.
 */
package app.panel.event

import event.BusEvent
import app.player.menu.MenuItem

sealed class SettingPanelEvent : BusEvent() {

    data class UpdateDataSet(
        val versionList: List<String>,
        val mediaSourceType: String?
    ) : SettingPanelEvent()

    object ResetSettings : SettingPanelEvent()

    data class OnClick(val settingDataItem: MenuItem) : SettingPanelEvent()

    data class HidePanel(val animation: Boolean) : SettingPanelEvent()
}
