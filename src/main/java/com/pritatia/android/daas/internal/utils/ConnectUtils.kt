/*
 * Holds one shared OkHttp client whose interceptor retries failed calls. RetryInterceptor wraps
 * each outcome of chain.proceed in ExecuteResult. It repeats the call up to three more times, one
 * second apart, while the outcome is an exception or a response outside 2xx.
 */
package com.pritatia.android.daas.internal.utils

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

internal class ConnectUtils {

    companion object {
        const val TAG = "ConnectUtils"

        @JvmStatic
        val okhttpClientBase: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(RetryInterceptor())
                .build()
        }
    }

    class RetryInterceptor : Interceptor {

        sealed class ExecuteResult {
            class ApiResponse(val data: Response) : ExecuteResult()
            class Error(val exception: Exception) : ExecuteResult()

            /**
             * True only for a response with a 2xx code; a caught exception always counts as a
             * failure.
             */
            val isSuccessful: Boolean
                get() = this is ApiResponse && data.isSuccessful
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            var executeResult = executeRequest(chain, request)

            // Example: a call that keeps failing runs four times in all, the first try plus three
            // retries, and blocks this thread for about three seconds.
            var retryCount = 3
            while (!executeResult.isSuccessful && retryCount > 0) {
                KKSLog.i(TAG, "intercept() retry request $request")
                (executeResult as? ExecuteResult.ApiResponse)?.data?.close()
                // retry
                Thread.sleep(1000)
                executeResult = executeRequest(chain, request.newBuilder().build())

                retryCount--
            }

            // When the retries run out, the last outcome is used as it is: an unsuccessful
            // response goes back to the caller, and an exception is rethrown.
            return when (executeResult) {
                is ExecuteResult.ApiResponse -> {
                    executeResult.data
                }
                is ExecuteResult.Error -> {
                    throw executeResult.exception
                }
            }
        }

        fun executeRequest(chain: Interceptor.Chain, request: Request): ExecuteResult {
            return try {
                ExecuteResult.ApiResponse(chain.proceed(request))
            } catch (e: Exception) {
                ExecuteResult.Error(e)
            }
        }
    }
}
