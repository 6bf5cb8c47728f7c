/*
 * Turns a version 3 settings JSON into Settings, reading each value with an opt method so that a
 * missing key takes its default from DefaultSettingsJsonTransform.
 */
package settings

import org.json.JSONObject
import timing.CurrentTimeProvider

/**
 * Reads settings version 3. Missing values take the defaults of DefaultSettingsJsonTransform; the
 * "features" object is required (getJSONObject throws without it).
 */
class SettingsV3JsonTransform : SettingsJsonTransform {
    override fun buildFromJson(currentTimeProvider: CurrentTimeProvider, json: JSONObject): Settings {
        val settingsVersion = json.optInt("settings_version", DefaultSettingsJsonTransform.SETTINGS_VERSION)
        val cacheDuration = json.optInt("cache_duration", DefaultSettingsJsonTransform.CACHE_DURATION_SECONDS)
        // A missing session object becomes an empty one, so the optInt below falls back to the
        // default of 8.
        val session = json.optJSONObject("session") ?: JSONObject()
        val features = json.getJSONObject("features")
        // An explicit expires_at wins; otherwise the settings live for cacheDuration from now.
        val expiresAtMillis = if (json.has("expires_at")) {
            // The value is used as given, and Settings.isExpired compares it with the current time
            // in milliseconds; optLong reads a value that is not a number as 0.
            json.optLong("expires_at")
        } else {
            // Multiplying by a Long keeps the product in Long arithmetic: cache_duration 7200
            // gives now + 7,200,000.
            currentTimeProvider.getCurrentTimeMillis() + cacheDuration * 1000L
        }
        // The complete-sessions count is never read from the JSON and always takes its default.
        return Settings(
            expiresAtMillis,
            Settings.SessionData(
                session.optInt("max_custom_exception_events", DefaultSettingsJsonTransform.MAX_CUSTOM_EXCEPTION_EVENTS),
                DefaultSettingsJsonTransform.MAX_COMPLETE_SESSIONS_COUNT
            ),
            Settings.FeatureFlagData(
                features.optBoolean("collect_reports", true),
                features.optBoolean("collect_anrs", false),
                features.optBoolean("collect_build_ids", false)
            ),
            settingsVersion,
            cacheDuration,
            json.optDouble("on_demand_upload_rate_per_minute", DefaultSettingsJsonTransform.ON_DEMAND_UPLOAD_RATE_PER_MINUTE),
            json.optDouble("on_demand_backoff_base", DefaultSettingsJsonTransform.ON_DEMAND_BACKOFF_BASE),
            json.optInt("on_demand_backoff_step_duration_seconds", DefaultSettingsJsonTransform.ON_DEMAND_BACKOFF_STEP_DURATION_SECONDS)
        )
    }
}
