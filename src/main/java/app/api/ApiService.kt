/*
 * Declares the Retrofit endpoints of the app's API. Calls with a path (track, login, search,
 * suggest, form, video_log) resolve against the client's base URL and carry the x-api-key header
 * that the caller passes, as VideoLogTracker does with ApiClient.apiKey. Calls taking @Url fetch
 * whatever URL the caller builds. Most are suspend functions returning Response, so a coroutine
 * checks the status and reads the body; fetchRaw and postVideoLog return Call for the caller to
 * enqueue or execute. ApiDefaults and ApiClient hold the base URL, user agent and key, taken from
 * GuideConstants when each object is first read.
 */
package app.api

import com.au.lorsanix.api.model.AttributeInfo
import com.au.lorsanix.api.model.Campaign
import com.au.lorsanix.api.model.ChannelOrganization
import com.au.lorsanix.api.model.Contents
import com.au.lorsanix.api.model.CpNotice
import com.au.lorsanix.api.model.Curriculum
import com.au.lorsanix.api.model.Domain
import com.au.lorsanix.api.model.Enquetes
import com.au.lorsanix.api.model.Form
import com.au.lorsanix.api.model.GetContents
import com.au.lorsanix.api.model.GetOriginTrackId
import com.au.lorsanix.api.model.HomeOrganization
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.api.model.Login
import com.au.lorsanix.api.model.LoginFix
import com.au.lorsanix.api.model.Notice
import com.au.lorsanix.api.model.OttOrganization
import com.au.lorsanix.api.model.Search
import com.au.lorsanix.api.model.SearchKeyword
import com.au.lorsanix.api.model.Suggest
import com.au.lorsanix.api.model.Track
import com.au.lorsanix.api.model.Version

import app.base.GuideConstants
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    companion object {
        val DEFAULTS = ApiDefaults
    }

    object ApiDefaults {

        /**
         * Holds the same value that ApiClient.apiUrl starts with, but as a val, so changing apiUrl
         * later does not change this.
         */
        val BASE_URL = GuideConstants.textB

        val USER_AGENT = GuideConstants.textA

    }

    /**
     * The base URL and key of every call that ApiManager makes.
     */
    object ApiClient {
        /**
         * A var, so it can be changed at run time. It ends with "/", which Retrofit needs of a
         * base URL; "track" then resolves to the track path under /api/.
         */
        var apiUrl: String = GuideConstants.apiBaseUrl
        /**
         * Read at each call site, e.g. on every VideoLogTracker send, so a new value applies from
         * the next request on.
         */
        var apiKey: String = GuideConstants.API_KEY
    }

    @GET("track")
    @Headers("Content-Type: application/json")
    suspend fun getAttributeInfo(@Header("x-api-key") x_api_key: String?, @Query("attr_of") attr_of: String?): Response<AttributeInfo.Response>

    @GET
    suspend fun getCampaign(@Url url: String?): Response<Campaign>

    @GET
    suspend fun getChannelOrganization(@Url url: String?): Response<ChannelOrganization>

    @GET
    suspend fun getContents(@Url url: String?): Response<Contents>

    @GET
    suspend fun getCpNotice(@Url url: String?): Response<CpNotice>

    @GET
    suspend fun getCurriculum(@Url url: String?): Response<Curriculum>

    @GET
    suspend fun getDomain(@Url url: String?): Response<Domain>

    @GET
    suspend fun getEnquetes(@Url url: String?): Response<Enquetes>

    /**
     * Gives the undecoded body as a Call, so code outside a coroutine can enqueue it and parse the
     * bytes itself.
     */
    @GET
    fun fetchRaw(@Url url: String?): Call<ResponseBody>

    @GET
    suspend fun getHomeOrganization(@Url url: String?): Response<HomeOrganization>

    /**
     * loginFix, login and getOriginTrackId all POST to "login" and differ only in the request
     * body; each parses the reply as Track.Response.
     */
    @Headers("Content-Type: application/json")
    @POST("login")
    suspend fun loginFix(@Header("x-api-key") x_api_key: String?, @Body requestModel: LoginFix.Request): Response<Track.Response>

    @GET
    suspend fun getNotice(@Url url: String?): Response<Notice>

    @GET
    suspend fun getOttOrganization(@Url url: String?): Response<OttOrganization>

    @GET
    suspend fun getSearch(@Url url: String?): Response<Search>

    /**
     * searchContents and searchKeyword both POST to "search" and differ in their request bodies
     * and reply types.
     */
    @Headers("Content-Type: application/json")
    @POST("search")
    suspend fun searchContents(@Header("x-api-key") x_api_key: String?, @Body requestModel: GetContents.Request): Response<GetContents.Response>

    @Headers("Content-Type: application/json")
    @POST("search")
    suspend fun searchKeyword(@Header("x-api-key") x_api_key: String?, @Body requestModel: SearchKeyword.Request): Response<SearchKeyword.Response>

    @Headers("Content-Type: application/json")
    @POST("suggest")
    suspend fun suggest(@Header("x-api-key") x_api_key: String?, @Body requestModel: Suggest.Request): Response<Suggest.Response>

    @Headers("Content-Type: application/json")
    @POST("form")
    suspend fun postForm(@Header("x-api-key") x_api_key: String?, @Body requestModel: Form.Request): Response<Form.Response>

    @Headers("Content-Type: application/json")
    @POST("login")
    suspend fun login(@Header("x-api-key") x_api_key: String?, @Body requestModel: Login.Request): Response<Track.Response>

    /**
     * Call<Void> means the reply body is never parsed; VideoLogTracker enqueues one of these for
     * each log.
     */
    @Headers("Content-Type: application/json")
    @POST("video_log")
    fun postVideoLog(@Header("x-api-key") x_api_key: String?, @Body requestModel: Logging.Request): Call<Void>

    @Headers("Content-Type: application/json")
    @POST("login")
    suspend fun getOriginTrackId(@Header("x-api-key") x_api_key: String?, @Body requestModel: GetOriginTrackId.Request): Response<Track.Response>

    @GET("track")
    @Headers("Content-Type: application/json")
    suspend fun getTrack(@Header("x-api-key") x_api_key: String?): Response<Track.Response>

    @GET
    suspend fun getVersion(@Url url: String?): Response<Version>
}
