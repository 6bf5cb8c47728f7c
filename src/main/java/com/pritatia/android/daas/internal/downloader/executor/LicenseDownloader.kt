/*
 * Fetches and stores a DRM license for offline playback of one episode, using ExoPlayer's DRM
 * session manager in download mode on the shared download worker thread. saveLicense builds a
 * LicenseRequestData from the entity's DRM data and content protections, then posts a
 * LicenseSessionTask. The task builds the session manager, acquires a session and waits for the
 * session listener's key events. The task ends by calling postResult, after which
 * LicenseResultHandler removes it from the tasks map and reports either an error or the token from
 * the DRM custom data. The tasks map, keyed by episode id, holds at most one task per episode.
 */
package com.pritatia.android.daas.internal.downloader.executor

import android.content.Context
import android.os.Handler
import android.util.ArrayMap
import app.download2.DownloadEntity
import app.download3.BaseDownloader
import app.downloader.usecase.DownloadHandlerThread
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.drm.WidevineKeySetIdsUtils
import com.google.android.exoplayer2.drm.setKeySetIdsUtils
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.util.MimeTypes
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.downloader.data.error.DaaSInternalErrorType
import com.pritatia.android.daas.internal.dash.ContentProtection
import com.pritatia.android.daas.internal.utils.KKSLog
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.data.KKSDrmScheme
import com.pritatia.android.ottfs.player.extensions.buildDrmSessionManagerV18
import com.pritatia.android.ottfs.player.extensions.buildKKDRMSessionManager
import com.pritatia.android.ottfs.player.extensions.buildMediaDrmProvider
import java.util.UUID

