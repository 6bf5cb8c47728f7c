/*
 * Text click that starts HomeActivity in a fresh task, then posts a ListButtonTapEvent with the
 * shelf title and the tapped text.
 */
package app.ui.detail

import android.content.Intent
import android.widget.TextView
import app.analytics.EventBus
import app.analytics.ListButtonTapEvent
import com.au.lorsanix.model.MovieMetaInfo
import com.au.lorsanix.ui.HomeActivity

class HomeNavigationHandler(
    private val f: ContentsListFragment,
) : (TextView) -> Unit {
    override fun invoke(v: TextView) {
        val fragment = f
        // Returns early when the fragment is detached, because requireActivity would throw.
        if (!fragment.isAdded) return
        val intent = Intent(fragment.requireActivity(), HomeActivity::class.java)
        // Together these flags clear the task before HomeActivity starts, so it becomes the task's
        // only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        fragment.startActivity(intent)
        val buttonText = v.text.toString()
        EventBus.getInstance().post(
            ListButtonTapEvent(
                listName = fragment.getShelfTitle(),
                btnName = buttonText,
                movieMetaInfo = MovieMetaInfo(null),
            )
        )
    }
}
