package com.pritatia.android.ottfs.module.api.log

import com.pritatia.android.ottfs.module.api.graphql.GQAPIBase
import okhttp3.Interceptor
import okhttp3.Response

object LogInterceptorFunction: (Interceptor.Chain) -> Response {
    override fun invoke(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // This block runs only when the response has a body. The timing line below is logged either
        // way.
        response.body?.source()?.run {
            request(Int.MAX_VALUE.toLong())

            // KKSLog.d discards the message, but its arguments are still built, so
            // requestBodyToString and the response-side calls still run.
            KKSLog.d(GQAPIBase.TAG, "\n" +
                    "[Request]: ${request.url}, ${request.headers}, ${request.method}, ${LogUtils.requestBodyToString(request.body)}")

            KKSLog.d(GQAPIBase.TAG, "[Response]: ${response.code}, ${response.headers}, ${response.message}, ${buffer.clone().readUtf8()}" + "\n\n")
        }

        // Same subtraction as Timestamp: sent 1000 and received 1250 log 250ms.
        KKSLog.d(GQAPIBase.TAG, "sent: ${response.sentRequestAtMillis}ms, receive: ${response.receivedResponseAtMillis}ms => ${response.receivedResponseAtMillis - response.sentRequestAtMillis}ms")
        return response
    }
}
