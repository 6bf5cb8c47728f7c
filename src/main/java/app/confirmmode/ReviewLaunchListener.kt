package app.confirmmode

import android.app.Activity
import android.content.Intent
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity

class ReviewLaunchListener(manager: g7.g_2, val activity: Activity, val listener: InAppReview.ReviewListener) :
    t5.d_2<Any?> {
    private val manager: g7.c_2 = manager

    /**
     * レビュー情報の取得に成功した場合はレビューフローを起動し、完了時に [InAppReview.ReviewListener.onCompleted] を呼び出す。
     * 取得に失敗した場合は [InAppReview.ReviewListener.onFailed] を呼び出す。
     */
    override fun onComplete(task: t5.Task<Any?>) {
        // Every non-true result ends in onFailed, whatever exception task.m() holds.
        if (task.r()) {
            val reviewInfoObject: g7.b_2 = task.n() as g7.b_2
            val manager = manager as g7.g_2
            // If c() is true, no activity is started. Otherwise PlayCoreDialogWrapperActivity is
            // launched and responseWrapper.a is followed. ReviewDoneListener is attached to
            // whichever task is chosen.
            val flow: t5.c0_2<Any?> = reviewInfoObject.c()
                .takeIf { it }?.let {
                    t5.k_2.e<Any?>(null)
                } ?: run {
                    val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                    intent.putExtra("confirmation_intent", reviewInfoObject.a())
                    // The activity's current system UI visibility flags are passed on to the
                    // launched activity.
                    intent.putExtra("window_flags", activity.window.decorView.windowSystemUiVisibility)

                    val responseWrapper = t5.i_2<Any?>()
                    intent.putExtra("result_receiver", g7.f_2(manager.b, responseWrapper))

                    activity.startActivity(intent)
                    responseWrapper.a
                }
            flow.c(ReviewDoneListener(listener))
        } else {
            val exception = task.m()
            if (exception is g7.a_2) {
                val errorCode = exception.a.b
            }
            listener.onFailed()
        }
    }
}
