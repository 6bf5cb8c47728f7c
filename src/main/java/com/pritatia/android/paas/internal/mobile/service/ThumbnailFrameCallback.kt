/*
 * Passes each thumbnail bitmap, which may be null, on to the presenter's view; the index argument
 * is not used.
 */
package com.pritatia.android.paas.internal.mobile.service

import android.graphics.Bitmap
import thumbnail.ThumbnailListener

class ThumbnailFrameCallback(
    private val presenter: PaaSPresenterImpl,
) : ThumbnailListener {

    override fun onThumbnailReady(bitmap: Bitmap?, index: Int) {
        presenter.view.updateThumbnailFrame(bitmap)
    }
}
