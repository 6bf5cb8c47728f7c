package remote

import android.os.Binder
import com.google.android.gms.tasks.TaskCompletionSource

/** The binder handed to a remote service call; it carries the task that the answer completes. */
class TaskResultBinder(val source: TaskCompletionSource<Any?>) : Binder()
