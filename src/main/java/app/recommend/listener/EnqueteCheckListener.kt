/*
 * Re-runs the enquete view model's input validation whenever an attached check box changes,
 * passing all of the activity's check boxes and its gender group.
 */
package app.recommend.listener

import android.widget.CompoundButton

import com.au.lorsanix.ui.recommend.RecommendEnqueteActivity

class EnqueteCheckListener(activity: RecommendEnqueteActivity) : CompoundButton.OnCheckedChangeListener {
    private val activity: RecommendEnqueteActivity

    init{
        this.activity = activity
    }
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        activity.enqueteViewModel.validateInput(activity.checkBoxes, activity.binding.gender)
    }
}
