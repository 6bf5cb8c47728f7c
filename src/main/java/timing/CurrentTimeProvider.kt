package timing

/** The clock that settings expiry is computed from (PlaybackAdapter.parseSettingsJson). */
interface CurrentTimeProvider {
    fun getCurrentTimeMillis(): Long
}
