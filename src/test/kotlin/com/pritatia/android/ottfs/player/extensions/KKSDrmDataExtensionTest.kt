/*
 * Checks the DRM setup helpers on KKSDrmData. drmData builds data for a scheme with a fixed
 * licence URL, a default header and optional custom data. ClearKey gets the framework's default
 * MediaDrm provider while PlayReady gets none, and a ClearKey session manager built with only a
 * key fails with an instantiation error. A PlayReady session manager built for the app acquires a
 * session for an H.264 format carrying PlayReady init data; without the native library that
 * session is in error, and release moves it to released.
 */
package com.pritatia.android.ottfs.player.extensions

import android.app.Application
import android.os.Looper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.util.MimeTypes
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.data.KKSDrmScheme
import com.pritatia.android.ottfs.player.header.DefaultDrmLicenseHeader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KKSDrmDataExtensionTest {
    private fun drmData(scheme: KKSDrmScheme, customData: Map<String, String> = emptyMap()) =
        KKSDrmData(scheme, "https://licence.invalid/", DefaultDrmLicenseHeader(), hashMapOf(), HashMap(customData))

    @Test
    fun clearKeyNeedsBothKeyAndKeyId() {
        assertSame(FrameworkMediaDrm.DEFAULT_PROVIDER, drmData(KKSDrmScheme.CLEARKEY).buildMediaDrmProvider())
        assertNull(drmData(KKSDrmScheme.PLAYREADY).buildMediaDrmProvider())
        val error = runCatching {
            // The custom data holds a key but no keyId, which is what makes this build fail.
            drmData(KKSDrmScheme.CLEARKEY, mapOf("key" to "a2V5")).buildKKDRMSessionManagerClearKey(FrameworkMediaDrm.DEFAULT_PROVIDER)
        }.exceptionOrNull()
        assertTrue(error is UnsupportedDrmException)
        assertEquals(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, (error as UnsupportedDrmException).reason)
    }

    @Test
    fun playReadySessionWithoutTheNativeLibraryEndsInError() {
        val manager = drmData(KKSDrmScheme.PLAYREADY).buildKKDRMSessionManager(RuntimeEnvironment.getApplication())
        val format = Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264)
            .setDrmInitData(DrmInitData(DrmInitData.SchemeData(C.PLAYREADY_UUID, MimeTypes.VIDEO_MP4, byteArrayOf(1, 2))))
            .build()
        val session = manager.acquireSession(Looper.getMainLooper(), null, format)!!
        // Acquiring does not throw; the failure is reported through the session's state and error.
        assertEquals(DrmSession.STATE_ERROR, session.state)
        assertTrue(session.error!!.cause is UnsatisfiedLinkError)
        session.release(null)
        assertEquals(DrmSession.STATE_RELEASED, session.state)
    }
}
