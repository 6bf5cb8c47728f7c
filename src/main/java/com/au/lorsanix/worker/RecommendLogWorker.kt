package com.au.lorsanix.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.au.lorsanix.recommend.model.RecommendLogs
import app.network2.ServiceFactory
import app.network2.RecommendManager

class RecommendLogWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    companion object {

        // A new request (and id) on each read, so that every enqueue starts a run.
        private val request get() = OneTimeWorkRequest.Builder(RecommendLogWorker::class.java).build()

        /** Starts a run that sends the queued payloads. */
        fun enqueue(context: Context) {
            WorkManager.getInstance(context).enqueue(request)
        }

        // Payloads waiting to be sent; access is guarded by lock
        val pendingPayloads = mutableListOf<RecommendLogs.Payload>()

        val lock = Any()

    }
    override suspend fun doWork(): Result {
        val logs = RecommendLogs(mutableListOf())
        synchronized(lock) {
            // Each run sends at most 10 payloads. Taking and removing them under the lock keeps
            // concurrent additions from being lost.
            val chunk = pendingPayloads.take(10)
            logs.payload?.addAll(chunk)
            for (item in chunk) {
                pendingPayloads.remove(item)
            }
        }

        // An empty queue ends the run without a network call.
        if (logs.payload.isNullOrEmpty()) return Result.success()

        val manager = RecommendManager()
        val result = manager.sendLogs(logs)
        if (result !is ServiceFactory.ApiResult.Success) {
            // A failed batch goes back to the end of the queue. Because the result is still
            // success, it waits for the next run rather than a WorkManager retry.
            synchronized(lock) { pendingPayloads.addAll(logs.payload.orEmpty()) }
        }

        return Result.success()
    }
}
