package com.pritatia.android.paas.internal.mobile.service

import app.player.menu.MenuItem

/**
 * Runs after the reload that a media source change triggers. It applies the choice, notifies the
 * client and makes it the default for later loads and casts. item must be a MediaSourceItem, or the
 * casts throw ClassCastException.
 */
class MediaSourceSelectAction(
    private val presenter: PaaSPresenterImpl,
    private val item: MenuItem,
) : () -> Unit {

    override fun invoke() {
        val mediaSourceType = (item as MenuItem.MediaSourceItem).mediaSourceType
        presenter.playerState.mediaSourceType = mediaSourceType
        presenter.paramData.mediaSourceTypeCallback?.onMediaSourceTypeChanged(mediaSourceType)
        presenter.paramData.defaultMediaSourceType = mediaSourceType
    }
}
