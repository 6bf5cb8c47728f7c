package stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of a binder interface: codes from firstCallTransaction up are checked against
 * the interface token and handed to dispatchTransaction; other codes go to Binder.
 */
public abstract class RemoteStub extends Binder implements IInterface {
    private final int firstCallTransaction;

    protected RemoteStub(String descriptor, int firstCallTransaction) {
        attachInterface(this, descriptor);
        this.firstCallTransaction = firstCallTransaction;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Returns whether the code was handled; the base handles none.
     */
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        return false;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code < firstCallTransaction || code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return dispatchTransaction(code, data, reply, flags);
    }
}
