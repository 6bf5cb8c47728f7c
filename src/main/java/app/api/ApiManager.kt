/*
 * Gives the app one suspend method per backend call, each returning a Result2 instead of throwing.
 * Constructing an ApiManager reads ApiClient.apiUrl and builds the Retrofit service, so that value
 * must be set first; after that the service field is the only state the methods share. Retrofit
 * tries the scalars converter before Gson, so String bodies skip Gson, and Gson writes maps with
 * non-string keys as arrays. Each method calls one ApiService method, passing ApiClient.apiKey
 * where that call takes one. It then maps the response: a successful status to Success, any other
 * status to Error with the text from the inherited errorMessage, and an exception to a negative
 * code. getVersion alone reads settings first to choose its URL.
 */
package app.api

import app.api.ApiService.ApiClient
import com.au.lorsanix.api.model.AttributeInfo
import com.au.lorsanix.api.model.Campaign
import com.au.lorsanix.api.model.ChannelOrganization
import com.au.lorsanix.api.model.Contents
import com.au.lorsanix.api.model.CpNotice
import com.au.lorsanix.api.model.Curriculum
import com.au.lorsanix.api.model.Domain
import com.au.lorsanix.api.model.Form
import com.au.lorsanix.api.model.GetContents
import com.au.lorsanix.api.model.GetOriginTrackId
import com.au.lorsanix.api.model.HomeOrganization
import com.au.lorsanix.api.model.Login
import com.au.lorsanix.api.model.LoginFix
import com.au.lorsanix.api.model.Notice
import com.au.lorsanix.api.model.OttOrganization
import com.au.lorsanix.api.model.Search
import com.au.lorsanix.api.model.SearchKeyword
import com.au.lorsanix.api.model.Suggest
import com.au.lorsanix.api.model.Track
import com.au.lorsanix.api.model.Version
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import app.config.UrlConstants
import okhttp3.OkHttpClient
import app.repository.SettingRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Wraps each ApiService call in a Result2 so callers never get an exception. A success carries the
 * HTTP code and body, an HTTP error carries the code and errorMessage(code), and a thrown
 * exception becomes code -1, or -2 for cancellation in searchKeyword and suggest.
 */
class ApiManager : ErrorMessages() {

