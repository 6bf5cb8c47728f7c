/*
 * Re-runs the same enquete input validation whenever the gender radio selection changes; which
 * button was checked is not passed on.
 */
package app.recommend.listener

import android.widget.RadioGroup

import com.au.lorsanix.ui.recommend.RecommendEnqueteActivity

class EnqueteGenderListener(activity: RecommendEnqueteActivity) :RadioGroup.OnCheckedChangeListener {
    private val activity: RecommendEnqueteActivity
    init{
        this.activity = activity
    }
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        activity.enqueteViewModel.validateInput(activity.checkBoxes, activity.binding.gender)
    }
}
