package app.network2

import com.au.lorsanix.recommend.model.RecommendLogs
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The recommendation log API that ServiceFactory builds on the main or the backup host.
 */
interface RecommendApi {

    /**
     * Posts a batch of logs; the user's attributes go as query values, left out when null.
     */
    @POST("logs")
    suspend fun postLogs(
        @Query("gender") gender: Int?,
        @Query("birthday") birthday: String?,
        @Query("attribute") attribute: Int?,
        @Body body: RecommendLogs
    ): Response<Void?>
}
