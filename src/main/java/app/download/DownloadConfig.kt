package app.download

/**
 * Settings shared by the DaaS REST calls: the Downloader sets them, the requests of app.download.api
 * and the DRM data of DownloadUseCase read them.
 */
object DownloadConfig {
    /** Host URL of the DaaS REST service; requests add "/v1" and their path. */
    var base: String = ""
    var userId: String = ""
    var deviceId: String = ""
    /** Headers sent with every request, custom headers included. */
    val headers: HashMap<String, String> = hashMapOf()
    /** The host's own headers, also sent to the DRM licence server. */
    val customHeaders: HashMap<String, String> = hashMapOf()
}
