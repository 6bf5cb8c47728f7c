package settings

/**
 * Crash-report settings read from a settings JSON (PlaybackAdapter.parseSettingsJson).
 * cacheDuration is in seconds; the settings expire at expiresAtMillis.
 */
class Settings(
    val expiresAtMillis: Long,
    val sessionData: SessionData,
    val featureFlagData: FeatureFlagData,
    val settingsVersion: Int,
    val cacheDuration: Int,
    val onDemandUploadRatePerMinute: Double,
    val onDemandBackoffBase: Double,
    val onDemandBackoffStepDurationSeconds: Int
) {
    class SessionData(val maxCustomExceptionEvents: Int, val maxCompleteSessionsCount: Int)

    class FeatureFlagData(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)

    fun isExpired(currentTimeMillis: Long): Boolean = expiresAtMillis < currentTimeMillis
}
