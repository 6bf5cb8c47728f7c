package remote

/**
 * A two-argument sink: the receiver is handed a client and a result holder and reports into the
 * holder (RepresentationFilter, DownloadManager2).
 */
interface DownloadRequestSink {
    fun accept(o1: Any?, o2: Any?)
}
