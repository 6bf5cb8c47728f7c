/*
 * Base for nodes attached to a job. Disposing detaches the node from the job's state, either by
 * swapping a state that is this node alone for an empty active state or by unlinking it.
 */
package app.concurrent

internal abstract class JobNode : LinkedListNode(), DisposableHandle, Incomplete {
    override val isActive: Boolean get() = true
    override val parentHandle: ChildHandle? get() = null
    lateinit var job: JobSupport

    override fun dispose() {
        while (true) {
            val prevState = job.state
            if (prevState !is JobNode) {
                // An incomplete state that has a parent handle gets the node unlinked; any other
                // state needs no change.
                if (prevState is Incomplete && prevState.parentHandle != null) {
                    removeNode()
                }
                return
            }
            if (prevState !== this) return // This JobNode has already been removed
            // A failed swap means the state changed meanwhile, so the loop reads it again.
            if (JobSupport.stateUpdater.compareAndSet(job, prevState, JobStates.EMPTY_ACTIVE)) return
        }
    }

    override fun toString(): String = "${javaClass.simpleName}@${hexAddress}[job@${job.hexAddress}]"
}
