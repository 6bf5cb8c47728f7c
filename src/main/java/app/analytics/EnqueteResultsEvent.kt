/*
 * Turns a survey answer's title, age and gender code into an enquete_results analytics event and a
 * matching log entry for the survey screen; every missing value is sent as notset.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class EnqueteResultsEvent(
    val title: String?,
    val age: Int?,
    val gender: Int?,
) : AnalyticsEvent2() {

    companion object {
        private const val GENDER_MALE = "男性"
        private const val GENDER_FEMALE = "女性"
        private const val GENDER_OTHER = "その他"
    }

    /**
     * A getter, so each read builds a new Bundle and a new event.
     */
    override val event: AnalyticsEvent get() {
        // Shadows the gender property with its label; for example code 2 gives 女性, while null or 4
        // gives notset.
        val gender = when (gender) {
            1 -> GENDER_MALE
            2 -> GENDER_FEMALE
            3 -> GENDER_OTHER
            else -> "notset"
        }
        val bundle = Bundle().apply {
            putParamString("screen_name", "アンケート")
            putParamString(
                "titles",
                if (title.isNullOrEmpty()) "notset" else title,
            )
            putParamString(
                "age",
                age?.toString() ?: "notset",
            )
            putParamString("gender", gender)
        }

        return AnalyticsEvent.NamedEvent(
            name = "enquete_results",
            bundle = bundle,
        )
    }

    override val log: Logging.Log get() = Logging.Log(
        operationScreenName = "アンケート",
        operationName = "enquete_results",
    )
}
