package app.confirmmode

class ReviewDoneListener(private val listener: InAppReview.ReviewListener): t5.d_2<Any?>
{
    /**
     * This always calls onCompleted, whatever the task's result, and never calls onFailed.
     */
    override fun onComplete(task: t5.Task<Any?>) {
        listener.onCompleted()
    }
}
