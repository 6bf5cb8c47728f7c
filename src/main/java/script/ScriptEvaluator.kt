package script

import app.thumbnail.ThumbnailScrubber
import com.google.android.gms.internal.measurement.p_2

/**
 * Runs one statement of a measurement tag script in a variable scope (a ThumbnailScrubber built as
 * a scope) and returns the statement's value.
 */
interface ScriptEvaluator {
    fun evaluate(scope: ThumbnailScrubber, statement: p_2): p_2
}
