package app.concurrent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opening pages outside the app, and the splash's wait.
 */
object CoroutineDelay {

    /**
     * Opens [url] in a Custom Tab when [useCustomTabs], else in the browser that handles it. A null
     * or empty URL opens nothing. Throws ActivityNotFoundException when nothing can open it.
     */
    @JvmStatic
    @JvmOverloads
    fun openUrl(context: Context, url: String?, useCustomTabs: Boolean = false) {
        if (url.isNullOrEmpty()) return
        val uri = Uri.parse(url)
        if (useCustomTabs) {
            val intent = CustomTabsIntent.Builder().build()
            if (context !is Activity) intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.launchUrl(context, uri)
        } else {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun openExternal(context: Context, url: String?, useCustomTabs: Boolean) = openUrl(context, url, useCustomTabs)

    @JvmStatic
    fun launchUrl(context: Context, url: String?, useCustomTabs: Boolean) = openUrl(context, url, useCustomTabs)

    /** Suspends for [millis] ms. */
    suspend fun delay(millis: Long) = kotlinx.coroutines.delay(millis)
}
