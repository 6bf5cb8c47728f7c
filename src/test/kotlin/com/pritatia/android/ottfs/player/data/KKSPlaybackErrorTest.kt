/*
 * Checks how toKKSPlaybackError classifies ExoPlayer failures. A licence request is first sent
 * through HttpMediaDrmCallback to KKSPlayerHelper.portalUrl while an ApiStandIn server runs; the
 * server records the request and answers 403. The resulting MediaDrmCallbackException becomes the
 * cause of a DRM session error. That error and three others, a source IOException, a subtitle
 * decoder error and a general decoder error, are each wrapped in an ExoPlaybackException and
 * mapped to the expected type.
 */
package com.pritatia.android.ottfs.player.data

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.decoder.DecoderException
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallbackException
import com.google.android.exoplayer2.text.SubtitleDecoderException
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import confirmmode.KKSPlayerHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiStandIn
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class KKSPlaybackErrorTest {
    @Test
    fun aSubclassCauseKeepsItsOwnTypeAndALicenceRefusalIsADrmError() {
        // The licence request as the player's DRM session sends it, to the app's licence URL: the stand-in refuses it.
        val server = ApiStandIn().start()
        val refusal = try {
            HttpMediaDrmCallback(KKSPlayerHelper.portalUrl, DefaultHttpDataSource.Factory())
                .executeKeyRequest(C.WIDEVINE_UUID, ExoMediaDrm.KeyRequest(byteArrayOf(1, 2), ""))
            // Reaching this line means the request did not fail, so refusal is null and the !!
            // below fails the test.
            null
        } catch (e: MediaDrmCallbackException) {
            e
        } finally {
            // The server stops in finally, so it is released even when a different exception
            // escapes.
            server.stop()
        }
        assertEquals(1, server.licenceRequests.size)
        assertEquals(403, (refusal!!.cause as HttpDataSource.InvalidResponseCodeException).responseCode)

        fun typeOf(e: ExoPlaybackException) = e.toKKSPlaybackError().type
        assertEquals(KKSPlaybackErrorType.DRM_SESSION, typeOf(ExoPlaybackException.createForSource(DrmSession.DrmSessionException(refusal))))
        assertEquals(KKSPlaybackErrorType.MEDIA_SOURCE, typeOf(ExoPlaybackException.createForSource(IOException("gone"))))
        // SubtitleDecoderException extends DecoderException in ExoPlayer, so for this line and the
        // next to give different types, the subtitle case has to be told apart from the general
        // decoder case.
        assertEquals(KKSPlaybackErrorType.SUBTITLE_DECODER, typeOf(ExoPlaybackException.createForRenderer(SubtitleDecoderException("cue"))))
        assertEquals(KKSPlaybackErrorType.AUDIO_VIDEO_DECODER, typeOf(ExoPlaybackException.createForRenderer(DecoderException("frame"))))
    }
}
