package app.analytics

import app.api.ApiManager
import app.api.ApiService.ApiClient
import com.au.lorsanix.api.model.Logging
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Posts the log of each event that has one to the app's log API (ApiService.postVideoLog), one log a call. A failed
 * post is dropped, as the Firebase events are.
 */
object VideoLogTracker : EventTracker, Callback<Void> {
    private val service by lazy { ApiManager().service }

    override fun track(event: ScreenEvent) {
        event.log?.let { send(it) }
    }

    override fun track(event: AnalyticsEvent2) {
        event.log?.let { send(it) }
    }

    private fun send(log: Logging.Log) {
        service.postVideoLog(ApiClient.apiKey, Logging.Request(listOf(log))).enqueue(this)
    }

    override fun onResponse(call: Call<Void>, response: Response<Void>) {}

    override fun onFailure(call: Call<Void>, t: Throwable) {}
}
