package app.confirmmode

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Task が完了するときに、成功したかどうかで coroutine を再開させるタスクリスナー。
 *
 * @param continuation 再開させる coroutine の Continuation。
 */
internal class ResumeOnComplete<TResult>(
    val continuation: Continuation<Boolean>
) : t5.d_2<TResult>
{
    /**
     * A Continuation may be resumed only once, so this listener must be attached to a single task.
     */
    override fun onComplete(task: t5.Task<TResult>)
    {
        val result = task.r()
        continuation.resume(result)
    }
}
