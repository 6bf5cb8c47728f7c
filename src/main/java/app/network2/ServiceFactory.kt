/*
 * Builds the Retrofit RecommendApi service with a scalars converter ahead of a lenient Gson
 * converter, and an OkHttp client with ApiInterceptor and a 30-second read timeout. ApiResult
 * carries either a status code with data or a code with a message.
 */
package app.network2

import app.base.GuideConstants
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * APIサービスのファクトリ
 */
open class ServiceFactory {

    /**
     * APIのレスポンス結果
     */
    sealed class ApiResult<T> {
        data class Success<T>(val code:Int, val data: T) : ApiResult<T>()
        data class Error<T>(val code:Int, val message: String) : ApiResult<T>()
    }

    /**
     * Type 1 selects the main base URL and type 2 the backup one; 0 or any other value throws. The
     * service is returned as Any, so callers cast it.
     */
    fun createService(type: Int): Any {
        // Gson
        val gson = GsonBuilder().apply {
            setLenient()
            setPrettyPrinting()
        }.create()

        // OkHttpクライアント
        val client = OkHttpClient.Builder().apply {
            addInterceptor(ApiInterceptor())
            readTimeout(30.toLong(), TimeUnit.SECONDS)
        }

        // URL
        val baseUrl = when(type) {
            1 -> GuideConstants.mainBaseUrl
            2 -> {
                // Set before client.build() below, so only the backup service gets a 3-second
                // connect timeout.
                client.connectTimeout(3.toLong(), TimeUnit.SECONDS)
                GuideConstants.backupBaseUrl
            }
            // 種別が未指定
            0 -> throw NullPointerException()
            else -> throw NoWhenBranchMatchedException()
        }

        // Retrofit
        val retrofit = Retrofit.Builder().apply {
            baseUrl(baseUrl)
            addConverterFactory(ScalarsConverterFactory.create())
            addConverterFactory(GsonConverterFactory.create(gson))
            client(client.build())
        }

        return retrofit.build().create(RecommendApi::class.java)
    }
}
