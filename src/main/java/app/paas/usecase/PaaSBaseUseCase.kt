/*
 * Runs a playback session's network steps one at a time and reports each outcome to a listener on
 * the main thread. A caller-facing request is wrapped by queueJob into a lazily started coroutine
 * on the IO scope and added to the job queue, which starts it once nothing else is running. The
 * session helpers call the repository, post a Success or Failure through postResponse, and some of
 * them also throw on failure to end the current step. The shared Job ties every coroutine
 * together, so onRelease can stop queued work, heartbeats and the cached LiveUseCase jobs in one
 * pass.
 */
package app.paas.usecase

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.WorkerThread
import app.paas.usecase.LiveUseCase
import com.pritatia.android.paas.internal.common.api.data.BlackList
import com.pritatia.android.paas.internal.common.api.data.DRMSystemName
import com.pritatia.android.paas.internal.common.api.data.response.PlaybackInfoData
import com.pritatia.android.paas.internal.common.api.data.response.StartSessionData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.player.model.ContentBundle
import app.player.model.Result2
import player.ReFetchTokenAction
import app.data.PlaybackDataRepository
import playback.EndSessionRequest
import playback.HeartbeatRequest
import playback.PlaybackInfoRequest
import playback.SetPositionRequest
import app.paas.usecase.PaaSPlayerListener.PlaybackResult
import app.paas.usecase.PaaSPlayerListener.RequestType
import java.util.concurrent.CancellationException

