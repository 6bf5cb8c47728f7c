/*
 * Handler that, whenever it is invoked, removes its job from the LiveUseCase's jobs, whatever the
 * cause.
 */
package app.paas.usecase

import kotlinx.coroutines.Job

internal class RemoveJobOnCancel(private val liveUseCase: LiveUseCase, jobHandle: Job): (Throwable?) -> Unit {
    private val jobHandle: Job = jobHandle

    override fun invoke(cause: Throwable?) {
        liveUseCase.jobs.remove(jobHandle)
    }
}
