/*
 * Reports onCompleted once the review flow task finishes, whether it succeeded or not.
 */
package app.confirmmode

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ReviewDoneListener(private val listener: InAppReview.ReviewListener): OnCompleteListener<Void>
{
    override fun onComplete(task: Task<Void>) {
        listener.onCompleted()
    }
}
