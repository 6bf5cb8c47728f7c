package castservice

import android.os.IBinder
import android.os.Parcel
import remote.ServiceProxy

/** The Cast service binder: parcels start with its interface token; one-way calls get no reply. */
class CastServiceProxy(remote: IBinder, descriptor: String) : ServiceProxy(remote, descriptor) {

    fun obtainData(): Parcel = obtainParcel()

    fun transactOneway(code: Int, data: Parcel) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}
