/*
 * The default handler only passes the new media source type to logi.
 */
package com.pritatia.android.paas.player.common.callback

interface MediaSourceTypeCallback {
    fun onMediaSourceTypeChanged(mediaSourceType: String) {
        logi(TAG, "onMediaSourceTypeChanged to:$mediaSourceType")
    }
}
