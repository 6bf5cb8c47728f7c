package download2

import android.content.Context
import android.util.Log

import app.download.DownloadManager2

import app.download.api.CompleteDownloadRequest
import app.download.api.CreateDownloadRequest
import app.download.api.GetDownloadInfoRequest
import app.download.api.GetDownloadTokenRequest

import com.google.android.gms.internal.pal.a8_2
import com.google.android.gms.internal.pal.e8_2
import com.google.android.gms.internal.pal.q9_2
import com.google.android.gms.internal.pal.ua_2
import com.google.android.gms.internal.pal.wa_2
import com.pritatia.android.daas.internal.downloader.repository.DownloadDataSource
import app.download.api.BaseDownloadRequest

import sync.SyncDownloadRequest

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.concurrent.atomic.AtomicInteger

import remote.DownloadRequestSink
import remote.ServiceClient
import remote.ServiceProxy
import remote.TaskResultBinder

import com.google.android.gms.tasks.TaskCompletionSource

import com.pritatia.android.daas.downloader.data.ApiResponse

/**
 * Data source for the download apis. The same class also serves as a cross-process
 * file lock and as a remote call, depending on which constructor created it.
 */
class RestfulDownloadSource(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : DownloadDataSource, DownloadRequestSink, q9_2 {

    /**
     * Only instances built here have a DownloadManager2 in first; every restful method and cancel
     * cast first to it and throw ClassCastException on any other instance. The download roles never
     * read second, so it stays empty.
     */
    internal constructor(manager: DownloadManager2) : this(manager, null)

    constructor() : this(AtomicInteger(), AtomicInteger())

    constructor(source: ua_2) : this(source, null)

    constructor(source: wa_2) : this(null, source)

    override fun syncDownloadsRestful(request: SyncDownloadRequest, callback: (ApiResponse<*>) -> Unit) {
        // Sync requests are queued under the key "-1", the same key cancelSyncDownloads clears, so
        // both must change together.
        val ownerId = -1
        val downloadItemId = ownerId.toString()
        val req = app.download.api.SyncDownloadRequest(request)
        (first as DownloadManager2).enqueue(downloadItemId, req, callback)
    }

    override fun fetchDownloadTokenRestful(
        downloadItemId: String,
        licenseId: String,
        callback: (ApiResponse<*>) -> Unit
    ) {
        val req = GetDownloadTokenRequest(downloadItemId, licenseId)
        (first as DownloadManager2).enqueue(downloadItemId, req, callback)
    }

    override fun createDownloadRestful(
        downloadItemId: String,
        downloadToken: String,
        callback: (ApiResponse<*>) -> Unit
    ) {
        val req = CreateDownloadRequest(downloadItemId, downloadToken)
        (first as DownloadManager2).enqueue(downloadItemId, req, callback)
    }

    override fun getDownloadInfo(downloadItemId: String, callback: (ApiResponse<*>) -> Unit) {
        val req = GetDownloadInfoRequest(downloadItemId)
        (first as DownloadManager2).enqueue(downloadItemId, req, callback)
    }

    override fun completeDownloadRestful(
        downloadItemId: String,
        downloadToken: String,
        callback: (ApiResponse<*>) -> Unit
    ) {
        val req = CompleteDownloadRequest(downloadItemId, downloadToken)
        (first as DownloadManager2).enqueue(downloadItemId, req, callback)
    }

    /**
     * Cancels the group keyed "-1", which holds every call queued by syncDownloadsRestful.
     */
    override fun cancelSyncDownloads() = cancel(-1)

    companion object {
        private const val LOCKFILE_NAME = "generatefid.lock"

        /**
         * Creates the lock file in the app's files dir and locks it across processes.
         * Returns null if the file could not be opened or locked.
         */
        @JvmStatic
        fun acquireLock(context: Context): RestfulDownloadSource? {
            var fileChannel: FileChannel? = null
            var lock: FileLock? = null
            try {
                // get a handle to the channel
                val file = File(context.filesDir, LOCKFILE_NAME)
                // Mode "rw" creates the file if it does not exist yet. The file is never deleted;
                // only the lock on it is released.
                val randomAccessFile = RandomAccessFile(file, "rw")
                fileChannel = randomAccessFile.channel

                // get the lock (this might block)
                lock = fileChannel.lock()

                // Note there's no exception, so we've created the resources - return
                return RestfulDownloadSource(fileChannel, lock)
            } catch (e: IOException) { // IOException - either when opening the file, or when locking it
                Log.e(LOG_TAG, "encountered error while creating and acquiring the lock, ignoring", e)
            } catch (e: Error) {
                Log.e(LOG_TAG, "encountered error while creating and acquiring the lock, ignoring", e)
            } catch (e: OverlappingFileLockException) {
                Log.e(LOG_TAG, "encountered error while creating and acquiring the lock, ignoring", e)
            }
            // If we got here, we might have a lock object and/or a file channel, either or both of which
            // might still be null. Those (if not null) need to be cleaned up; errors while doing so are ignored.
            if (lock != null) {
                try {
                    lock.release()
                } catch (e: IOException) {
                    // ignored
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close()
                } catch (e: IOException) {
                    // ignored
                }
            }

            // We're ignoring faults, so return null: the caller proceeds but just does not lock.
            return null
        }

        private const val LOG_TAG = "CrossProcessLock"
    }

    override fun cancel(groupId: Int) {
        val manager = first as DownloadManager2
        val id = groupId.toString()
        // A missing key yields null, so nothing is cancelled, and the remove below does nothing.
        val calls: List<BaseDownloadRequest<*>>? = manager.pendingCalls[id]
        if (calls != null) {
            for (call in calls) {
                call.cancel()
            }
        }
        manager.pendingCalls.remove(id)
    }

    /**
     * Valid only on an instance returned by acquireLock, where first is the channel and second the
     * lock. The lock is released before the channel closes, and an IOException from either step is
     * only logged.
     */
    fun lockMethod() {
        try {
            // This method should only be called if "acquireLock" has succeeded
            (second as FileLock).release()
            (first as FileChannel).close()
        } catch (e: IOException) { // IOException when closing the file or releasing the lock
            Log.e(LOG_TAG, "encountered error while releasing, ignoring", e)
        }
    }

    override fun accept(
        service: Any?,
        listener: Any?
    ) {
        // second must hold the scope array, so this works only on instances created with one.
        val scopes = second as Array<String>
        // Get a reference to our typed service.
        val biService = (service as ServiceClient).service as ServiceProxy

        // Populate a parcel with the callback binder and the string array
        val obj = TaskResultBinder(listener as TaskCompletionSource<Any?>)
        // The callback binder is written before the string array, and the receiving side must read
        // them in that order.
        val param = biService.obtainParcel()
        param.writeStrongBinder(obj)
        param.writeStringArray(scopes)

        // Do the ipc call itself
        biService.sendTransaction(5, param)
    }

    /**
     * Valid only when first is an e8_2 and second an a8_2.
     */
    override fun zza(): Any? {
        val e8 = first as e8_2
        return (second as a8_2).c(e8.e)
    }
}
