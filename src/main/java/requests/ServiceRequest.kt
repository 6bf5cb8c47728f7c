package requests

import android.os.Parcel

/** The request parcelled into a remote service call (DownloadManager2.accept): two optional strings. */
class ServiceRequest(val first: String?, val second: String?) {
    fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(first)
        dest.writeString(second)
    }
}