internal abstract class PaaSBaseUseCase(
    val api: PlaybackDataRepository,
    val key: String,
) : PaaSPlayerListener {

    /**
     * Parent of every coroutine this use case starts; once cancelled, later launches in scope
     * start already cancelled, so an instance is not reused after onRelease.
     */
    val job = Job()
    val scope = CoroutineScope(Dispatchers.IO + job)
    val jobQueue = JobQueue(scope)
    /**
     * Main-thread handler; onRelease removes the heartbeat task from it.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Read by restart, which replays it to the callback instead of fetching again.
     */
    var contentBundle: ContentBundle? = null

    /**
     * Kept so onRelease can remove the running heartbeat task from handler.
     */
    var heartbeatRunnable: SessionTask? = null

    /**
     * When null, posted results are silently dropped.
     */
    var callback: PaaSPlayerListener.Callback? = null

    abstract val logTag: String

    companion object {

        @JvmStatic
        fun resolveDrmSystem(series: String, blackList: BlackList): DRMSystemName {
            // The series is looked up in the blacklist's model list: a listed series gets
            // PLAYREADY, any other gets WIDEVINE.
            val useWideVine = blackList.models.contains(series)
            return if (useWideVine) DRMSystemName.PLAYREADY else DRMSystemName.WIDEVINE
        }
    }

    /**
     * Debug and error lines are written only when debug logging is enabled for "PartyBoy".
     */
    fun d(message: String) {
        if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
            Log.d(logTag, message)
        }
    }

    fun e(message: String) {
        if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
            Log.e(logTag, message)
        }
    }

    override fun onPlaybackEvent(playbackTime: Int, contentId: String, playbackToken: String) {
        // nothing to do by default
    }

    /**
     * Launches on the IO scope and then switches to Main, so callback.onResponse always runs on
     * the main thread; after job is cancelled nothing is delivered.
     */
    fun <T : PlaybackResult> postResponse(result: T) {

        scope.launch {

            withContext(Dispatchers.Main) {

                callback?.onResponse(result)
            }
        }
    }

    /**
     * The scope parameter is only used for the launch; the callers shown here all pass this.scope.
     */
    @WorkerThread
    fun queueJob(scope: CoroutineScope, flag: RequestType, action: suspend () -> Unit) {

        // A step that fails posts its PaaSErrorEvent and throws it: the throw ends that step only,
        // so the scope's Job() stays active for the next start.
        val task: suspend () -> Unit = { LaunchCatchingTask(action).run() }

        // queued jobs are started one after another by the job queue
        val localCoroutine = scope.launch(start = CoroutineStart.LAZY) { task() }

        // With a LAZY start the coroutine does nothing until the job queue starts it, which keeps
        // the steps in the order they were added.
        jobQueue.queue.add(Action(localCoroutine, flag))

        val message = "--- [NEW JOB] $flag, Queue size: ${jobQueue.queue.size} ---"
        d(message)

        // The queue is only kicked off when idle; a running queue picks this job up after the
        // current one ends.
        if (!jobQueue.running) {

            jobQueue.processNextJob()
        }
    }

    override fun fetchPlaybackToken(contentId: String, sn: String?, action: ReFetchTokenAction) {

        val requestType = RequestType.GET_PLAYBACK_TOKEN

        // The token re-fetch goes through the queue, so it waits for any step already running.
        queueJob(scope, requestType) {

            ReFetchPlaybackTokenTask(this, contentId, sn, action).run()
        }
    }

    override fun restart(contentId: String, sn: String?) {

        // With no stored bundle there is nothing to replay: the call logs under tag "PaaS" and
        // returns without queuing anything.
        if (contentBundle == null) {

            if (Log.isLoggable("PartyBoy", Log.DEBUG)) {

                Log.e("PaaS", "Unable to restart userCase, this should not happen")
            }

            return
        }

        val requestType = RequestType.RESTART

        queueJob(scope, requestType) {

            postResponse(
                result = PlaybackResult.Success(contentBundle, requestType))
        }
    }

    /**
     * Calls action, then waits 10_000 ms (10 s), forever; a call that takes 2 s gives roughly one
     * call every 12 s.
     */
    suspend fun runPeriodically(action: suspend () -> Unit) {

        // Cancellation ends the loop and the function returns normally; any other exception from
        // action leaves it and stops the loop.
        try {

            while (true) {

                action()

                delay(10_000)
            }
        } catch (e: CancellationException) {
            // stops together with the scope
        }
    }

    internal suspend fun startPlaybackSession(
        cid: String,
        contentType: String,
        sn: String?,
    ): StartSessionData {

        // On failure the error is logged, posted as a Failure and then thrown, which ends the
        // queued step that called this.
        return when (val result = api.startPlaybackSession(cid, contentType, sn)) {

            is Result2.Success<*> -> result.data as StartSessionData

            is Result2.Failure -> {

                val errorEvent = result.errorEvent
                val loggingMessage = "${RequestType.START_SESSION}: $errorEvent"

                if (Log.isLoggable("PartyBoy", Log.DEBUG)) {

                    Log.e("e", loggingMessage)
                }

                postResponse(PlaybackResult.Failure(errorEvent))

                throw errorEvent
            }
        }
    }

    suspend fun endStartSession(token: String, cid: String, sn: String): Boolean {

        val params = EndSessionRequest(token, cid, sn)

        // The data is cast to Boolean without a check, so any other type fails with
        // ClassCastException.
        return when (val result = api.remoteDataSource.apiClient.execute(params)) {

            is Result2.Success<*> -> result.data as Boolean

            is Result2.Failure -> {

                val errorEvent = result.errorEvent
                val loggingMessage = "${RequestType.STOP_SESSION}: $errorEvent"

                if (Log.isLoggable("PartyBoy", Log.DEBUG)) {

                    Log.e("e", loggingMessage)
                }

                postResponse(PlaybackResult.Failure(errorEvent))

                throw errorEvent
            }
        }
    }

    suspend fun getPlaybackInfo(contentId: String, pk: String, sessionId: String): PlaybackInfoData {

        val params = PlaybackInfoRequest(contentId, pk, sessionId)

        // Same failure path as startPlaybackSession: log, post Failure, throw.
        return when (val result = api.remoteDataSource.apiClient.execute(params)) {

            is Result2.Success<*> -> result.data as PlaybackInfoData

            is Result2.Failure -> {

                val errorEvent = result.errorEvent
                val loggingMessage = "${RequestType.GET_PLAYBACK_INFO}: $errorEvent"

                if (Log.isLoggable("PartyBoy", Log.DEBUG)) {

                    Log.e("e", loggingMessage)
                }

                postResponse(PlaybackResult.Failure(errorEvent))

                throw errorEvent
            }
        }
    }

    suspend fun postHeartbeat(contentId: String, contentType: String, sessionId: String) {

        val params = HeartbeatRequest(contentId, contentType, sessionId)

        // Unlike the session calls, a failed heartbeat is posted but not thrown, so the caller
        // keeps running.
        when (val result = api.remoteDataSource.apiClient.execute(params)) {

            is Result2.Success<*> -> {

                val data = result.data as Boolean

                postResponse(
                    result = PlaybackResult.Success(data, RequestType.POST_HEARTBEAT))
            }

            is Result2.Failure -> {

                val errorEvent = result.errorEvent

                val loggingMessage = "${RequestType.POST_HEARTBEAT}: $errorEvent"

                if (Log.isLoggable("PartyBoy", Log.DEBUG)) {

                    Log.e("e", loggingMessage)
                }

                postResponse(
                    result = PlaybackResult.Failure(errorEvent))
            }
        }
    }

    suspend fun updatePlayedTime(token: String, cid: String, sn: String, time: Int) {

        val params = SetPositionRequest(token, cid, sn, time)

        // Only successes reach the callback, tagged UPDATE_PLAYBACK_TIME.
        when (val result = api.remoteDataSource.apiClient.execute(params)) {

            is Result2.Success<*> -> {

                val data = result.data as Boolean

                postResponse(
                    result = PlaybackResult.Success(data, RequestType.UPDATE_PLAYBACK_TIME))
            }

            is Result2.Failure -> {

                // failures of this update are not reported
            }
        }
    }

    /**
     * The task is stored before run so that onRelease can find it; run is called directly on the
     * calling thread.
     */
    fun runHeartbeat(contentId: String, contentType: String, playbackToken: String) {

        val task = SessionTask(this, contentId, contentType, playbackToken)

        heartbeatRunnable = task

        task.run()
    }

    /**
     * Subclass cleanup runs first, while the scope is still active; then pending steps are
     * dropped, the queue is marked idle, and the shared job is cancelled.
     */
    fun onRelease() {

        onReleaseSubclassImpl()

        heartbeatRunnable?.let {

            handler.removeCallbacks(it)
        }

        jobQueue.queue.clear()
        jobQueue.running = false

        job.cancel()

        // Every LiveUseCase held in the client's cache has its job cancelled too, not only this
        // instance.
        val useCases = api.remoteDataSource.apiClient.useCaseCache

        useCases.forEach {

            val useCase = it.value

            if (useCase is LiveUseCase) {

                useCase.job.cancel()
            }
        }
    }

    abstract fun onReleaseSubclassImpl()

    /**
     * Pairs a queued coroutine with the request type it serves, for the job queue.
     */
    internal data class Action(val job: Job, val flag: RequestType)
}
