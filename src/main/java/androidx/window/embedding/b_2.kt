/*
 * Tests a value by kind: kind 0 passes the string set and the value, cast to Activity, to
 * EmbeddingAdapter.a; any other kind calls filter as a function.
 */
package androidx.window.embedding

import android.app.Activity
import java.util.function.Predicate

internal class b_2(
    private val filter: Any,
    private val kind: Int,
) : Predicate<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun test(value: Any): Boolean = when (kind) {
        0 -> EmbeddingAdapter.a(
            filter as Set<String>,
            value as Activity,
        )

        else -> (filter as (Any) -> Boolean)(value)
    }
}
