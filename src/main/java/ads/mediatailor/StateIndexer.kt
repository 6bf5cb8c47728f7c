package ads.mediatailor

/**
 * Maps playback tracker states and enum values to the indexes their when-branches switch on.
 * Tracker states start at 1, so a state's index is one less than the state.
 */
object StateIndexer {
    @JvmStatic
    fun indexOf(state: Int): Int = state - 1

    // A null value has no branch: -1.
    @JvmStatic
    fun ordinal(value: Enum<*>?): Int = value?.ordinal ?: -1

    // The states of a tracker with count states, in order: 1..count.
    @JvmStatic
    fun values(count: Int): IntArray = IntArray(count) { it + 1 }
}
