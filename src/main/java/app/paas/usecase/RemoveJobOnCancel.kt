package app.paas.usecase

import app.concurrent.d1_2
import app.concurrent.v1_2

/**
 * Completion callback that removes this handle from the jobs list for any cause, including null.
 */
class RemoveJobOnCancel(private val liveUseCase: LiveUseCase, jobHandle: v1_2): (Throwable?) -> Unit {
    private val jobHandle: d1_2 = jobHandle

    override fun invoke(cause: Throwable?) {
        liveUseCase.jobs.remove(jobHandle)
    }
}
