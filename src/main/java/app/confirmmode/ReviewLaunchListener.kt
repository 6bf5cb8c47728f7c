package app.confirmmode

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

class ReviewLaunchListener(private val manager: ReviewManager, val activity: Activity, val listener: InAppReview.ReviewListener) :
    OnCompleteListener<ReviewInfo> {

    /**
     * レビュー情報の取得に成功した場合はレビューフローを起動し、完了時に [InAppReview.ReviewListener.onCompleted] を呼び出す。
     * 取得に失敗した場合は [InAppReview.ReviewListener.onFailed] を呼び出す。
     */
    override fun onComplete(task: Task<ReviewInfo>) {
        // Every unsuccessful result ends in onFailed, whatever exception the task holds.
        if (task.isSuccessful) {
            // Play Core starts PlayCoreDialogWrapperActivity for the flow; ReviewDoneListener is
            // attached to the task it returns.
            manager.launchReviewFlow(activity, task.result).addOnCompleteListener(ReviewDoneListener(listener))
        } else {
            val exception = task.exception
            if (exception is ReviewException) {
                val errorCode = exception.errorCode
            }
            listener.onFailed()
        }
    }
}
