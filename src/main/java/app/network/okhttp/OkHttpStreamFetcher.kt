/*
 * Fetches a Glide URL as an InputStream over OkHttp without blocking. loadData builds a request
 * from the URL and its headers, keeps the callback and enqueues the call with this object as its
 * Callback. onResponse or onFailure then reports back through the stored callback. cleanup closes
 * the stream and body and clears the callback, and cancel aborts the enqueued call.
 */
package app.network.okhttp

import android.util.Log
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.DataFetcher.DataCallback
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.util.ContentLengthInputStream
import com.bumptech.glide.util.Preconditions
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class OkHttpStreamFetcher(val callFactory: Call.Factory, val glideUrl: GlideUrl) :
	DataFetcher<InputStream>, Callback {
	var stream: InputStream? = null
	var responseBody: ResponseBody? = null
	var callback: DataCallback<in InputStream>? = null

	/**
	 * Volatile so that cancel, when run on another thread, sees the call set in loadData.
	 */
	@Volatile
	var call: Call? = null

	override fun getDataClass(): Class<InputStream> {
		return InputStream::class.java
	}

	override fun cleanup() {
		try {
			if (stream != null) {
				stream!!.close()
			}
		} catch (e: IOException) {
			// Ignored
		}
		if (responseBody != null) {
			responseBody!!.close()
		}
		// Clearing the callback means a response that arrives after cleanup reports to no one.
		callback = null
	}

	override fun cancel() {
		call?.cancel()
	}

	override fun getDataSource(): DataSource {
		return DataSource.REMOTE
	}

	override fun loadData(priority: Priority, callback: DataCallback<in InputStream>) {
		val requestBuilder = Request.Builder()
		requestBuilder.url(glideUrl.toStringUrl())
		for ((key, value) in glideUrl.headers) {
			requestBuilder.addHeader(key, value)
		}
		val request = requestBuilder.build()
		this.callback = callback

		call = callFactory.newCall(request)
		call!!.enqueue(this)


	}

	override fun onFailure(call: Call, e: IOException) {
		Log.isLoggable(TAG, Log.DEBUG)

		callback?.onLoadFailed(e)
	}

	override fun onResponse(call: Call, response: Response) {
		// The body is kept even for failed responses so that cleanup can close it.
		responseBody = response.body
		if (response.isSuccessful) {
			Preconditions.checkNotNull(responseBody)
			val contentLength: Long = responseBody!!.contentLength()
			stream = ContentLengthInputStream.obtain(
				responseBody!!.source().inputStream(),
				contentLength
			)
			callback?.onDataReady(stream)
		} else {
			// A non-2xx status such as 404 is reported with its message and code.
			callback?.onLoadFailed(
				HttpException(
					response.message,
					response.code,
					null
				)
			)
		}
	}

	companion object {
		private const val TAG = "OkHttpFetcher"
	}
}
