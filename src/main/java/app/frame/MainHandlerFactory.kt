/*
 * Builds a main-thread Handler by reflectively calling the static Handler.createAsync. The
 * object's initializer tries this once on the main looper, wraps the handler as a coroutine
 * dispatcher, keeps no reference to it, and swallows any failure.
 */
package app.frame

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlerFactory {

    init {
        runCatching { createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
    }

    @Volatile
    private var choreographer: Choreographer? = null


    @VisibleForTesting
    @JvmStatic
    fun createMainHandler(mainLooper: Looper): Handler {
        val createAsyncMethod =
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        // The receiver is null because createAsync is static; a missing method or a failed call
        // throws, which runCatching absorbs in the initializer.
        val invoke = createAsyncMethod.invoke(null, mainLooper)
        return invoke as Handler
    }
}
