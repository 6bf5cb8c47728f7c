/*
 * Suspending hook for content changes whose default only logs the new content.
 */
package com.pritatia.android.paas.player.common.callback

import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent

interface PlaybackEventListener {

    /**
     * The nullable result allows an override to report a PaaSErrorEvent; this default returns
     * null.
     */
    suspend fun onContentChanged(content: Content): PaaSErrorEvent? {
        logi(TAG, "onContentChanged: $content")
        return null
    }

}
