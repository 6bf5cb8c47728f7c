package com.pritatia.android.paas.internal.mobile.service

import setting.SettingDataItem

/**
 * Runs after the reload that a media source change triggers. It applies the choice, notifies the
 * client and makes it the default for later loads and casts. item must be a MediaSource, or the
 * casts throw ClassCastException.
 */
class MediaSourceSelectAction(
    private val presenter: PaaSPresenterImpl,
    private val item: SettingDataItem,
) : () -> Unit {

    override fun invoke() {
        val mediaSourceType = (item as SettingDataItem.MediaSource).value
        presenter.playerState.contentManager.mediaSourceType = mediaSourceType
        presenter.paramData.mediaSourceTypeCallback?.onMediaSourceTypeChanged((item as SettingDataItem.MediaSource).value)
        presenter.paramData.defaultMediaSourceType = (item as SettingDataItem.MediaSource).value
    }
}
