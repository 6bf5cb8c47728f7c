/*
 * Turns callback-based data-source requests into suspend functions and runs background jobs keyed
 * by episode id. fetchDownloadToken, createDownload and completeDownloadRestful each hand a
 * callback to dataSource, then resume the coroutine with the cast response data or throw the
 * response's error event. launchJob keeps one job per episode id in jobs. It cancels any earlier
 * job for that id, runs onStart on the IO scope, then delivers the result on the main thread and
 * drops the entry. buildDrmData separately assembles the DRM data needed to request a license with
 * a download token.
 */
package app.downloader.usecase

import app.download.DownloadConfig
import com.pritatia.android.daas.downloader.data.DrmScheme
import com.pritatia.android.daas.downloader.data.ApiResponse
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.internal.api.response.DownloadResponse
import com.pritatia.android.daas.internal.api.response.GetDownloadTokenResponse
import com.pritatia.android.daas.internal.dash.ResponseConverter
import com.pritatia.android.daas.internal.downloader.repository.DownloadDataSource
import com.pritatia.android.daas.internal.utils.InjectorUtil
import com.pritatia.android.daas.internal.utils.KKSLog
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.header.DefaultDrmLicenseHeader
import download2.BehaviorCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * downloadSource supplies the data source, and every request in this class goes through its
 * dataSource cast to DownloadDataSource.
 */
class DownloadUseCase(private val downloadSource: BehaviorCallback,
                      internal val label: String,
                      internal val responseConverter: ResponseConverter) {
    /**
     * The getter reads and casts on each access rather than caching the data source.
     */
    internal val dataSource: DownloadDataSource
        get() = downloadSource.dataSource as DownloadDataSource

    /**
     * SupervisorJob stops one failed job from cancelling the scope and the jobs for other
     * episodes, and the work runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Maps an episode id to its in-flight launchJob job, so that a new launch or cancelJob can
     * cancel it.
     */
    private val jobs = hashMapOf<Int, Job>()
    
    companion object {
        @JvmStatic
        fun buildDrmData(
            drmScheme: DrmScheme,
            licenseServerUrl: String,
            token: String,
        ): KKSDrmData =
            KKSDrmData(
                drmScheme.toPlayerDrmScheme(),
                licenseServerUrl,
                DefaultDrmLicenseHeader(),
                DownloadConfig.customHeaders,
                hashMapOf("token_type" to "download",
                          "token_value" to token).apply {
                    // The security-level entry is added only when InjectorUtil reports a non-null
                    // level, while token_type and token_value are always sent.
                    InjectorUtil.widevineSecurityLevel?.let {
                        put("widevine_security_level", it)
                    }
                },
            )
    }
    
    /**
     * Suspends until the callback fires, with the ids sent as strings. An ApiResponse.Error
     * resumes with its error event as the thrown exception, which completeDownloadContinuation
     * catches as DaaSErrorEvent.
     */
    suspend fun fetchDownloadToken(episodeId: Int, objectId: Int): GetDownloadTokenResponse =
        suspendCancellableCoroutine { cont ->
            dataSource.fetchDownloadTokenRestful(
                episodeId.toString(),
                objectId.toString(),
            ) { response ->
                when (response) {
                    is ApiResponse.Success -> {
                        KKSLog.d("g", (response.data as GetDownloadTokenResponse).toString())
                        cont.resume(response.data as GetDownloadTokenResponse)
                    }
                    is ApiResponse.Error -> {
                        KKSLog.e("g", response.errorEvent.toString())
                        cont.resumeWithException(response.errorEvent)
                    }
                }
            }
        }
    
    /**
     * Follows the same callback-to-suspend pattern as fetchDownloadToken and completes the
     * download of episode id with the given token.
     */
    suspend fun completeDownloadRestful(id: Int, token: String): DownloadResponse =
        suspendCancellableCoroutine { cont ->
            dataSource.completeDownloadRestful(
                id.toString(),
                token,
            ) { response ->
                when (response) {
                    is ApiResponse.Success -> {
                        KKSLog.d("g", (response.data as DownloadResponse).toString())
                        cont.resume(response.data as DownloadResponse)
                    }
                    is ApiResponse.Error -> {
                        KKSLog.e("g", response.errorEvent.toString())
                        cont.resumeWithException(response.errorEvent)
                    }
                }
            }
        }
    
    /**
     * If no job is recorded for the episode, only the data source's cancel runs.
     */
    fun cancelJob(episodeId: Int) {
        jobs[episodeId]?.cancel()
        jobs.remove(episodeId)
        
        dataSource.cancel(episodeId)
    }
    
    // Runs onStart in the background scope and hands its result to onComplete on the main thread.
    fun <T : Result<*>> launchJob(episodeId: Int,
                                onComplete: (Result<*>) -> Unit,
                                onStart: suspend () -> T) {
        // Cancelling first replaces any earlier job for this episode, so jobs tracks only the
        // newest launch.
        cancelJob(episodeId)
        jobs[episodeId] = scope.launch {
            val result = onStart()
            withContext(Dispatchers.Main) {
                onComplete(result)
                // The entry is removed only after onComplete has run on the main thread.
                jobs.remove(episodeId)
            }
        }
    }
    
    /**
     * Creates a download for objectId using an already fetched download token, with the same
     * suspend bridge as the other requests.
     */
    suspend fun createDownload(objectId: Int, downloadToken: String): DownloadResponse =
        suspendCancellableCoroutine { cont ->
            dataSource.createDownloadRestful(
                objectId.toString(),
                downloadToken,
            ) { response ->
                when (response) {
                    is ApiResponse.Success -> {
                        KKSLog.d("g", (response.data as DownloadResponse).toString())
                        cont.resume(response.data as DownloadResponse)
                    }
                    is ApiResponse.Error -> {
                        KKSLog.e("g", response.errorEvent.toString())
                        cont.resumeWithException(response.errorEvent)
                    }
                }
            }
        }
    
    /**
     * Success carries the value, and Error carries the DaaSErrorEvent from a failed request;
     * because Error uses Nothing, it fits any Result<T>.
     */
    sealed class Result<out T> {
        data class Success<T>(val value: T) : app.downloader.usecase.DownloadUseCase.Result<T>()
        data class Error(val value: DaaSErrorEvent) : app.downloader.usecase.DownloadUseCase.Result<Nothing>()
    }
}
