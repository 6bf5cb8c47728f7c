package scheduling

import time.Clock
import transport.Priority

/**
 * When an upload of each Priority is scheduled: a base delta that grows with each attempt, capped
 * at maxAllowedDelay, plus the device conditions (flags) the upload waits for.
 */
abstract class SchedulerConfig {
    enum class Flag {
        NETWORK_UNMETERED,
        DEVICE_IDLE,
        DEVICE_CHARGING
    }

    interface ConfigValue {
        val delta: Long
        val maxAllowedDelay: Long
        val flags: Set<Flag>
    }

    abstract val clock: Clock
    abstract val values: Map<Priority, ConfigValue>

    /**
     * The delay before attempt attemptNumber (from 1) of an upload that should not run before
     * minTimestamp: at least the time left to minTimestamp and the backoff, at most maxAllowedDelay.
     */
    fun getScheduleDelay(priority: Priority, minTimestamp: Long, attemptNumber: Int): Long {
        val timeDiff = minTimestamp - clock.getTime()
        val config = values.getValue(priority)
        val retryBackoff = adjustedExponentialBackoff(attemptNumber, config.delta)
        return Math.min(Math.max(timeDiff, retryBackoff), config.maxAllowedDelay)
    }

    fun getFlags(priority: Priority): Set<Flag> = values.getValue(priority).flags

    private fun adjustedExponentialBackoff(attemptNumber: Int, delta: Long): Long {
        val attemptCoefficient = attemptNumber - 1
        val deltaCoefficient = if (delta > 1) delta else 2
        val logRes = Math.log(10000.0) / Math.log((deltaCoefficient * attemptCoefficient).toDouble())
        return (Math.pow(3.0, attemptCoefficient.toDouble()) * delta * Math.max(1.0, logRes)).toLong()
    }
}
