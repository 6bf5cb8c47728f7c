package com.google.android.exoplayer2.drm.kkdrm

import android.content.Context
import android.os.Looper
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaCrypto
import java.util.UUID

/**
 * Opens KKDRMSessions for PlayReady content. Each session takes the format's scheme data for uuid,
 * and its licence request carries requestHeaders and queryParams. With multiSession false, one
 * session is shared by every acquire until it is released.
 */
class KKDRMSessionManager(
    private val context: Context,
    private val serverUrl: String,
    private val uuid: UUID,
    private val requestHeaders: HashMap<String, String>,
    private val queryParams: HashMap<String, String>,
    private val multiSession: Boolean,
) : DrmSessionManager, KKDRMSession.ReleaseCallback {
    private var mode = DefaultDrmSessionManager.MODE_PLAYBACK
    private val sessions = ArrayList<KKDRMSession>()

    /**
     * DefaultDrmSessionManager's modes: MODE_DOWNLOAD always asks for a licence.
     */
    fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun acquireSession(playbackLooper: Looper, eventDispatcher: EventDispatcher?, format: Format): DrmSession? {
        val drmInitData = format.drmInitData ?: return null
        val schemeData = (0 until drmInitData.schemeDataCount).map { drmInitData.get(it) }.firstOrNull { it.matches(uuid) }
        val session = sessions.firstOrNull()?.takeIf { !multiSession }
            ?: KKDRMSession("PlayReady", serverUrl, this, schemeData, mode, requestHeaders, queryParams, playbackLooper)
                .also { sessions.add(it) }
        session.acquire(eventDispatcher)
        return session
    }

    override fun getExoMediaCryptoType(format: Format): Class<out ExoMediaCrypto>? =
        if (format.drmInitData != null) KKDRMCrypto::class.java else null

    override fun onSessionReleased(session: KKDRMSession) {
        sessions.remove(session)
    }
}