    /**
     * This is built once per ApiManager instance, so every instance owns its own OkHttpClient and
     * HeaderInterceptor.
     */
    val service: ApiService = Retrofit.Builder()
        .baseUrl(ApiClient.apiUrl)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().enableComplexMapKeySerialization().create()))
        .client(
            OkHttpClient.Builder()
                .addInterceptor(HeaderInterceptor())
                .callTimeout(30, TimeUnit.SECONDS)
                .build()
        )
        .build()
        .create(ApiService::class.java)

    /**
     * Every method below follows this pattern. response.body() may be null on a successful
     * response, for example a 204, so Success can carry a null body.
     */
    suspend fun form(request: Form.Request): Result2<Form.Response> {
        // Only the service call and the mapping sit inside the try. With a Response return value,
        // Retrofit hands back any HTTP status as a response, so the catch sees only failures to
        // reach the server or to convert the body.
        return try {
            val response = service.postForm(ApiClient.apiKey, request)

            // isSuccessful holds for codes 200 through 299, so a 201 becomes Success(201, body),
            // while a 304 or a 404 takes the Error branch.
            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                // The raw status code is kept next to the message so callers can branch on it.
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            // -1 never collides with an HTTP status. A JsonSyntaxException means a body arrived
            // but did not parse, so its message carries (-100) and asks for an app restart rather
            // than a reconnect. In methods without a CancellationException catch, a cancellation
            // also lands here as -1.
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    /**
     * Unlike the URL-only methods below, this one takes a JSON URL and still sends
     * ApiClient.apiKey with it.
     */
    suspend fun getAttributeInfo(jsonUrl: String): Result2<AttributeInfo.Response> {
        return try {
            val response = service.getAttributeInfo(ApiClient.apiKey, jsonUrl)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    /**
     * This overload takes a request object and calls service.searchContents. The
     * getContents(String?) overload below calls service.getContents and returns a different type.
     * A null argument can only match the String? version, since GetContents.Request is not
     * nullable here.
     */
    suspend fun getContents(sendData: GetContents.Request): Result2<GetContents.Response> {
        return try {
            val response = service.searchContents(ApiClient.apiKey, sendData)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    /**
     * The methods that take a URL pass no ApiClient.apiKey, unlike form and the other calls that take a
     * request object.
     */
    suspend fun getCampaign(request: String?): Result2<Campaign> {
        return try {
            // The string, null included, goes to the service unchanged. Nothing here checks it, so
            // any rejection shows up as an HTTP error code or as an exception mapped to -1.
            val response = service.getCampaign(request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    /**
     * Same name as the request-object version above, but a different endpoint and result type.
     * Kotlin picks by argument type: getContents(url) with a String lands here.
     */
    suspend fun getContents(request: String?): Result2<Contents> {
        return try {
            val response = service.getContents(request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    /**
     * getCpNotice through getSearch differ only in the service method called and the model type
     * parsed, so a change to the shared pattern has to be repeated in each of them.
     */
    suspend fun getCpNotice(request: String?): Result2<CpNotice> {
        return try {
            val response = service.getCpNotice(request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    suspend fun getCurriculum(request: String?): Result2<Curriculum> {
        return try {
            val response = service.getCurriculum(request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    suspend fun getDomain(request: String?): Result2<Domain> {
        return try {
            val response = service.getDomain(request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    suspend fun getHomeOrganization(request: String?): Result2<HomeOrganization> {
        return try {
            val response = service.getHomeOrganization(request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    suspend fun getNotice(request: String?): Result2<Notice> {
        return try {
            val response = service.getNotice(request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    suspend fun getOttOrganization(request: String?): Result2<OttOrganization> {
        return try {
            val response = service.getOttOrganization(request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    suspend fun getChannelOrganization(request: String?): Result2<ChannelOrganization> {
        return try {
            val response = service.getChannelOrganization(request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    /**
     * getSearch fetches by URL with no key. Keyword searches go through searchKeyword, which, with
     * suggest, is the only method that maps cancellation to -2.
     */
    suspend fun getSearch(request: String?): Result2<Search> {
        return try {
            val response = service.getSearch(request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    /**
     * No URL is supplied by the caller. The choice is made on each call, so switching confirm mode
     * in settings affects the next getVersion without building a new ApiManager.
     */
    suspend fun getVersion(): Result2<Version> {
        return try {
            // The settings read is inside the try, so a failure here also returns Error(-1) rather
            // than throwing.
            val settings = SettingRepository().getConfirmModeStatus()
            // In confirm mode the version JSON location comes from settings, with null turned into
            // an empty string. Otherwise the fixed UrlConstants.versionUrl is used.
            val versionUrl = if (settings.confirmMode) {
                // Example: with confirm mode on and versionJson null, this gives
                // service.getVersion(""). The empty string is passed on as is, with no check here.
                settings.versionJson ?: ""
            } else {
                UrlConstants.versionUrl
            }
            // Whichever URL was chosen, no API key is sent, as with the other URL methods.
            val response = service.getVersion(versionUrl)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                // An HTTP error from the version URL keeps its status: a 404 is returned as
                // Error(404, errorMessage(404)), not as -1.
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    /**
     * The request is a GetOriginTrackId.Request, but the result is parsed as Track.Response, the
     * same type that login and track return.
     */
    suspend fun getOriginTrackId(request: GetOriginTrackId.Request)
            : Result2<Track.Response> {
        return try {
            val response = service.getOriginTrackId(ApiClient.apiKey, request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    /**
     * This is overloaded with the LoginFix.Request version below. The argument type alone decides
     * between service.login and service.loginFix, and both return Track.Response.
     */
    suspend fun login(request: Login.Request)
            : Result2<Track.Response> {
        return try {
            // service.login receives the key and the Login.Request. Which login overload runs is
            // fixed at compile time by the declared type of the argument.
            val response = service.login(ApiClient.apiKey, request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    // ログイン処理
    suspend fun login(request: LoginFix.Request):
            Result2<Track.Response> {
        return try {
            // Calls service.loginFix. Apart from that call, this body is the same as the login
            // above, including the -1 mapping.
            val response = service.loginFix(ApiClient.apiKey, request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    suspend fun searchKeyword(request: SearchKeyword.Request)
            : Result2<SearchKeyword.Response> {
        return try {
            // Cancellation is caught only here and in suggest, so these two can return -2. Callers
            // of every other method see a cancelled call as -1.
            val response = service.searchKeyword(ApiClient.apiKey, request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: CancellationException) {
            // On the JVM, kotlinx.coroutines cancellation uses this same class, so a cancelled
            // search returns -2 instead of -1. Callers can then tell a dropped request from a
            // network failure. This catch must stay above catch (e: Exception), which would
            // otherwise take it first.
            Result2.Error(-2,"通信に失敗しました。\n通信環境を確認して再接続してください。")
        } catch (e: Exception) {
            // Reached by every failure except cancellation, so a parse error here still carries
            // the (-100) text.
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    // 検索サジェスト
    suspend fun suggest(request: Suggest.Request)
            : Result2<Suggest.Response> {
        return try {
            // Like searchKeyword, this returns -2 for a cancelled call, and -2 always comes with
            // the reconnect text, never with (-100).
            val response = service.suggest(ApiClient.apiKey, request)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: CancellationException) {
            // As in searchKeyword, cancellation returns -2 and must be caught before Exception.
            Result2.Error(-2,"通信に失敗しました。\n通信環境を確認して再接続してください。")
        } catch (e: Exception) {
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }

    /**
     * This takes no request object; the call gets only ApiClient.apiKey.
     */
    suspend fun track(): Result2<Track.Response> {
        return try {
            // getTrack gets only the key. Its Track.Response result is the same type that login
            // and getOriginTrackId return, so callers can handle all three results with the same
            // code.
            val response = service.getTrack(ApiClient.apiKey)

            if (response.isSuccessful) {
                Result2.Success(response.code(), response.body())
            } else {
                Result2.Error(response.code(), errorMessage(response.code()))
            }

        } catch (e: Exception) {
            // This is the last copy of the shared catch. The error texts are written out in every
            // method rather than shared, so a change to them has to be made in each one.
            Result2.Error(-1,if(e is JsonSyntaxException){
                "通信に失敗しました。(-100)\n通信環境を確認してアプリを再起動してください。"
            }else {
                "通信に失敗しました。\n通信環境を確認して再接続してください。"
            })
        }
    }
}
