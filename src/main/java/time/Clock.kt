package time

/** A source of the current time in milliseconds (SchedulerConfig measures delays against it). */
interface Clock {
    fun getTime(): Long
}
