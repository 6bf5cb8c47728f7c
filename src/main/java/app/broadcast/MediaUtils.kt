package app.broadcast

import android.os.Parcel
import android.text.format.DateFormat
import com.google.android.exoplayer2.C
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.internal.b_2
import com.google.android.gms.internal.measurement.b0_2
import com.google.android.gms.internal.measurement.p_2
import com.google.android.gms.internal.pal.i8_2
import com.google.android.gms.internal.pal.j8_2
import com.google.android.gms.internal.pal.k8_2
import g4.n0_2
import m4.l0_2
import q4.n_2
import java.util.Calendar
import java.util.Formatter
import java.util.Locale

class MediaUtils : n_2<l0_2, Void>, b0_2 {

    val first: Any
    val second: Any?

    constructor(mode: Int) {
        // Any mode other than 1 sets up the builder and Formatter that formatDuration reuses; mode
        // 1 sets up two maps instead.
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
        @JvmStatic
        fun formatTime(timeStamp: Long): String {
            val cal = Calendar.getInstance(Locale.getDefault())
            cal.timeInMillis = timeStamp
            return DateFormat.format("HH:mm", cal).toString()
        }
    }

    /**
     * Works only on an instance from the Int constructor with a mode other than 1; otherwise the
     * casts below throw.
     */
    fun formatDuration(msec: Long): String {
        var millis = msec
        // C.TIME_UNSET is shown as zero.
        if (millis == C.TIME_UNSET) {
            millis = 0
        }
        // For example, 3725000 ms gives 1 h, 2 min, 5 s, shown as "01:02:05"; 65000 ms shows as
        // "01:05".
        val totalSeconds = millis / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        (first as StringBuilder).setLength(0)
        return (second as Formatter).let { formatter ->
            if (hours > 0) {
                formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString()
            } else {
                formatter.format("%02d:%02d", minutes, seconds).toString()
            }
        }
    }

    override fun a(p0: p_2): g0.a_2 {
        val target = first as g0.a_2
        target.g(second as String, p0)
        return target
    }

    override fun accept(p0: l0_2, p1: t5.i_2<Void>) {
        val castApi: n0_2 = first as n0_2
        val namespace: String = second as String
        // Throws IllegalStateException when not connected, before any request is sent.
        Preconditions.checkState(castApi.g(), "Not connected to device")
        val service = p0.service as m4.i_2
        val parcel: Parcel = service.p1()
        parcel.writeString(namespace)
        service.s1(5, parcel)
        // Only one pending result is held at a time; a request made while another is waiting fails
        // at once with status 2001.
        synchronized(castApi.i) {
            if (castApi.f != null) {
                p1.a(b_2.a(Status(2001, null)))
            } else {
                castApi.f = p1
            }
        }
    }

    fun getFlagValue(): Any? {
        // With no boolean flag source, the default held in second is returned.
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
