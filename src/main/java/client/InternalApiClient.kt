package client

import api.ApiRequest
import app.paas.usecase.PaaSPlayerListener
import app.player.model.Result2
import com.pritatia.android.daas.downloader.Downloader
import network.RequestExecutor
import java.util.concurrent.ConcurrentHashMap

/**
 * The client the playback requests go through, with the offline downloader of the player (null
 * when the app gave none) and the use cases created for it, keyed by content type name.
 */
class InternalApiClient(
    val executor: RequestExecutor,
    val downloader: Downloader?,
) {
    val useCaseCache: MutableMap<String, PaaSPlayerListener> = ConcurrentHashMap()

    suspend fun execute(request: ApiRequest): Result2 = executor.execute(request)
}
