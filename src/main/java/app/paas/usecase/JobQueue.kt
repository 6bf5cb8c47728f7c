/*
 * Runs queued actions one at a time. processNextJob takes the next action and launches a
 * JobQueueRunner for it on the scope. The runner waits for that action's job to finish and then
 * calls processNextJob again, which repeats until the queue is empty. At that point running goes
 * back to false.
 */
package app.paas.usecase

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.LinkedList

internal class JobQueue(private val scope: CoroutineScope) {

    val queue = LinkedList<PaaSBaseUseCase.Action>()

    var running = false

    internal fun processNextJob() {
        val action = queue.poll()
        if (action != null) {
            running = true
            scope.launch {
                JobQueueRunner(action, this@JobQueue).run()
            }
        } else {
            running = false
        }
    }
}

internal class JobQueueRunner(private val action: PaaSBaseUseCase.Action, private val jobQueue: JobQueue) {
    suspend fun run() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // join suspends until the job has finished, so the completion handler registered next is
        // invoked straight away rather than later.
        action.job.join()
        action.job.invokeOnCompletion {
            Log.isLoggable("PartyBoy", Log.DEBUG)
            Log.isLoggable("PartyBoy", Log.DEBUG)
            jobQueue.processNextJob()
        }
    }
}
