/*
 * Holds an optional Content and its PlaybackInfoData together; both default to null.
 */
package app.player.model

import com.pritatia.android.paas.internal.common.api.data.response.PlaybackInfoData
import com.pritatia.android.paas.player.common.data.Content

data class PreloadContent(val content: Content? =null, val playbackInfo: PlaybackInfoData? =null)
