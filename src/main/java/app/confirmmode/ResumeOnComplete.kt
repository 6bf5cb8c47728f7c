/*
 * Resumes a coroutine with true when a Task succeeds and with false when it fails or is cancelled,
 * never with an exception; a Continuation can be resumed only once, so each listener serves one
 * task.
 */
package app.confirmmode

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Task が完了するときに、成功したかどうかで coroutine を再開させるタスクリスナー。
 *
 * @param continuation 再開させる coroutine の Continuation。
 */
internal class ResumeOnComplete<TResult>(
    val continuation: Continuation<Boolean>
) : OnCompleteListener<TResult>
{
    override fun onComplete(task: Task<TResult>)
    {
        val result = task.isSuccessful
        continuation.resume(result)
    }
}
