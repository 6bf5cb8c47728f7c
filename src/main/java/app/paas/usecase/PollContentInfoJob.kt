package app.paas.usecase

import app.player.model.Result2
import com.pritatia.android.paas.player.common.data.Content
import kotlinx.coroutines.delay

class PollContentInfoJob(private val useCase: LiveUseCase, private val contentId: String) {
    suspend fun run() {
        // Waits 10 seconds (10_000 ms) before one fetch; since delay is cancellable, cancelling
        // during the wait skips the request.
        delay(10_000)
        useCase.runJob {
            val contentResult = useCase.api.api.liveUseCase.execute(LiveInfoRequest(contentId))

            when (contentResult) {
                is Result2.Success -> {
                    // Success data must be Content; any other payload makes this cast throw.
                    val content = contentResult.data as Content
                    useCase.postResponse(Events.StateEvent.ContentLoaded(content, Events.Action.GET_CONTENT_INFO))
                }
                is Result2.Failure -> {
                    val errorMsg = "${Events.Action.GET_CONTENT_INFO}: ${contentResult.error}"
                    e(errorMsg)
                    // Failures are logged and posted, not thrown.
                    useCase.postResponse(Events.StateEvent.ContentError(contentResult.error))
                }
            }
        }
    }
}
