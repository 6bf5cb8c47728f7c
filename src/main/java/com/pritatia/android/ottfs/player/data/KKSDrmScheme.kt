package com.pritatia.android.ottfs.player.data

import com.google.android.exoplayer2.C
import java.util.UUID

/**
 * DRM system of a stream; [value] is the system's UUID as ExoPlayer names it.
 */
enum class KKSDrmScheme(val value: UUID) {
    NONE(C.UUID_NIL),
    WIDEVINE(C.WIDEVINE_UUID),
    PLAYREADY(C.PLAYREADY_UUID),
    CLEARKEY(C.CLEARKEY_UUID)
}
