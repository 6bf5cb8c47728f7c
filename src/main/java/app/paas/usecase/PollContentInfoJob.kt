/*
 * Polls live content info for one content id, starting after an initial delay and then repeating
 * through the LiveUseCase's runPeriodically. Each round runs a LiveInfoRequest through the use
 * case's executor. A success is posted as GET_CONTENT_INFO content; a failure is logged and posted
 * as a failure event.
 */
package app.paas.usecase

import app.paas.usecase.PaaSPlayerListener.PlaybackResult
import app.paas.usecase.PaaSPlayerListener.RequestType
import app.player.model.Result2
import com.pritatia.android.paas.player.common.data.Content
import kotlinx.coroutines.delay
import playback.LiveInfoRequest

internal class PollContentInfoJob(private val useCase: LiveUseCase, private val contentId: String) {
    suspend fun run() {
        // Waits 10 seconds (10_000 ms) before the first fetch; since delay is cancellable, cancelling
        // during the wait skips the request.
        delay(10_000)
        useCase.runPeriodically {
            val contentResult = useCase.api.api.executor.execute(LiveInfoRequest(contentId))

            when (contentResult) {
                is Result2.Success<*> -> {
                    // The success data is cast to Content before it is posted.
                    val content = contentResult.data as Content
                    useCase.postResponse(PlaybackResult.Success(content, RequestType.GET_CONTENT_INFO))
                }
                is Result2.Failure -> {
                    val errorMsg = "${RequestType.GET_CONTENT_INFO}: ${contentResult.errorEvent}"
                    useCase.e(errorMsg)
                    useCase.postResponse(PlaybackResult.Failure(contentResult.errorEvent))
                }
            }
        }
    }
}
