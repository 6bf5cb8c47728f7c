package app.network2

import app.base.GuideConstants
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The recommendation log client's interceptor: every request goes out with the app's user agent.
 */
class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", GuideConstants.textA).build())
}
