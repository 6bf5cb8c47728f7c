/*
 * Wraps the Google Cast framework behind a single object. setup stores a weak reference to the
 * shared CastContext and wires a cast button. Every other call reaches the current CastSession and
 * its RemoteMediaClient through that reference and yields null or false if setup never succeeded
 * or the context was collected. cast packs content identity, credentials, headers and queries into
 * MediaInfo custom data and loads it on the receiver. isSameMedia reads that data back to skip
 * repeat loads. Listeners are stored in a registry keyed by their hashCode so removeListener can
 * find what was created for them.
 */
package com.pritatia.android.caas.player

import android.content.Context
import android.util.Log
import android.view.Menu
import androidx.annotation.IdRes
import androidx.mediarouter.app.MediaRouteButton
import app.player.images.CastListenerRegistry
import app.player.images.CastSessionListener
import app.player.images.CastStatusCallback
import app.player4.getStringOrNull
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.pritatia.android.caas.player.listener.CastEventListener
import com.pritatia.android.paas.player.common.ContentType
import java.lang.ref.WeakReference
import java.util.Locale
import org.json.JSONObject

object CaaS {

    private const val TAG = "CaaS"

    /**
     * Weak so this object does not hold the CastContext alive; lateinit, so every reader checks
     * isInitialized first.
     */
    private lateinit var castContext: WeakReference<CastContext>

    private val listenerRegistry = CastListenerRegistry()

    @JvmStatic
    fun addListener(castEventListener: CastEventListener) {
        val sessionListener = CastSessionListener(castEventListener)
        // Keyed by hashCode, so two listeners with equal hash codes overwrite each other's entry.
        listenerRegistry.sessionListeners[castEventListener.hashCode()] = sessionListener
        getCastContext()?.sessionManager?.addSessionManagerListener(sessionListener, CastSession::class.java)
        // When a session already exists, the remote status callback is registered at once instead
        // of waiting for a session event.
        if (isConnected()) {
            registerCaaSRemoteClientCallback(castEventListener)
        }
    }

    @JvmStatic
    fun cast(
        contentId: String,
        contentType: ContentType,
        licenseId: String?,
        accessToken: String,
        hostURL: String,
        deviceId: String,
        customHeaders: Map<String, String> = mapOf(),
        customQueries: Map<String, String> = mapOf(),
        mediaSource: String? = null
    ) {
        // The same media is not loaded again while the receiver is busy with it
        if (isRemoteIdle() || isSameMedia(
                contentId,
                contentType,
                licenseId,
                mediaSource
            ).not()
        ) {
            // Both itemType here and the comparison in isSameMedia lowercase with the default
            // locale, so they stay comparable. A null licenseId or mediaSource is stored as JSON
            // null rather than left out.
            val jsonObject = JSONObject().apply {
                put("itemType", contentType.name.lowercase(Locale.getDefault()))
                put("licenseId", licenseId ?: JSONObject.NULL)
                put("accessToken", accessToken)
                put("host", hostURL)
                put("deviceId", deviceId)
                put("customHeaders", JSONObject().apply {
                    for ((key, value) in customHeaders) {
                        put(key, value)
                    }
                })
                put("customQuery", JSONObject().apply {
                    for ((key, value) in customQueries) {
                        put(key, value)
                    }
                })
                put("mediaSource", mediaSource ?: JSONObject.NULL)
                put("debugMode", false)
            }

            val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
            // The content id becomes the MediaInfo id, which getContentId later reads back for
            // isSameMedia.
            val mediaInfo = MediaInfo.Builder(contentId)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(metadata)
                .setCustomData(jsonObject)
                .build()

            val castSession = getSessionManager()
            // Without a connected session the call does nothing and reports nothing.
            if (castSession != null && castSession.isConnected) {
                castSession.remoteMediaClient!!.load(
                    MediaLoadRequestData.Builder()
                        .setMediaInfo(mediaInfo)
                        .setAutoplay(true)
                        .build()
                )
            }
        }
    }

    @JvmStatic
    fun endCurrentSession(stopCasting: Boolean) {
        // Does nothing before setup has succeeded.
        getCastContext()?.sessionManager?.endCurrentSession(stopCasting)
    }

    /**
     * Get the connect state
     *
     * @return  is connected.
     */
    @JvmStatic
    fun isConnected(): Boolean {
        return getSessionManager()?.isConnected ?: false
    }

    @JvmStatic
    fun isCasting(): Boolean {
        return if (this::castContext.isInitialized) {
            // True only when the receiver reports a current queue item.
            getCurrentRemoteClient()?.currentItem != null
        } else false
    }

