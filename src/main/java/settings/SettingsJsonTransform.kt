package settings

import org.json.JSONObject
import timing.CurrentTimeProvider

/** Builds Settings from one version of the settings JSON. */
interface SettingsJsonTransform {
    fun buildFromJson(currentTimeProvider: CurrentTimeProvider, json: JSONObject): Settings
}
