/*
 * Manages one DRM session that uses the KKDRM native library for ExoPlayer. The first acquire()
 * loads the library and builds a KKDRMCrypto from the scheme data. It then either treats the keys
 * as present through processDRMInfo or asks for a license. A license challenge is posted to a
 * background HandlerThread, which POSTs it with OkHttp and hands the response bytes to the handler
 * on the constructor's looper. There processLicenseResponse decides whether the session reaches
 * STATE_OPENED_WITH_KEYS. Failures on either thread go through setError, and a reference count
 * pairs acquire with release so the last release tears everything down and tells the manager.
 */
package com.google.android.exoplayer2.drm.kkdrm

import android.media.MediaCodec.CryptoInfo
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.Pair
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DrmInitData.SchemeData
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSession.DrmSessionException
import com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher
import com.google.android.exoplayer2.drm.ExoMediaCrypto
import com.google.android.exoplayer2.util.ConnectionUtil
import com.google.android.exoplayer2.util.CopyOnWriteMultiset
import com.kkbox.video.player.drm.KKDRM
import com.kkbox.video.player.drm.KKDRM.LicenseRequest
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.nio.ByteBuffer
import java.util.UUID

class KKDRMSession constructor(
    private val drmSystemName: String,
    private val contentUrl: String,
    private val releaseCallback: KKDRMSessionManager,
    private val schemeData: SchemeData?,
    private val sessionMode: Int,
    private val requestHeaders: HashMap<String, String>,
    private val queryParams: HashMap<String, String>,
    looper: Looper
) : DrmSession {
    /**
     * Passed to setError when the license server answers with an unsuccessful HTTP code or no
     * body; msg is empty in the status-code case.
     */
    class LicenseRequestNetworkFailed(val code: Int, val msg: String) : Exception()
    /**
     * Carries a processDRMInfo result that is neither 0 nor 1, which acquire treats as fatal.
     */
    class ProcessDRMException(val result: Int) : Exception()

    interface ReleaseCallback {
        fun onSessionReleased(session: KKDRMSession)
    }

    /**
     * With a start value of 1 and the check retryCount <= 3, a failing call runs at most four
     * times: 1→2, 2→3 and 3→4 each retry, and at 4 setError is called.
     */
    private var retryCount: Int = 1
    private var crypto: KKDRMCrypto? = null
    private var error: Exception? = null
    /**
     * Starts released; acquire moves it to OPENED and then to OPENED_WITH_KEYS or ERROR, and
     * setError never moves it out of OPENED_WITH_KEYS.
     */
    private var state: Int = DrmSession.STATE_RELEASED
    private var referenceCount: Int = 0
    /**
     * Runs on the looper given to the constructor, so license processing and the state changes it
     * makes happen there, not on the network thread.
     */
    private val responseHandler: LicenseResponseHandler = LicenseResponseHandler(looper)
    /**
     * Started at construction so the blocking call.execute() in LicenseRequestHandler stays off
     * the caller's looper; release quits it and drops the reference.
     */
    private var handlerThread: HandlerThread? = HandlerThread("DrmRequestHandler").apply { start() }
    private var requestHandler: LicenseRequestHandler? = LicenseRequestHandler(handlerThread!!.looper)
    /**
     * The request whose response is awaited; a response for any other request object is ignored.
     */
    private var licenseRequest: LicenseRequest? = null
    private val eventDispatchers: CopyOnWriteMultiset<EventDispatcher> = CopyOnWriteMultiset()

    inner class LicenseResponseHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what != 1) return
            // The body bytes travel with the request they answer so the identity check below can
            // drop responses that no longer apply.
            val pair = msg.obj as Pair<ByteArray, LicenseRequest>
            val responseData = pair.first
            val request = pair.second
            // Reference equality: only the latest request, and only while the session is open, may
            // install keys, so responses that arrive after release are discarded.
            if ((request !== licenseRequest) || (state != DrmSession.STATE_OPENED && state != DrmSession.STATE_OPENED_WITH_KEYS)) return
            // Cleared before processing, so a second delivery for the same request fails the
            // identity check.
            licenseRequest = null
            try {
                val result = crypto!!.drm.processLicenseResponse(responseData)
                // Only 0 counts as success; any other value leads to setError, which moves an
                // OPENED session to ERROR.
                if (result == 0) {
                    state = DrmSession.STATE_OPENED_WITH_KEYS
                    for (eventDispatcher in eventDispatchers.elementSet()) eventDispatcher.drmKeysLoaded()
                } else {
                    Log.e("KKDRMSession", "processLicenseResponse failed")
                    setError(Exception("ProcessLicenseResponse failed"))
                }
            } catch (e: Exception) {
                Log.e("KKDRMSession", "processLicenseResponse failed")
                e.printStackTrace()
                setError(e)
            }
        }
    }

    inner class LicenseRequestHandler(looper: Looper) : Handler(looper) {
        /**
         * Blocks on the request thread. A successful body is forwarded to responseHandler as
         * message 1 together with its request, while an HTTP failure or a missing body ends in
         * setError.
         */
        private fun executeLicenseRequest(call: Call, request: LicenseRequest) {
            try {
                val response = call.execute()
                if (!response.isSuccessful) {
                    Log.e("KKDRMSession", "response failed: " + response.code)
                    setError(LicenseRequestNetworkFailed(response.code, ""))
                } else {
                    val body = response.body
                    if (body == null) {
                        Log.e("KKDRMSession", "response body null")
                        setError(LicenseRequestNetworkFailed(response.code, "response body is null"))
                    } else {
                        val byteArray: ByteArray = body.bytes()
                        responseHandler.obtainMessage(1, Pair.create(byteArray, request)).sendToTarget()
                    }
                }
            } catch (e: IOException) {
                Log.e("KKDRMSession", "request license failed")
                e.printStackTrace()
                // An IOException whose message is "Canceled" (any case) is not retried; others
                // retry with call.clone() because an OkHttp Call can be executed only once.
                if (!"Canceled".equals(e.message, true) && retryCount <= 3) {
                    e.message
                    retryCount++
                    executeLicenseRequest(call.clone(), request)
                } else setError(e)
            }
        }

        override fun handleMessage(msg: Message) {
            if (msg.what != 1) return
            // The headers come from the native request, fed with the URL-encoded request headers
            // and query parameters.
            val request = msg.obj as LicenseRequest
            val headers = request.headers(encodeParams(requestHeaders), encodeParams(queryParams))
            val builder = Request.Builder()
            builder.url(request.licenseURL)
            val licenseChallage = request.licenseChallage
            val length = licenseChallage.size
            // Sends the whole challenge as the POST body with no media type.
            builder.method("POST", licenseChallage.toRequestBody(null, 0, length))
            for ((key, value) in headers) builder.addHeader(key, value)
            executeLicenseRequest(ConnectionUtil.getOkHttpClient().newCall(builder.build()), request)
        }
    }

    /**
     * Called from both the request thread and the response looper. Every dispatcher is told, but
     * the state becomes ERROR only if keys are not yet loaded, so getError keeps returning null
     * for a session that has keys.
     */
    private fun setError(throwable: Throwable) {
        val drmSessionException = DrmSessionException(throwable)
        error = drmSessionException
        for (eventDispatcher in eventDispatchers.elementSet()) eventDispatcher.drmSessionManagerError(drmSessionException)
        if (state != DrmSession.STATE_OPENED_WITH_KEYS) {
            state = DrmSession.STATE_ERROR
        }
    }

    /**
     * Every call registers the dispatcher and raises the count, but only the call that brings the
     * count to 1 opens the session, and a session in ERROR stays there. With sessionMode 2 a
     * license is always requested. Otherwise a processDRMInfo result of 0 is reported as restored
     * keys, 1 triggers a license request, and any other value is an error.
     */
    override fun acquire(eventDispatcher: EventDispatcher?) {
        if (eventDispatcher != null) {
            eventDispatchers.add(eventDispatcher)
        }
        referenceCount++
        if (referenceCount == 1) {
            if (state == DrmSession.STATE_ERROR) return
            if (crypto == null) {
                try {
                    // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own
                    // catch; on failure the session stays without crypto in ERROR.
                    KKDRM.initNativeLib()
                    KKDRM.initialize(contentUrl, drmSystemName)
                } catch (e: UnsatisfiedLinkError) {
                    e.printStackTrace()
                    setError(e)
                    Log.e("KKDRMSession", "KKDRM load library failed")
                    return
                }
                // schemeData must be non-null here, or the !! throws.
                val crypto = KKDRMCrypto(C.PLAYREADY_UUID, schemeData!!.data)
                this.crypto = crypto
            }
            state = DrmSession.STATE_OPENED
            if (sessionMode == 2) {
                sendLicenseRequest()
            } else {
                val result = crypto!!.drm.processDRMInfo(schemeData!!.data)
                if (result != 0) {
                    if (result != 1) {
                        Log.e("KKDRMSession", "processDRMInfo() failed: " + result)
                        setError(ProcessDRMException(result))
                    } else sendLicenseRequest()
                } else {
                    state = DrmSession.STATE_OPENED_WITH_KEYS
                    for (eventDispatcher1 in eventDispatchers.elementSet()) eventDispatcher1.drmKeysRestored()
                }
            }
        }
    }

    /**
     * processDRMInfo runs before the challenge is built. The request is stored as the awaited one
     * before it is posted, so the response's identity check can match it.
     */
    private fun sendLicenseRequest() {
        val kKDRM = crypto!!.drm
        val data = schemeData!!.data
        kKDRM.processDRMInfo(data)
        val request = crypto!!.drm.getLicenseRequest(encodeParams(queryParams).toByteArray())
        licenseRequest = request
        requestHandler!!.sendMessage(requestHandler!!.obtainMessage(1, request))
    }

    /**
     * Needs crypto, which exists only between a first acquire that got past library loading and
     * the last release.
     */
    fun decryptSample(buffer: ByteBuffer, offset: Int, size: Int, cryptoInfo: CryptoInfo): Int {
        return crypto!!.drm.decryptSample(buffer, offset, size, cryptoInfo)
    }

    override fun getError(): DrmSessionException? {
        // error may hold a value while state is OPENED_WITH_KEYS; it is reported only in ERROR.
        return if (state == DrmSession.STATE_ERROR) error as DrmSessionException? else null
    }

    override fun getMediaCrypto(): ExoMediaCrypto? {
        return crypto
    }

    override fun getOfflineLicenseKeySetId(): ByteArray {
        return ByteArray(0)
    }

    override fun getSchemeUuid(): UUID {
        return C.PLAYREADY_UUID
    }

    override fun getState(): Int {
        return state
    }

    override fun queryKeyStatus(): Map<String, String>? {
        return null
    }

    /**
     * At count zero the state is set to RELEASED before the dispatcher check below. On that last
     * release drmSessionReleased is therefore not sent, while earlier releases of an open session
     * do send it.
     */
    override fun release(eventDispatcher: EventDispatcher?) {
        referenceCount--
        if (referenceCount == 0) {
            state = DrmSession.STATE_RELEASED
            // Pending messages are dropped before the thread quits and the native drm is released,
            // so queued responses never reach a released crypto.
            responseHandler.removeCallbacksAndMessages(null)
            requestHandler!!.removeCallbacksAndMessages(null)
            requestHandler = null
            handlerThread!!.quit()
            handlerThread = null
            error = null
            licenseRequest = null
            val kKDRM = crypto
            if (kKDRM != null) {
                kKDRM.drm.release()
                crypto = null
            }
            releaseCallback.onSessionReleased(this)
        }
        if (eventDispatcher != null) {
            val i = state
            if (i == DrmSession.STATE_OPENED || i == DrmSession.STATE_OPENED_WITH_KEYS) eventDispatcher.drmSessionReleased()
            eventDispatchers.remove(eventDispatcher)
        }
    }

    companion object {
        @JvmStatic
        fun encodeParams(map: HashMap<String, String>): String {
            val builder = StringBuilder()
            for ((key, value) in map) builder.append(Uri.encode(key)).append("=").append(Uri.encode(value)).append("&")
            if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
            }
            return builder.toString()
        }
    }
}
