package app.downloader.usecase

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

internal class DownloadHandlerThread(name: String?) :
    HandlerThread(name) {
    /**
     * Assigned in onLooperPrepared; a post after start() but before then waits for the looper and
     * posts through a handler bound to it.
     */
    @Volatile
    private var handler: MessageHandler? = null

    fun post(runnable: Runnable) {
        (handler ?: MessageHandler(looper)).post(runnable)
    }

    // Runs the runnable after a one second delay.
    fun postDelayed(runnable: Runnable?) {
        (handler ?: MessageHandler(looper)).postDelayed(runnable, 1000L)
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
