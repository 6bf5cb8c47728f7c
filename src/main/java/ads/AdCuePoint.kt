package ads

/**
 * Simple container class for describing an ad cue point
 */
data class AdCuePoint(
    val startTime: Long, val endTime: Long, val isPlayed: Boolean, var skipOffset: Double?,
    val learnMore: String?
)
