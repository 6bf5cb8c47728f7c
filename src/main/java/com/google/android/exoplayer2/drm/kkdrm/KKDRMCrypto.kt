package com.google.android.exoplayer2.drm.kkdrm

import com.google.android.exoplayer2.drm.ExoMediaCrypto
import com.kkbox.video.player.drm.KKDRM
import java.util.UUID

/**
 * The media crypto of a KKDRM session: the DRM system's UUID, the scheme's init data and the native
 * KKDRM instance that processes licences and decrypts samples.
 */
class KKDRMCrypto(val uuid: UUID, val initData: ByteArray?) : ExoMediaCrypto {
    val drm: KKDRM = KKDRM()
}
