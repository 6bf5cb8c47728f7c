/*
 * Fetches an MPD from mpdUrl with the shared OkHttp client on the AsyncTask background thread,
 * parses it into a MediaPresentationDescription, and collects the Representations of every
 * AdaptationSet in the first Period. Failures are not thrown: reportError logs each one and stores
 * the latest in error. onPostExecute then calls either onSuccess or onError on the main thread.
 * The callback is held weakly, so if it has been collected by then, nothing is reported.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.os.AsyncTask
import android.util.Log
import android.util.Log.getStackTraceString
import com.pritatia.android.ottfs.offline.dash.MediaPresentationDescription
import com.pritatia.android.ottfs.offline.dash.Representation
import logging.LogConfig
import mpd.MpdGlobals
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.ref.WeakReference

class GetRepresentationTask(
    private val mpdUrl: String,
    callback: Callback
) : AsyncTask<String, Unit, Unit>() {

    /**
     * The weak reference lets the callback's owner be collected while the request is still
     * running; onPostExecute checks for null.
     */
    private val callbackRef = WeakReference(callback)
    private val representations = ArrayList<Representation>()
    private var error: Downloader.Error? = null

    interface Callback {
        fun onSuccess(representations: List<Representation>)
        fun onError(error: Downloader.Error)
    }

    override fun doInBackground(vararg params: String) {
        var response: Response? = null
        try {
            response = fetchResponse()

            // Any status outside 200–299, e.g. 404, ends the task with NETWORK_ERROR and includes
            // the code in the message.
            if (!response.isSuccessful) {
                reportError(
                    Downloader.Error(Downloader.Error.TYPE.NETWORK_ERROR, "GetRepresentation $mpdUrl failed, code: ${response.code}")
                )
                return
            }

            val body = response.body
            if (body == null) {
                reportError(
                    Downloader.Error(Downloader.Error.TYPE.NETWORK_ERROR, "GetRepresentation $mpdUrl failed, response body null")
                )
                return
            }

            val mpd = MediaPresentationDescription.create(
                mpdUrl,
                body!!.string()
            )

            // If the MPD has no period or no adaptation set, collectRepresentations records an
            // error and returns an empty list, so onError is the outcome.
            representations.addAll(collectRepresentations(mpd))

        } catch (e: IOException) {
            // Only IOException and IllegalStateException become reported errors; any other
            // exception propagates out of doInBackground.
            reportError(
                Downloader.Error(Downloader.Error.TYPE.IO_EXCEPTION, "GetRepresentation $mpdUrl failed, ${getStackTraceString(e)}")
            )
        } catch (e: IllegalStateException) {
            reportError(
                Downloader.Error(Downloader.Error.TYPE.ILLEGAL_STATE, "GetRepresentation $mpdUrl failed, ${getStackTraceString(e)}")
            )
        } finally {
            // The response is closed on every path to release its connection, and a failure while
            // closing is not reported.
            response?.let {
                try {
                    it.close()
                } catch (e: Exception) {
                    "close failed: ${getStackTraceString(e)}"
                }
            }
        }
    }

    override fun onPostExecute(result: Unit) {
        val callback = callbackRef.get()
        if (callback != null) {
            // Copying error into a local lets the when smart-cast it to non-null.
            val fixedError = error
            when (fixedError) {
                // Success can still carry an empty list, when every AdaptationSet in the first
                // Period has no Representation.
                null -> callback.onSuccess(representations)
                else -> callback.onError(fixedError)
            }
        }
    }

    private fun fetchResponse(): Response =
        MpdGlobals.okHttpClient
            .newCall(
                Request.Builder()
                    .url(mpdUrl)
                    .build()
            )
            .execute()

    private fun collectRepresentations(mpd: MediaPresentationDescription): ArrayList<Representation> {
        val result = ArrayList<Representation>()

        // Only periods[0] is read; later periods contribute nothing.
        when (mpd.periods.size) {
            0 -> reportError(
                Downloader.Error(
                    Downloader.Error.TYPE.MPD_FORMAT_ERROR,
                    "GetRepresentation $mpdUrl failed, period is empty"
                )
            )

            else -> when (mpd.periods[0].adaptationSets.size) {
                0 -> reportError(
                    Downloader.Error(
                        Downloader.Error.TYPE.MPD_FORMAT_ERROR,
                        "GetRepresentation $mpdUrl failed, adaptationSet is empty"
                    )
                )

                else -> mpd.periods[0].adaptationSets.forEach { result.addAll(it.representations) }
            }
        }

        return result
    }

    private fun reportError(desc: Downloader.Error) {
        if (LogConfig.enabled) {
            Log.e(TAG, desc.msg)
        }
        // A later error overwrites an earlier one, so only the last reaches onError.
        error = desc
    }

    companion object {
        private val TAG = GetRepresentationTask::class.java.simpleName
    }
}
