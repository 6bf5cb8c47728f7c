/*
 * Tests a value by kind: kind 0 passes the string set and the value, cast to Intent, to
 * EmbeddingAdapter.e; any other kind calls filter as a function.
 */
package androidx.window.embedding

import android.content.Intent
import java.util.function.Predicate

internal class d_2(
    private val filter: Any,
    private val kind: Int,
) : Predicate<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun test(value: Any): Boolean = when (kind) {
        0 -> EmbeddingAdapter.e(
            filter as Set<String>,
            value as Intent,
        )

        else -> (filter as (Any) -> Boolean)(value)
    }
}
