package remote

import android.os.IBinder
import android.os.Parcel

/**
 * Proxy of a remote binder service: a parcel starts with the interface token, a transaction sends
 * it and rethrows a remote failure (RepresentationFilter.accept, DownloadManager2.accept).
 */
open class ServiceProxy(val remote: IBinder, val descriptor: String) {

    fun obtainParcel(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    fun sendTransaction(code: Int, data: Parcel) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
