package app.network.okhttp

import android.util.Log
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.DataFetcher.DataCallback
import fc.b0_2
import fc.c0_2
import fc.d_2
import fc.e_2
import fc.w_2
import java.io.IOException
import java.io.InputStream
import k3.c_2
import k3.l_2
import v2.h_2

class OkHttpStreamFetcher(val callFactory: d_2.a_2, val glideUrl: h_2) :
	DataFetcher<InputStream>, e_2 {
	var stream: c_2? = null
	var responseBody: c0_2? = null
	var callback: DataCallback<in InputStream>? = null

	/**
	 * cancel() can run on a different thread than loadData(), so the call reference is volatile.
	 */
	@Volatile
	var call: d_2? = null

	override fun getDataClass(): Class<InputStream> {
		return InputStream::class.java
	}

	/**
	 * The stream is closed first. An IOException there is swallowed so the response body still
	 * gets closed.
	 */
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
		callback = null
	}

	override fun cancel() {
		call?.cancel()
	}

	override fun getDataSource(): p2.a_2 {
		return p2.a_2.REMOTE
	}

	override fun loadData(priority: Priority, callback: DataCallback<in InputStream>) {
		val requestBuilder = w_2.a_2()
		requestBuilder.e(glideUrl.d())
		for ((key, value) in glideUrl.b.a()) {
			requestBuilder.c.a(key, value)
		}
		val request = requestBuilder.a()
		// Set before the call is started, because the result handlers read it.
		this.callback = callback

		call = callFactory.b(request)
		call!!.g(this)


	}

	override fun onFailure(call: d_2, e: IOException) {
		Log.isLoggable(TAG, Log.DEBUG)

		callback!!.onLoadFailed(e)
	}

	override fun onResponse(call: d_2, response: b0_2) {
		// Stored before the success check, so cleanup() closes the body on both paths.
		responseBody = response.g
		if (response.d()) {
			l_2.b(responseBody)
			val contentLength: Long = responseBody!!.d()
			stream = c_2(
				responseBody!!.j().T(),
				contentLength
			)
			callback!!.onDataReady(stream)
		} else {
			callback!!.onLoadFailed(
				p2.e_2(
					response.d,
					response.c,
					null
				)
			)
		}
	}

	companion object {
		private const val TAG = "OkHttpFetcher"
	}
}
