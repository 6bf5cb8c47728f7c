package com.pritatia.android.ottfs.player.data

import com.google.android.exoplayer2.C
import java.util.UUID

/**
 * DRM systems the player knows, each with the system UUID that ExoPlayer's session managers take.
 * NONE is clear content.
 */
enum class KKSDrmScheme(val value: UUID) {
    WIDEVINE(C.WIDEVINE_UUID),
    PLAYREADY(C.PLAYREADY_UUID),
    CLEARKEY(C.CLEARKEY_UUID),
    NONE(C.UUID_NIL),
}
