package app.base

/**
 * Hosts and keys of the outside services. Every host is a setting that points at this machine: the stand-in
 * servers under stubs/ serve them. The system property "lorsanix.host" (default http://127.0.0.1:18080)
 * moves them all at once.
 */
object GuideConstants {

    @JvmField
    val host: String = System.getProperty("lorsanix.host") ?: "http://127.0.0.1:18080"

    /** Base of the app's API (version, organizations, contents, search, suggest, form, track, login). */
    @JvmField
    val apiBaseUrl = "$host/api/"

    /** Base of the web pages (terms, help, notices). */
    @JvmField
    val webBaseUrl = "$host/web/"

    /** Recommendation log API, and its backup host. */
    @JvmField
    val mainBaseUrl = "$host/recommend/"

    @JvmField
    val backupBaseUrl = "$host/recommend-backup/"

    /** Where a preview link's version file lives: its environment ("stg-", "dev-"), host and path follow. */
    @JvmField
    val previewHost = "$host/api/preview/"

    /** The x-api-key header value that the API checks. */
    @JvmField
    val API_KEY = "local-api-key"

    /** The account settings page that My Page opens. */
    @JvmField
    val auIdSettingUrl = "$host/web/auid/setting.html"

    /** Client key of the sign-in SDK. */
    @JvmField
    val lolaClientKey = "local-lola-client"

    /** Host of the 5G area map tiles that SpecifyPointStore checks: the system property "lorsanix.tileHost", or host. */
    @JvmField
    val emptyU: String = System.getProperty("lorsanix.tileHost") ?: host

    /** The user agent. */

    @JvmField
    val textA = "Lorsanix/1.0.5 (Android)"

    /** Base URL that ApiService.ApiDefaults re-exposes. */
    @JvmField
    val textB = apiBaseUrl

    /** Signing key (PKCS#8, Base64) and issuer of the DRM licence token: no key ships, the licence stand-in refuses. */
    @JvmField
    val textG = ""

    @JvmField
    val textH = "PlayerLauncher"

    @JvmField
    val textI = "lorsanix"
}
