/*
 * When called with any cause, including null, removes the held runnable's pending posts from the
 * target handler.
 */
package app.frame

import android.os.Handler

class FrameCallbackRemover(
    @JvmField val target: Handler,
    callback: Runnable
) : (Throwable?) -> Unit {

    @JvmField
    val callback: Runnable = callback

    override fun invoke(cause: Throwable?) {
        target.removeCallbacks(callback)
    }

}
