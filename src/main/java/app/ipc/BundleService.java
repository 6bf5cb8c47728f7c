/*
 * Binder interface with one call that sends a Bundle and gets a Bundle back. Proxy is the client
 * side: it writes the interface token, a presence flag and the bundle into a parcel, makes a
 * blocking transaction, rethrows any exception the remote side reported, and reads the reply
 * bundle.
 */
package app.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.internal.play_billing.z3_2;

import m3.a_2;
import m3.b_2;

public interface BundleService extends IInterface {
    Bundle exchange(Bundle bundle) throws RemoteException;

    abstract class Stub extends z3_2 implements BundleService {
        public static final int TRANSACTION_CODE;

        static {
            TRANSACTION_CODE = 0;
        }

        public static final class Proxy extends a_2 implements BundleService {
            public Proxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle exchange(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(this.e);
                // Reading the static field makes sure its class is initialised.
                int ignored = b_2.a;
                // Flag 1 marks a present Bundle; a null bundle argument fails on writeToParcel.
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
                Parcel reply = Parcel.obtain();
                try {
                    // Transaction code 1 with flags 0 waits for the reply; readException rethrows
                    // an exception written by the remote side.
                    this.d.transact(1, data, reply, 0);
                    reply.readException();
                } catch (RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                // The reply uses the same flag convention: 0 means the result is null.
                Bundle result = (Bundle) (reply.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(reply));
                reply.recycle();
                return result;
            }
        }
    }
}
