package androidx.window.embedding

import android.app.Activity
import android.content.Intent

/**
 * Matches activities and intents against a set of activity class names, for the embedding
 * filter predicates b_2 and d_2.
 */
internal object EmbeddingAdapter {
    fun a(filter: Set<String>, activity: Activity): Boolean =
        activity.componentName.className in filter

    fun e(filter: Set<String>, intent: Intent): Boolean =
        intent.component?.className in filter
}
