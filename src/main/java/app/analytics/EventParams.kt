package app.analytics

import android.os.Bundle
import app.confirmmode.DateFormats
import java.util.Date

/** Puts one string parameter of an event. */
fun Bundle.putParamString(key: String, value: String?) {
    putString(key, value)
}

/** A date as the logs write it. */
val Date.dateFormat: String
    get() = DateFormats.dateTimeFormat.format(this)
