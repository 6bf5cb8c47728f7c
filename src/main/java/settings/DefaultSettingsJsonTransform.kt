/*
 * Builds Settings for a settings version that has no reader of its own, from the current time and
 * the constants below alone. SettingsV3JsonTransform falls back to the same constants for each
 * value its JSON leaves out.
 */
package settings

import org.json.JSONObject
import timing.CurrentTimeProvider

/** For an unknown settings version: the JSON is ignored and the default settings are used. */
class DefaultSettingsJsonTransform : SettingsJsonTransform {
    /**
     * Expiry is the current time plus CACHE_DURATION_SECONDS in milliseconds: at a current time of
     * 1,000 ms it is 1,000 + 3,600,000 = 3,601,000.
     */
    override fun buildFromJson(currentTimeProvider: CurrentTimeProvider, json: JSONObject): Settings =
        Settings(
            currentTimeProvider.getCurrentTimeMillis() + CACHE_DURATION_SECONDS * 1000L,
            Settings.SessionData(MAX_CUSTOM_EXCEPTION_EVENTS, MAX_COMPLETE_SESSIONS_COUNT),
            Settings.FeatureFlagData(true, false, false),
            SETTINGS_VERSION,
            CACHE_DURATION_SECONDS,
            ON_DEMAND_UPLOAD_RATE_PER_MINUTE,
            ON_DEMAND_BACKOFF_BASE,
            ON_DEMAND_BACKOFF_STEP_DURATION_SECONDS
        )

    companion object {
        const val SETTINGS_VERSION = 0
        const val CACHE_DURATION_SECONDS = 3600
        const val MAX_CUSTOM_EXCEPTION_EVENTS = 8
        const val MAX_COMPLETE_SESSIONS_COUNT = 4
        const val ON_DEMAND_UPLOAD_RATE_PER_MINUTE = 10.0
        const val ON_DEMAND_BACKOFF_BASE = 1.2
        const val ON_DEMAND_BACKOFF_STEP_DURATION_SECONDS = 60
    }
}
