package app.downloader.usecase

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

internal class DownloadHandlerThread(name: String?) :
    HandlerThread(name) {
    /**
     * Assigned in onLooperPrepared; calling post before the thread has started and prepared its
     * looper throws.
     */
    private lateinit var handler: MessageHandler

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    // Runs the runnable after a one second delay.
    fun postDelayed(runnable: Runnable?) {
        handler.postDelayed(runnable, 1000L)
    }

    override fun onLooperPrepared() {
        super.onLooperPrepared()
        val looper: Looper = getLooper()
        handler = MessageHandler(looper)
    }

    internal class MessageHandler(looper: Looper?) : Handler(looper!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only messages whose obj is a Runnable run; anything else is ignored.
            val runnable = msg.obj as? Runnable
            runnable?.run()
        }
    }
}