internal class LicenseDownloader(
    private val context: Context,
    private val workerThread: DownloadHandlerThread,
    callback: Callback,
) : BaseDownloader() {

    /**
     * One handler for every task; its onDownloadFinished reads and edits this downloader's tasks
     * map.
     */
    private val resultHandler = LicenseResultHandler(this, callback)
    /**
     * Holds a task from saveLicense until its result is handled or cancelTask runs; saveLicense
     * checks it to skip an episode that is already in progress.
     */
    private val tasks = ArrayMap<Int, LicenseSessionTask>()
    /**
     * A retried task goes back onto the worker thread after a delay instead of running at once.
     */
    override fun resubmit(runnable: DownloadRunnable) {
        KKSLog.d(TAG, "retryRunnable() ${runnable.entity.episodeId} runnable")
        workerThread.postDelayed(runnable)
    }

    /**
     * One license fetch. It finishes either in run, when the session manager cannot be built or no
     * session is acquired, or later in the session listener, whose events arrive through handler
     * on the worker thread's looper.
     */
    class LicenseSessionTask(
        entity: DownloadEntity,
        private val workerThread: DownloadHandlerThread,
        private val context: Context,
        uiHandler: LicenseResultHandler,
        private val eventDispatcher: EventDispatcher,
        val request: LicenseRequestData,
    ) : DownloadRunnable(entity, uiHandler) {
        private var drmSessionManager: DrmSessionManager? = null
        private var drmSession: DrmSession? = null
        private var drmProvider: ExoMediaDrm.Provider? = null
        /**
         * Returned by createFallbackRunnable, so a fallback for this task does nothing.
         */
        private val idleRunnable: Runnable = NoOpRunnable
        private val handler = Handler(workerThread.looper)
        private val drmInitData = request.drmInitData
        /**
         * Only onDrmKeysLoaded counts as success; restored keys, removed keys and manager errors
         * all end the task with ILLEGAL_STATE_ERROR.
         */
        private val sessionListener = object : DrmSessionEventListener {
            override fun onDrmKeysLoaded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
                fetchCompleted(null)
            }

            override fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
                fetchCompleted(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.ILLEGAL_STATE_ERROR))
            }

            override fun onDrmKeysRemoved(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
                fetchCompleted(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.ILLEGAL_STATE_ERROR))
            }

            override fun onDrmSessionManagerError(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                error: java.lang.Exception,
            ) {
                fetchCompleted(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.ILLEGAL_STATE_ERROR))
            }

            private fun fetchCompleted(e: DaaSErrorEvent.DaaSInternalError?) {
                // Keeps the first error: an error already held is never overwritten, and the null
                // passed on success does not clear it.
                errorEvent = errorEvent ?: e
                errorEvent?.let {
                    KKSLog.e(TAG, "fetchCompleted() with error", it)
                }
                // Session and manager are released before the result is posted, so the result
                // handler gets a task that no longer holds DRM resources.
                releaseSession()
                postResult()
            }

        }

        /**
         * Either field may still be null when building failed, hence the ?. calls; the session is
         * released through the same dispatcher its listener was added to.
         */
        private fun releaseSession() {
            drmSession?.release(eventDispatcher)
            drmSessionManager?.release()
        }

        override fun createFallbackRunnable(): Runnable {
            return idleRunnable
        }

        override fun run() {
            try {
                request.apply {
                    // buildMediaDrmProvider may throw UnsupportedDrmException, which is caught
                    // below; drmSessionManager then stays null.
                    drmProvider = drmData.buildMediaDrmProvider()
                    drmSessionManager = createSessionManager(context, drmProvider)
                }
            } catch (e: UnsupportedDrmException) {
                e.printStackTrace()
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.ILLEGAL_STATE_ERROR))
            }
            // Exits here once the task is finished and releases anything already built. A failure
            // is then posted, last, as in fetchCompleted.
            if (isFinished()) {
                releaseSession()
                if (errorEvent != null) postResult()
                return
            }

            // The listener is registered before acquireSession, so key events from the new session
            // reach it on the worker thread.
            handler.also {
                eventDispatcher.addEventListener(it, sessionListener)
            }
            drmSessionManager?.prepare()
            // The Format carries only drmInitData, which gives the session the scheme UUID and
            // PSSH for the license request.
            drmSession = drmSessionManager?.acquireSession(
                workerThread.looper,
                eventDispatcher,
                Format.Builder().setDrmInitData(drmInitData).build()
            )
            // With no session, there is nothing for the listener to wait on, so the task fails and
            // posts its result here.
            drmSession ?: kotlin.run {
                releaseSession()
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.ILLEGAL_STATE_ERROR))
                postResult()
            }
        }

        internal object NoOpRunnable : Runnable {
            override fun run() {
            }
        }
    }

    /**
     * Unknown episodes are ignored. Removing the task lets a later saveLicense start a new one
     * for the same episode, while the flagged task may still be running.
     */
    fun cancelTask(entity: DownloadEntity) {
        val foundTask = tasks[entity.episodeId]
        foundTask?.let {
            KKSLog.d(TAG, "cancelRunnable() ${it.entity.episodeId} runnable")
            it.cancelled = true
            tasks.remove(it.entity.episodeId)
        }
    }

    fun saveLicense(entity: DownloadEntity, kksDrmData: KKSDrmData) {
        KKSLog.d(TAG, "execute ${entity.episodeId} runnable")
        // A second call for an episode already in tasks only logs, and the first task's result is
        // the one reported.
        if (tasks[entity.episodeId] == null) {
            val requestData = LicenseRequestData(
                kksDrmData,
                entity.contentProtections
            )
            val task = LicenseSessionTask(
                entity,
                workerThread,
                context,
                resultHandler,
                EventDispatcher(),
                requestData
            )
            KKSLog.d(TAG, "executeRunnable() ${task.entity.episodeId} runnable")
            workerThread.post(task)
            tasks[entity.episodeId] = task
        } else {
            KKSLog.i(TAG, "execute() ${entity.episodeId} is downloading.")
        }
    }

    internal class LicenseResultHandler(downloader: LicenseDownloader, private val callback: LicenseDownloader.Callback) :
        DownloadHandler(downloader) {
        private val downloader3 = downloader

        override fun onDownloadFinished(runnable: DownloadRunnable) {
            // Results from any other runnable type are ignored.
            if (runnable !is LicenseSessionTask) {
                return
            }
            val task = downloader3.tasks
            val entity = runnable.entity
            // The entry is removed before the callback, so a callback that calls saveLicense again
            // for this episode starts a new task.
            task.remove(entity.episodeId)
            runnable.errorEvent?.let {
                callback.onError(entity, it)
                return
            }
            // The token is the token_value entry of the DRM custom data, null when that entry is
            // absent; a non-String value there makes the cast throw ClassCastException.
            val tokenValue = runnable.request.drmData.customData["token_value"] as String?
            callback.onSuccess(entity, tokenValue)
        }
    }

    class LicenseRequestData(
        val drmData: KKSDrmData,
        contentProtections: List<ContentProtection>,
    ) {
        /**
         * Only PlayReady and Widevine are handled, here and in createSessionManager; any other
         * scheme throws NoWhenBranchMatchedException.
         */
        val uuid: UUID = when (drmData.scheme) {
            KKSDrmScheme.PLAYREADY -> C.PLAYREADY_UUID
            KKSDrmScheme.WIDEVINE -> C.WIDEVINE_UUID
            else -> throw NoWhenBranchMatchedException()
        }
        /**
         * The PSSH comes from the first content protection of the matching scheme; with none, it
         * is null and the scheme data carries only the UUID, license URL and MP4 mime type.
         */
        val drmInitData: DrmInitData = DrmInitData(
            DrmInitData.SchemeData(
                uuid,
                drmData.serverUrl,
                MimeTypes.VIDEO_MP4,
                contentProtections.run {
                    when(drmData.scheme) {
                        KKSDrmScheme.WIDEVINE -> find { it.isWidevine }?.pssh
                        KKSDrmScheme.PLAYREADY -> find { it.isPlayReady }?.pssh
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            )
        )

        /**
         * Only the PlayReady branch accepts a null provider; the Widevine branch throws
         * NullPointerException without one.
         */
        fun createSessionManager(
            context: Context,
            provider: ExoMediaDrm.Provider?
        ): DrmSessionManager {
            return when (drmData.scheme) {
                KKSDrmScheme.WIDEVINE -> {
                    drmData.buildDrmSessionManagerV18(
                        provider ?: throw NullPointerException(),
                        null
                    )
                        .apply {
                            // MODE_DOWNLOAD makes the session fetch a license to keep for offline
                            // playback; Widevine also gets WidevineKeySetIdsUtils built from the
                            // context.
                            setMode(DefaultDrmSessionManager.MODE_DOWNLOAD, null)
                            setKeySetIdsUtils(WidevineKeySetIdsUtils(context))
                        }
                }

                KKSDrmScheme.PLAYREADY -> {
                    drmData.buildKKDRMSessionManager(context).apply {
                        setMode(DefaultDrmSessionManager.MODE_DOWNLOAD)
                    }
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * The token passed to onSuccess may be null when the DRM data has no token_value.
     */
    interface Callback {
        fun onSuccess(entity: DownloadEntity, token: String?)
        fun onError(entity: DownloadEntity, error: DaaSErrorEvent)
    }

    companion object {
        private const val TAG = "LicenseDownloader"
    }
}
