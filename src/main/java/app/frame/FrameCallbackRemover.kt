package app.frame

class FrameCallbackRemover(
    @JvmField val target: ChannelViewModel,
    callback: ScheduledRunnable
) : (Throwable?) -> Unit {

    @JvmField
    val callback: Runnable = callback

    /**
     * Called with or without a cause; either way the pending callback is removed from the handler.
     */
    override fun invoke(cause: Throwable?) {
        target.handler.removeCallbacks(callback)
    }

}
