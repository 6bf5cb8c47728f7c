package com.pritatia.android.ottfs.offline.downloader

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

/**
 *
 *  HandlerThread with customized post
 */
class DbUpdateThread(name: String) : HandlerThread(name) {
    /**
     * Assigned in onLooperPrepared on this thread after start(). Calling post before then waits
     * for the looper and posts through a handler bound to it.
     */
    @Volatile
    private var handler: DbUpdateHandler? = null

    override fun onLooperPrepared() {
        super.onLooperPrepared()
        handler = DbUpdateHandler(looper)
    }

    fun post(runnable: Runnable) {
        (handler ?: DbUpdateHandler(looper)).post(runnable)
    }

    private class DbUpdateHandler(looper: Looper) : Handler(looper) {
        /**
         * Runnables given to post arrive as the message callback, not here. This branch runs only
         * Runnables sent as msg.obj.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            (msg.obj as? Runnable)?.run()
        }
    }
}
