/*
 * Cancellation exception tied to a job, compared by message, job and cause, and built without
 * capturing a stack trace.
 */
package app.concurrent

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

class JobCancellationException(
    message: String?,
    cause: Throwable?,
    @field:Transient val job: Job
) : CancellationException(message) {

    init {
        // CancellationException has no constructor that takes a cause, so the cause is attached
        // through initCause; a null cause stays unset.
        cause?.let(::initCause)
    }

    override fun equals(other: Any?): Boolean =
        other === this ||
            other is JobCancellationException && other.message == message && other.job == job && other.cause == cause

    // No stack trace is collected for this exception.
    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray<StackTraceElement>()

        return this
    }

    override fun hashCode(): Int {
        var result = message!!.hashCode()
        result = 31 * result + job.hashCode()
        result = 31 * result + (cause?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Adds the job to the usual class-and-message text.
        return super.toString() + "; job=$job"
    }
}
