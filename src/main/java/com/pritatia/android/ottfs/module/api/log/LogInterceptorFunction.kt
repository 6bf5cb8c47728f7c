package com.pritatia.android.ottfs.module.api.log

import com.pritatia.android.ottfs.module.api.graphql.GQAPIBase
import fc.b0_2
import fc.s_2

object LogInterceptorFunction: (s_2.a_2) -> b0_2 {
    override fun invoke(chain: s_2.a_2): b0_2 {
        val request = chain.a()
        val response = chain.b(request)
        // This block runs only when g?.j() is non-null. The timing line below is logged either
        // way.
        response.g?.j()?.run {
            C(Int.MAX_VALUE.toLong())

            // KKSLog.d discards the message, but its arguments are still built, so
            // requestBodyToString and the response-side calls still run.
            KKSLog.d(GQAPIBase.TAG, "\n" +
                    "[Request]: ${request.a}, ${request.c}, ${request.b}, ${LogUtils.requestBodyToString(request.d)}")

            KKSLog.d(GQAPIBase.TAG, "[Response]: ${response.d}, ${response.f}, ${response.c}, ${h().M().j()}" + "\n\n")
        }

        // Same subtraction as Timestamp: k=1000 and l=1250 log 250ms.
        KKSLog.d(GQAPIBase.TAG, "sent: ${response.k}ms, receive: ${response.l}ms => ${response.l - response.k}ms")
        return response
    }
}
