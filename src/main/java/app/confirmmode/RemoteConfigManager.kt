/*
 * Wraps one Firebase Remote Config client that is read by the review and status logic. The first
 * getInstance call creates the manager and registers defaults parsed from an XML resource, so
 * reads made before any fetch still see those values. Integer settings are read as strings and
 * converted, which yields null for anything that is not a valid Int. updateStatusSummary condenses
 * the organization pattern and the preload window into the organizationStatus text.
 */
package app.confirmmode

import android.util.Log
import com.au.aeonch.R
import app.repository.SettingRepository
import com.au.lorsanix.Lorsanix
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class RemoteConfigManager
{
    var organizationStatus: String? = null

    companion object
    {
        private var instance: RemoteConfigManager? = null

        // The lock is taken only while no instance exists, and the inner check keeps two racing
        // callers from creating two managers.
        fun getInstance(): RemoteConfigManager =
            instance ?: synchronized(this) {
                instance ?: RemoteConfigManager().also {
                    it.setDefaultsFromXml()
                    instance = it
                }
            }
    }

    val configClient: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    fun getIntValue(key: RemoteConfigKey): Int? = configClient.getString(key.key).toIntOrNull()

    // Activates the values last fetched from the server, and fetches new ones.
    fun fetch() {
        configClient.fetchAndActivate()
    }

    // remote_config_defaults.xml の entry (key / value) を読み込み、デフォルト値として登録する
    private fun setDefaultsFromXml()
    {
        val context = Lorsanix.Accessors.getInstance()
        val defaults = HashMap<String, String>()
        try {
            val resources = context.resources
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                    "Could not find the resources of the current context while trying to set defaults from an XML.")
            } else {
                val parser = resources.getXml(R.xml.remote_config_defaults)
                try {
                var eventType = parser.eventType
                var tagName: String? = null
                var key: String? = null
                var value: String? = null
                // Walks the parser events: a start tag records its name, text inside key or value
                // is kept, and the end of an entry stores the pair. So
                // <entry><key>a</key><value>1</value></entry> becomes defaults["a"] = "1", and a
                // repeated key keeps its last value.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = parser.name
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (parser.name == "entry") {
                            if (key != null && value != null) {
                                defaults[key] = value
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                    "An entry in the defaults XML has an invalid key and/or value tag.")
                            }
                            key = null
                            value = null
                        }
                        // Clearing the tag name on every end tag keeps whitespace text between
                        // elements from being read as a key or value.
                        tagName = null
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        when (tagName) {
                            "key" -> key = parser.text
                            "value" -> value = parser.text
                            else -> Log.w("FirebaseRemoteConfig",
                                "Encountered an unexpected tag while parsing the defaults XML.")
                        }
                    }
                    eventType = parser.next()
                }
                } finally {
                    parser.close()
                }
            }
        } catch (e: XmlPullParserException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        } catch (e: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        }
        // Runs even after a parse error or when resources are missing, registering whatever
        // entries were collected, possibly none.
        configClient.setDefaultsAsync(defaults)
    }

    fun updateStatusSummary()
    {
        val list = arrayListOf<String>()

        val status = SettingRepository().getConfirmModeStatus()

        // While confirm mode is on, the stored pattern is used instead of the remote one. For
        // example, pattern X with a start of 30 and no end gives
        // "organization_pattern=X|preload=30-", and with nothing set the summary is "notset".
        val org = if (status.confirmMode) status.organizationPattern else
            configClient.getString(RemoteConfigKey.ORGANIZATION_PATTERN.key)
        if (!org.isNullOrEmpty()) {
            list.add("organization_pattern=$org")
        }
        val start = getIntValue(RemoteConfigKey.CONFIRM_MODE_PRELOAD_TIME_START)
        val startMin: Int? = start
        val end = getIntValue(RemoteConfigKey.CONFIRM_MODE_PRELOAD_TIME_END)
        val endMin: Int? = end
        if (startMin != null || endMin != null) {
            list.add("preload=${startMin ?: ""}-${endMin ?: ""}")
        }

        val desc: String = if (list.isEmpty()) "notset" else {
            list.joinToString("|")
        }
        if (organizationStatus != desc) {
            organizationStatus = desc
        }
    }
}
