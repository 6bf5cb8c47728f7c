package com.pritatia.android.paas.internal.mobile.service

import android.graphics.Bitmap
import thumbnail.ThumbnailCallback

class ThumbnailFrameCallback(
    private val presenter: PaaSPresenterImpl,
) : ThumbnailCallback {

    /**
     * The index is ignored, and a null bitmap is passed to the view as is.
     */
    override fun onThumbnailLoaded(bitmap: Bitmap?, index: Int) {
        presenter.view.updateThumbnailFrame(bitmap)
    }
}
