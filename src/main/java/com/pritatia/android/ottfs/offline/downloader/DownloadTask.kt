/*
 * Fetches offline DRM licenses for download requests, one LicenseFetchRunnable per request.
 * DrmParams turns a request's DRM data and the manifest's content protections into a scheme UUID
 * and DRM init data. The runnable builds a session manager in download mode and acquires a session
 * on the worker thread's looper. Every outcome is posted as a message with what 0 to ResultHandler
 * on the main looper. The handler drops cancelled tasks, removes the request from tasks and
 * reports through DownloadCallback.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.collection.ArrayMap
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.WidevineKeySetIdsUtils
import com.google.android.exoplayer2.drm.setKeySetIdsUtils
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.util.MimeTypes
import com.pritatia.android.ottfs.offline.dash.ContentProtection
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.data.KKSDrmScheme
import com.pritatia.android.ottfs.player.extensions.buildDrmSessionManagerV18
import com.pritatia.android.ottfs.player.extensions.buildKKDRMSessionManager
import com.pritatia.android.ottfs.player.extensions.buildKKDRMSessionManagerClearKey
import com.pritatia.android.ottfs.player.extensions.buildMediaDrmProvider
import entity.DownloadEntity
import java.lang.ref.WeakReference
import java.util.UUID

internal class DownloadTask(
    internal val context: Context,
    internal val workerThread: DbUpdateThread,
    callback: DownloadCallback
) {
    /**
     * In-flight runnables keyed by request id; ResultHandler removes an entry once a non-cancelled
     * result arrives.
     */
    internal val tasks = ArrayMap<Int, LicenseFetchRunnable>()
    /**
     * Created once per DownloadTask and shared by every runnable, so all results are delivered on
     * the main thread.
     */
    internal val handler = ResultHandler(this, callback)

    /**
     * Resolves which DRM system to use and builds the init data the session manager needs to
     * request a license.
     */
    internal class DrmParams constructor(
        drmData: KKSDrmData,
        contentProtections: List<ContentProtection>
    ) {
        val drmData: KKSDrmData
        val uuid: UUID
        val drmInitData: DrmInitData

        init {
            this.drmData = drmData
            // Only PLAYREADY maps to the PlayReady UUID; CLEARKEY and any other scheme fall
            // through to the Widevine UUID.
            uuid = when (drmData.scheme) {
                KKSDrmScheme.PLAYREADY -> C.PLAYREADY_UUID
                else -> C.WIDEVINE_UUID
            }
            // The first matching protection wins. For PLAYREADY with protections [Widevine,
            // PlayReady], the second one's pssh is used. With no match the scheme data carries
            // null pssh bytes.
            val pssh = when (drmData.scheme) {
                KKSDrmScheme.PLAYREADY -> contentProtections.firstOrNull { it.isPlayReady() }
                else -> contentProtections.firstOrNull { it.isWidevine() }
            }
            // A single SchemeData entry, typed as MP4 video, with the license server URL taken
            // from the DRM data.
            drmInitData = DrmInitData(
                DrmInitData.SchemeData(
                    uuid,
                    drmData.serverUrl,
                    MimeTypes.VIDEO_MP4,
                    pssh?.pssh
                )
            )
        }
    }

    /**
     * Builds its session manager at construction, then acquires a download-mode session when run;
     * completion arrives through listener callbacks.
     */
    internal class LicenseFetchRunnable constructor(
        val request: DownloadEntity,
        private val workerThread: DbUpdateThread,
        context: Context,
        uiHandler: ResultHandler,
        val eventDispatcher: DrmSessionEventListener.EventDispatcher,
        drmParams: DrmParams
    ) : Runnable {
        /**
         * Held weakly, so a handler that is gone makes run throw and makes fail skip posting the
         * result.
         */
        private val uiHandler: WeakReference<ResultHandler> = WeakReference(uiHandler)
        private val drmProvider: ExoMediaDrm.Provider?
        val sessionManager: DrmSessionManager
        val drmInitData: DrmInitData
        var session: DrmSession? = null

        /**
         * Volatile because it is set from another thread and read in run and in ResultHandler.
         */
        @Volatile
        var cancelled = false
        /**
         * Stays null on success; ResultHandler picks onError or onSuccess by this field.
         */
        var error: Downloader.Error? = null

        /**
         * Registered in run with the ResultHandler, so these callbacks run on the main looper.
         */
        val listener = object : DrmSessionEventListener {
            // Keeps the first error, releases the DRM resources and posts the result to the UI handler.
            private fun fail(error: Downloader.Error?) {
                // A null argument means success, and it never overwrites an error that was already
                // recorded.
                if (this@LicenseFetchRunnable.error == null && error != null) {
                    this@LicenseFetchRunnable.error = error
                }
                val session = this@LicenseFetchRunnable.session
                session?.release(eventDispatcher)
                sessionManager.release()
                this@LicenseFetchRunnable.uiHandler.get()?.apply {
                    val msg = obtainMessage()
                    msg.what = 0
                    msg.obj = this@LicenseFetchRunnable
                    msg.sendToTarget()
                }
            }

            // Keys loaded means the license fetch is done, so resources are released and a result
            // with no new error is posted.
            override fun onDrmKeysLoaded(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?
            ) {
                fail(null)
            }

            override fun onDrmSessionManagerError(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                error: Exception
            ) {
                fail(
                    Downloader.Error(
                        Downloader.Error.TYPE.ILLEGAL_STATE,
                        error.message ?: "onDrmSessionManagerError() with null error"
                    )
                )
            }

            // Removing or restoring keys is unexpected during a download and is reported as an
            // illegal state.
            override fun onDrmKeysRemoved(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?
            ) {
                fail(
                    Downloader.Error(
                        Downloader.Error.TYPE.ILLEGAL_STATE,
                        "should not invoke onDrmKeysRemoved() while downloading"
                    )
                )
            }

            override fun onDrmKeysRestored(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?
            ) {
                fail(
                    Downloader.Error(
                        Downloader.Error.TYPE.ILLEGAL_STATE,
                        "should not invoke onDrmKeysRestored() while downloading"
                    )
                )
            }
        }

        init {
            val callbackHandler = Handler(workerThread.looper)
            this.drmProvider = drmParams.drmData.buildMediaDrmProvider()
            // PLAYREADY uses its own builder with a context. CLEARKEY and the default Widevine
            // path both need the media DRM provider. All three are switched to MODE_DOWNLOAD.
            val sessionManager = when (drmParams.drmData.scheme) {
                KKSDrmScheme.PLAYREADY -> {
                    drmParams.drmData.buildKKDRMSessionManager(context).apply {
                        this.setMode(DefaultDrmSessionManager.MODE_DOWNLOAD)
                    }
                }
                KKSDrmScheme.CLEARKEY -> {
                    drmParams.drmData.buildKKDRMSessionManagerClearKey(
                        drmProvider!!
                    ).apply {
                        this.setMode(DefaultDrmSessionManager.MODE_DOWNLOAD, null)
                    }
                }
                else -> {
                    drmParams.drmData.buildDrmSessionManagerV18(
                        drmProvider!!,
                        null
                    ).apply {
                        this.setMode(DefaultDrmSessionManager.MODE_DOWNLOAD, null)
                        // Only the Widevine path gets a key-set id helper.
                        this.setKeySetIdsUtils(WidevineKeySetIdsUtils(context))
                    }
                }
            }
            this.sessionManager = sessionManager
            this.drmInitData = drmParams.drmInitData
        }

        override fun run() {
            // A task cancelled before it runs only releases what it holds and posts no result.
            if (cancelled) {
                session?.release(eventDispatcher)
                sessionManager.release()
            } else {
                // Throws if the result handler has already been collected.
                val handler = uiHandler.get() ?: throw NullPointerException()
                eventDispatcher.addEventListener(handler, listener)
                // The manager must be prepared before acquireSession is called.
                sessionManager.prepare()
                // The Format carries only the DRM init data, which is all the manager needs to
                // open a session.
                session = sessionManager.acquireSession(
                    workerThread.looper,
                    eventDispatcher,
                    Format.Builder().setDrmInitData(drmInitData).build()
                )
                // Without a session no DRM events will follow, so the failure is reported directly
                // through the same message path as fail.
                if (session == null) {
                    session?.release(eventDispatcher)
                    sessionManager.release()
                    error = Downloader.Error(
                        Downloader.Error.TYPE.ILLEGAL_STATE,
                        "can not acquire media session"
                    )
                    uiHandler.get()?.apply {
                        val msg = obtainMessage()
                        msg.what = 0
                        msg.obj = this@LicenseFetchRunnable
                        msg.sendToTarget()
                    }
                }
            }
        }
    }

    /**
     * Runs on the main looper and turns posted runnables into DownloadCallback calls.
     */
    internal class ResultHandler(
        private val downloadTask: DownloadTask,
        fetchCallback: DownloadCallback
    ) : Handler(Looper.getMainLooper()) {

        private val callback: DownloadCallback = fetchCallback

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    val task = msg.obj as LicenseFetchRunnable
                    // A cancelled task is not reported and its tasks entry is left untouched.
                    if (task.cancelled) {
                        return
                    }
                    // The entry is removed before the callback, so a callback that starts a new
                    // fetch for the same id is not affected by the removal.
                    downloadTask.tasks.remove(task.request.id)
                    if (task.error != null) {
                        callback.onError(task.request, task.error!!)
                    } else {
                        callback.onSuccess(task.request)
                    }
                }
            }
        }
    }

    /**
     * Invoked on the main thread with the request that finished.
     */
    interface DownloadCallback {
        fun onSuccess(request: DownloadEntity)
        fun onError(request: DownloadEntity, error: Downloader.Error)
    }
}
