package app.data

import app.player.model.Result2
import client.InternalApiClient
import com.pritatia.android.paas.internal.common.api.data.PlaybackToken
import com.pritatia.android.paas.internal.common.api.data.converter.DataConverter
import com.pritatia.android.paas.internal.common.api.data.response.StartSessionData
import playback.StartSessionRequest

/**
 * Playback data of the player: the API client and the playback token of the last session
 * started; the use cases clear the token when they end the session.
 */
class PlaybackDataRepository(val api: InternalApiClient) {

    /** The remote side of the repository: the client the requests go through. */
    class RemoteDataSource(val apiClient: InternalApiClient)

    val remoteDataSource = RemoteDataSource(api)

    @Volatile
    var playbackToken: PlaybackToken? = null

    /**
     * Starts a playback session of the content; data, possibly null, is the request body. On
     * success the session's token becomes the current playback token.
     */
    suspend fun startPlaybackSession(contentId: String, contentType: String, data: String?): Result2 {
        val result = api.execute(StartSessionRequest(contentId, contentType, data))
        if (result is Result2.Success<*>) {
            (result.data as? StartSessionData)?.let {
                playbackToken = DataConverter.toPlaybackToken(contentId, contentType, it)
            }
        }
        return result
    }
}
