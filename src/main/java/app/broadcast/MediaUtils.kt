/*
 * Holds two untyped values, first and second, whose meaning depends on the constructor. Each
 * method casts them to the types it needs, so calling one on an instance built for another use
 * throws ClassCastException. The mode constructor makes either a StringBuilder with a Formatter
 * writing into it, for formatDuration, or two HashMaps when the mode is 1. The other two
 * constructors store a target with a name, for a and accept, or a flag name with a default, for
 * getFlagValue.
 */
package app.broadcast

import android.text.format.DateFormat
import com.google.android.exoplayer2.C
import com.google.android.gms.cast.Cast
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.measurement.p_2
import com.google.android.gms.internal.pal.i8_2
import com.google.android.gms.internal.pal.j8_2
import com.google.android.gms.internal.pal.k8_2
import com.google.android.gms.tasks.TaskCompletionSource
import app.thumbnail.ThumbnailScrubber
import java.util.Calendar
import java.util.Formatter
import java.util.Locale

class MediaUtils {

    val first: Any
    val second: Any?

    constructor(mode: Int) {
        if (mode != 1) {
            val builder = StringBuilder()
            first = builder
            second = Formatter(builder, Locale.getDefault())
        } else {
            first = HashMap<Any, Any>()
            second = HashMap<Any, Any>()
        }
    }

    constructor(target: Any, name: String) {
        first = target
        second = name
    }

    constructor(name: String, defaultValue: Boolean?) {
        first = name
        second = defaultValue
    }

    companion object {
        /**
         * Formats epoch milliseconds as 24-hour hours and minutes in the default time zone, for
         * example 13:05.
         */
        @JvmStatic
        fun formatTime(timeStamp: Long): String {
            val cal = Calendar.getInstance(Locale.getDefault())
            cal.timeInMillis = timeStamp
            return DateFormat.format("HH:mm", cal).toString()
        }
    }

    fun formatDuration(msec: Long): String {
        var millis = msec
        // C.TIME_UNSET is shown as 00:00.
        if (millis == C.TIME_UNSET) {
            millis = 0
        }
        // Integer division truncates: 3725000 ms gives 3725 s, printed as 01:02:05, while 59999 ms
        // prints 00:59.
        val totalSeconds = millis / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        (first as StringBuilder).setLength(0)
        // The Formatter appends to the shared builder, which is cleared just before, so each call
        // returns only its own text.
        return (second as Formatter).let { formatter ->
            if (hours > 0) {
                formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString()
            } else {
                formatter.format("%02d:%02d", minutes, seconds).toString()
            }
        }
    }

    /** Binds the name held in second to p0 in the script scope held in first, and returns that scope. */
    fun a(p0: p_2): ThumbnailScrubber {
        val target = first as ThumbnailScrubber
        target.define(second as String, p0)
        return target
    }

    fun accept(p1: TaskCompletionSource<Void>) {
        val castApi: GoogleApiClient = first as GoogleApiClient
        val namespace: String = second as String
        // Throws IllegalStateException before any request when the client isn't connected.
        Preconditions.checkState(castApi.isConnected, "Not connected to device")
        // Stops the receiver application of this session; a request made while another is waiting
        // fails with status 2001 (the Cast API holds one pending stop at a time).
        val cast: Cast.CastApi = Cast.CastApi
        cast.stopApplication(castApi, namespace).setResultCallback { status: Status ->
            if (status.isSuccess) {
                p1.setResult(null)
            } else {
                p1.setException(ApiException(status))
            }
        }
    }

    fun getFlagValue(): Any? {
        // With nothing in k8_2.a, calls zza on the value in k8_2.b if there is one and returns the
        // stored default; otherwise reads the flag by name with that default.
        val booleanFlag = k8_2.a.get() as i8_2?
        if (booleanFlag == null) {
            val flagListener = k8_2.b
            if (flagListener.get() as j8_2? != null) {
                (flagListener.get() as j8_2).zza()
            }
            return second
        }
        return booleanFlag.zza(first as String, second as Boolean?)
    }
}
