/*
 * Publishes validation results through LiveData. validateInput emits Validate(true) only when at
 * least one checkbox is checked and the radio group has a selection, and emits Validate(false) in
 * every other case.
 */
package com.au.lorsanix.ui.recommend

import android.widget.CheckBox
import android.widget.RadioGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class RecommendViewModel : ViewModel() {
    val validationResult = MutableLiveData<ValidationResult>()

    sealed class ValidationResult {
        data class Validate(val result: Boolean) : ValidationResult()
    }

    /**
     * Assigning value requires the main thread. An empty checkbox list yields Validate(false).
     */
    fun validateInput(checkBoxList: ArrayList<CheckBox>, radioGroup: RadioGroup) {
        var anyChecked = false
        for (checkBox in checkBoxList) {
            if (checkBox.isChecked) {
                anyChecked = true
                break
            }
        }

        validationResult.value = if (!anyChecked) {
            ValidationResult.Validate(false)
        } else if (radioGroup.checkedRadioButtonId == -1) {
            ValidationResult.Validate(false)
        } else {
            ValidationResult.Validate(true)
        }
    }
}
