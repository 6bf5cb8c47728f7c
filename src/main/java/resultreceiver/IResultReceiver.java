/*
 * Defines a one-method binder interface that delivers an int result and an optional Bundle,
 * possibly across processes. Stub is the receiving side: it unpacks transaction 1 and calls
 * onResult, answers interface-descriptor queries, and passes every other code to Binder. Proxy is
 * the sending side: it writes the descriptor token, the result code, a presence flag and the
 * Bundle, then sends a one-way transaction, so the caller does not wait for the receiver. Both
 * sides must agree on the descriptor and on this field order.
 */
package resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    /**
     * The replace builds a dotted name at runtime; Proxy writes and Stub checks this exact string,
     * so changing it on one side only breaks every call.
     */
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    public void onResult(int resultCode, Bundle b) throws RemoteException;

    public static abstract class Stub extends Binder implements IResultReceiver {
        /**
         * Transaction code used by both Proxy and Stub for onResult; it equals
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        private static final int FIRST_CALL_TRANSACTION = 1;

        public Stub() {
            // Registering this object lets queryLocalInterface in the same process return it
            // directly, which is how ResultReceiver skips the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static final int NO_FLAGS = 0; // 0x0

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code,
                                  Parcel data,
                                  Parcel reply,
                                  int flags) throws RemoteException {
            // User transaction codes must start with the matching descriptor token;
            // enforceInterface throws a SecurityException when the caller wrote a different one.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION)
                data.enforceInterface(DESCRIPTOR);

            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != FIRST_CALL_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }

                int resultCode = data.readInt();
                // A nonzero flag means a Bundle follows; the zero that Proxy writes for a null
                // Bundle yields null here.
                Bundle d = data.readInt() != NO_FLAGS ? Bundle.CREATOR.createFromParcel(data) : null;

                onResult(resultCode, d); //Implemented at ResultReceiver.ResultReceiverStub

                return true;
            }

            // Reached only for INTERFACE_TRANSACTION, a query for which interface this binder
            // implements, answered with the descriptor.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        public static final class Proxy implements IResultReceiver {
            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public final IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int resultCode, Bundle b) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (b != null) {
                        data.writeInt(1);

                        b.writeToParcel(data, 0);

                    } else {
                        data.writeInt(0);
                    }

                    // With a null reply and FLAG_ONEWAY the call returns without waiting, and
                    // failures inside the remote onResult are not reported back here.
                    remote.transact(FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);

                } finally {
                    // Recycled in finally so the pooled parcel is returned even when writing or
                    // transact throws.
                    data.recycle();
                }
            }


        }
    }
}
