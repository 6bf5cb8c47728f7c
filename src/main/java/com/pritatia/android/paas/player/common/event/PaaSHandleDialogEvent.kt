/*
 * Models what a dialog reports back: a confirmed menu item, a dismissal, replacement setting
 * items, or a request to play the default quality.
 */
package com.pritatia.android.paas.player.common.event

import app.player.menu.MenuItem
import app.player.model.SettingItem

sealed class PaaSHandleDialogEvent {
    data class OnSettingConfirm(val data: MenuItem) : PaaSHandleDialogEvent()
    object OnSettingMenuDismiss : PaaSHandleDialogEvent()
    data class UpdateSettings(val data: List<SettingItem>) : PaaSHandleDialogEvent()
    object PlayDefaultQuality : PaaSHandleDialogEvent()
}
