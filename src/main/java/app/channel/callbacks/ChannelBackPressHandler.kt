/*
 * Handles a back press on the channel screen in up to three steps: a visible detail container is
 * hidden first, a user-landscape orientation is switched to sensor portrait next, and only
 * otherwise does the activity go back. The callback argument is unused.
 */
package app.channel.callbacks

import android.content.pm.ActivityInfo
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.au.lorsanix.ui.CirculationActivity
import com.au.lorsanix.ui.channel.SingleChannelFragment

class ChannelBackPressHandler(
  private val fragment: SingleChannelFragment,
) : Function1<androidx.activity.OnBackPressedCallback, Unit> {
  override fun invoke(callback: OnBackPressedCallback) {
    val container = fragment.detailFragmentContainer
    if (container.visibility == View.VISIBLE) {
      fragment.hideDetail()
    } else {
      // Throws ClassCastException if the hosting activity is not a CirculationActivity.
      val activity = fragment.requireActivity() as CirculationActivity
      if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
        fragment.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
      } else {
        activity.goBack()
      }
    }
  }
}