    /**
     * Release the listener.
     *
     * @param castEventListener  CaaS cast session event listener.
     */
    @JvmStatic
    fun removeListener(castEventListener: CastEventListener) {
        // The session listener is removed from the map and from the session manager, and the
        // registry's own removeListener runs in every case.
        val sessionListeners = listenerRegistry.sessionListeners
        val sessionListener = sessionListeners[castEventListener.hashCode()]
        if (sessionListener != null) {
            sessionListeners.remove(castEventListener.hashCode())
            getCastContext()?.sessionManager?.removeSessionManagerListener(sessionListener, CastSession::class.java)
        }
        listenerRegistry.removeListener(castEventListener)
    }

    /**
     * Setup the CastButton using MediaRouteButton.
     *
     * @param context    Context.
     * @param menu       Menu.
     * @param menuItemId Menu item id.
     */
    @JvmStatic
    fun setup(context: Context, menu: Menu, @IdRes menuItemId: Int): Boolean {
        // If getSharedInstance throws, castContext keeps its earlier state. If the button setup
        // throws, the context is already stored but false is still returned.
        return try {
            castContext = WeakReference(CastContext.getSharedInstance(context.applicationContext))
            CastButtonFactory.setUpMediaRouteButton(context, menu, menuItemId)
            true
        } catch (e: Exception) {
            val message = e.message ?: "Failed to initialize CastContext."
            // Both messages depend on another tag's DEBUG level, not on TAG.
            if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
                Log.e(TAG, message)
            }
            if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
                Log.w(
                    TAG,
                    "You must to implement the CastOptionProvider and provide the implementation of OptionsProvider as a metadata in the AndroidManifest.xml."
                )
            }
            false
        }
    }

    /**
     * Setup the CastButton using MediaRouteButton.
     *
     * @param context   Context.
     * @param button    An instance of MediaRouteButton.
     */
    @JvmStatic
    fun setup(context: Context, button: MediaRouteButton): Boolean {
        return try {
            // Same flow as the menu overload, but the given MediaRouteButton is wired directly.
            castContext = WeakReference(CastContext.getSharedInstance(context.applicationContext))
            CastButtonFactory.setUpMediaRouteButton(context, button)
            true
        } catch (e: Exception) {
            val message = e.message ?: "Failed to initialize CastContext."
            if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
                Log.e(TAG, message)
            }
            if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
                Log.w(
                    TAG,
                    "You must to implement the CastOptionProvider and provide the implementation of OptionsProvider as a metadata in the AndroidManifest.xml."
                )
            }
            false
        }
    }

    internal fun getCastContext(): CastContext? {
        // Null before setup or once the weak reference has been cleared.
        return if (this::castContext.isInitialized) castContext.get() else null
    }

    private fun getSessionManager(): CastSession? {
        return getCastContext()?.sessionManager?.currentCastSession
    }

    private fun isRemoteIdle(): Boolean {
        // With no remote client playerState is null, so the result is false and cast falls back to
        // isSameMedia; an UNKNOWN state counts as idle.
        return getCurrentRemoteClient()?.playerState.let { playerState ->
             playerState == MediaStatus.PLAYER_STATE_IDLE || playerState == MediaStatus.PLAYER_STATE_UNKNOWN
        }
    }

    private fun isSameMedia(
        contentId: String,
        contentType: ContentType,
        licenseId: String?,
        mediaSource: String?
    ): Boolean {
        // All four fields must match, and a missing itemType or content id means not the same. For
        // example, the same id and type with a different licenseId makes cast reload.
        return getCustomData()?.let { jsonObject ->
            val itemType = jsonObject.getStringOrNull("itemType") ?: return false
            val itemId = getContentId() ?: return false
            val castLicenseId = jsonObject.getStringOrNull("licenseId")
            val castMediaSource = jsonObject.getStringOrNull("mediaSource")
            itemId == contentId
                    && itemType == contentType.name.lowercase(Locale.getDefault())
                    && castLicenseId == licenseId
                    && castMediaSource == mediaSource
        } ?: false
    }

    internal fun getContentId(): String? {
        // A MediaInfo whose contentId is null yields "" rather than null; null means there is no
        // client or no media info.
        return getCurrentRemoteClient()?.mediaInfo?.let { it.contentId ?: "" }
    }

    internal fun getCurrentRemoteClient(): RemoteMediaClient? {
        return getSessionManager()?.remoteMediaClient
    }

    internal fun getCustomData(): JSONObject? {
        return getCurrentRemoteClient()?.mediaInfo?.customData
    }

    /**
     * Registers on whichever remote client exists at call time, then calls onStatusUpdated right
     * away so the listener sees the current status.
     */
    internal fun registerCaaSRemoteClientCallback(castEventListener: CastEventListener) {
        val statusCallback = CastStatusCallback(castEventListener)
        listenerRegistry.statusCallbacks[castEventListener.hashCode()] = statusCallback
        getCurrentRemoteClient()?.registerCallback(statusCallback)
        statusCallback.onStatusUpdated()
    }

    internal fun unregisterCaaSRemoteClientCallback(castEventListener: CastEventListener) {
        // Delegates to the registry, the same call removeListener makes at its end.
        listenerRegistry.removeListener(castEventListener)
    }

}
