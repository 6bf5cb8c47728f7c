/*
 * A survey screen that reads a JSON list of interest items from the launching intent and sorts
 * them by order. It lays the items out two per row as checkboxes, next to age and gender inputs.
 * The complete button joins the checked titles with commas, reads age and gender, and returns them
 * as RESULT_OK extras while posting an analytics event. The skip button returns RESULT_OK with no
 * extras. The checkBoxes list, filled by bindCheckBox, is the state that completion reads.
 */
package com.au.lorsanix.ui.recommend

import com.google.gson.Gson
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.au.aeonch.R
import com.au.lorsanix.api.model.Enquetes
import app.recommend.listener.EnqueteCheckListener
import app.recommend.listener.EnqueteGenderListener
import app.base.BaseActivity
import app.ui.binding.RadioFormBinding
import app.ui.viewutil.ViewUtils
import app.analytics.ButtonTapEvent
import app.analytics.EnqueteResultsEvent
import app.analytics.EventBus
import app.analytics.ScreenViewCustomEvent
import app.channel.callbacks.ScreenStateObserver

class RecommendEnqueteActivity : BaseActivity() {


    companion object {
        const val DEFAULT_CODE = 0
    }

    lateinit var binding: RadioFormBinding
    lateinit var enqueteViewModel: RecommendViewModel

    /**
     * Holds every bound checkbox in display order. It is cleared before the rows are built so that
     * it matches the current layout only.
     */
    val checkBoxes: ArrayList<CheckBox> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RadioFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.scroll.isScrollbarFadingEnabled = false

        enqueteViewModel = ViewModelProvider(this).get(RecommendViewModel::class.java) // ViewModelの初期化

        // A missing extra or a null item list ends up as an empty list, and then no rows are
        // added.
        val json = intent?.getStringExtra("JSON_ENQUETES")
        val enquetes = json?.let {
            Gson().fromJson(it, Enquetes::class.java)
        }
        val enquetesList = enquetes?.enquetes.let { it } ?: emptyList()
        // Sorted by ascending order value. sortedWith is stable, so items with equal order keep
        // their JSON order.
        val sortedList = enquetesList.sortedWith(EnqueteOrderComparator())


        binding.keyword.removeAllViews()
        checkBoxes.clear()
        var pairIndex = 0
        val enqueteList = arrayListOf<Pair<Enquetes.Item, Enquetes.Item?>>()
        // 2件ずつ左右のペアにまとめる
        sortedList.forEach {
            // Even positions open a new row and odd positions fill its right side. For example,
            // five items give the rows (1,2), (3,4) and (5,null).
            if (pairIndex % 2 == 0) {
                enqueteList.add(Pair(it, null))
            } else {
                val last = enqueteList.last()
                enqueteList[enqueteList.size - 1] = Pair(last.first, it)
            }
            pairIndex ++
        }

        enqueteList.forEach {
            val view: View =
                layoutInflater.inflate(R.layout.sub_recommend_enquete_keyword, null, false)

            // Each row layout must contain both checkboxes. If either is absent, an exception is
            // thrown that names the missing view id.
            val keywordLeft = ViewBindings.findChildViewById<CheckBox>(view, R.id.leftChackBox)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.leftChackBox)
                )
            val keywordRight = ViewBindings.findChildViewById<CheckBox>(view, R.id.rightChackBox)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.rightChackBox)
                )
            val layout: LinearLayout = view as LinearLayout

            binding.keyword.addView(layout)
            bindCheckBox(keywordLeft, it.first)
            // In a final row with only one item, the right checkbox keeps its layout defaults. It
            // is not added to checkBoxes, so it never appears in the result.
            it.second?.let { item ->
                bindCheckBox(keywordRight, item)
            }

        }



        val radioGroupListener: EnqueteGenderListener = EnqueteGenderListener(this)
        binding.gender.setOnCheckedChangeListener(radioGroupListener)

        ViewUtils.setClickAction(binding.complete) {
            val resultString: String = StringBuilder().apply {
                checkBoxes.forEach { checkBox ->
                    if (checkBox.isChecked) {
                        // A comma goes only between titles. If A and C are checked, the result is
                        // "A,C"; if none are checked, it is an empty string.
                        if (length > 0) {
                            append(",")
                        }
                        append(checkBox.text)
                    }
                }
            }.toString()
            // A blank or non-numeric age becomes null.
            val age = binding.age.text?.toString()?.toIntOrNull()
            // Gender is coded as 1, 2 or 3 by the checked button, and is null when no button is
            // selected.
            val gender = when (binding.gender.checkedRadioButtonId) {
                binding.male.id -> 1
                binding.female.id -> 2
                binding.other.id -> 3
                else -> null
            }

            val resultIntent = Intent().apply {
                putExtra("RESULT_INTERESTS", resultString)
                putExtra("RESULT_AGE", age)
                putExtra("RESULT_GENDER", gender)
            }

            setResult(RESULT_OK, resultIntent)
            // The event carries the same three values that were placed in the result intent.
            EventBus.getInstance().send(EnqueteResultsEvent(resultString, age, gender))
            finish()
        }

        ViewUtils.setClickAction(binding.skip){
            // The label of the tapped skip view is sent with the tap event.
            val footerStr = it.text?.toString()
            setResult(RESULT_OK)
            EventBus.getInstance().send(ButtonTapEvent(footerStr))
            finish()
        }

        // Observation is bound to this activity's lifecycle, so no results are delivered after it
        // is destroyed.
        enqueteViewModel.validationResult.observe(this, ScreenStateObserver(this, 1))
        //画面表示イベント送信
        EventBus.getInstance().sendScreenView(ScreenViewCustomEvent())
    }

    class EnqueteOrderComparator : Comparator<Enquetes.Item> {
        override fun compare(o1: Enquetes.Item, o2: Enquetes.Item): Int {
            return compareValues(o1.order, o2.order)
        }
    }

    /**
     * Makes the checkbox visible and enabled, gives it its own listener that holds this activity,
     * and registers it in checkBoxes so that it counts toward the joined result.
     */
    fun bindCheckBox(keyword: CheckBox, item: Enquetes.Item) {
        keyword.text = item.title
        keyword.visibility = View.VISIBLE
        keyword.isEnabled = true
        val listener = EnqueteCheckListener(this)
        keyword.setOnCheckedChangeListener(listener)
        checkBoxes.add(keyword)
    }


}
