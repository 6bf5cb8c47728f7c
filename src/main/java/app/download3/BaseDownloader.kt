/*
 * Carries each download item through a retry loop. The item records any failure, and postResult
 * runs its fallback on failure and then sends the item itself to a main-looper handler. The
 * handler drops cancelled items, passes failed items with retries left to resubmit, and reports
 * the rest through onDownloadFinished. The same instance therefore keeps its error and its counter
 * across attempts.
 */
package app.download3

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.download2.DownloadEntity
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.internal.utils.KKSLog
import java.lang.ref.WeakReference

abstract class BaseDownloader {

    abstract class DownloadHandler(val downloader: BaseDownloader) : Handler(Looper.getMainLooper()) {

        final override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    val r = msg.obj as DownloadRunnable
                    // A cancelled item is dropped here, so onDownloadFinished is never called for
                    // it.
                    if (r.cancelled) {
                        return
                    }
                    // 失敗していてリトライ回数が残っていれば再投入する
                    if (r.errorEvent != null && r.retriesLeft > 0) {
                        r.retriesLeft--
                        r.errorEvent = null
                        downloader.resubmit(r)
                        return
                    }
                    // With MAX_RETRIES at 3, an item that fails and posts every time is
                    // resubmitted three times and reaches this call on its fourth failure with
                    // errorEvent still set.
                    onDownloadFinished(r)
                }
            }
        }

        abstract fun onDownloadFinished(r: DownloadRunnable)
    }

    abstract class DownloadRunnable(
        val entity: DownloadEntity,
        uiHandler: DownloadHandler
    ) : Runnable {

        val uiHandler: WeakReference<DownloadHandler> = WeakReference(uiHandler)

        @Volatile
        var cancelled = false
        var errorEvent: DaaSErrorEvent? = null
        var retriesLeft = MAX_RETRIES

        fun handleFailed(errorEvent: DaaSErrorEvent?) {
            KKSLog.e("a", "handleFailed()", errorEvent)
            this.errorEvent = errorEvent
        }

        fun isFinished(): Boolean {
            return cancelled || errorEvent != null
        }

        abstract fun createFallbackRunnable(): Runnable

        fun postResult() {
            // The fallback runs synchronously on the calling thread on every failed attempt,
            // including attempts the handler will then retry.
            if (errorEvent != null) {
                createFallbackRunnable().run()
            }
            uiHandler.get()?.also {
                val m = it.obtainMessage()
                m.what = 0
                m.obj = this
                m.sendToTarget()
            }
        }

        companion object {
            private const val MAX_RETRIES = 3
        }
    }

    abstract fun resubmit(r: DownloadRunnable)
}
