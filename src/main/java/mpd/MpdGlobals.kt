package mpd

import okhttp3.OkHttpClient

/**
 * The one OkHttp client shared by the MPD and segment downloaders.
 */
object MpdGlobals {
    val okHttpClient: OkHttpClient = OkHttpClient()
}
