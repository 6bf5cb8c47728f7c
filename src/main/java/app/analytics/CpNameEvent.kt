/*
 * Builds a bundle-only analytics event carrying cp_name once, at construction; a null name is sent
 * as an empty string.
 */
package app.analytics

import android.os.Bundle

class CpNameEvent(
    cpName: String?,
) : AnalyticsEvent2() {

    override val event = run {
        val bundle = Bundle().apply {
            putParamString(
                key = "cp_name",
                value = cpName ?: "",
            )
        }

        AnalyticsEvent.BundleEvent(
            bundle = bundle,
        )
    }
}
