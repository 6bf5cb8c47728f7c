/*
 * Parcelable that lets a result travel back to the object that was written, possibly from another
 * process. Writing it to a parcel lazily creates a ResultReceiverStub and sends that binder;
 * reading it on the other side wraps the binder, using the local object in the same process or a
 * Proxy otherwise. sendResult on the copy then calls onResult, which the stub forwards to the
 * original's onReceiveResult.
 */
package resultreceiver;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(value = RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ResultReceiver implements Parcelable {

    public IResultReceiver receiver;

    public ResultReceiver(Parcel in) {
        IBinder binder = in.readStrongBinder();
        IResultReceiver result;
        // A null binder leaves receiver null, so sendResult on this copy does nothing.
        if (binder == null) {
            result = null;
        } else {
            // Use the in-process implementation when there is one, otherwise talk through a proxy
            IInterface local = binder.queryLocalInterface(IResultReceiver.DESCRIPTOR);
            result = local != null && local instanceof IResultReceiver ? (IResultReceiver) local : new IResultReceiver.Stub.Proxy(binder);
        }
        receiver = result;
    }

    /**
     * Empty by default; subclasses override it to handle results, which arrive here through
     * ResultReceiverStub.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    /**
     * Does nothing while receiver is null; a RemoteException is caught and ignored, so the call
     * returns normally either way.
     */
    public final void sendResult(int resultCode, Bundle resultData) {
        IResultReceiver iResultReceiver = this.receiver;

        if (iResultReceiver != null) {
            try {
                iResultReceiver.onResult(resultCode, resultData);

            } catch (RemoteException remoteException) {


            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Locking ensures concurrent writes create only one stub and send the same binder.
        synchronized (this) {
            if (receiver == null) {
                receiver = new ResultReceiverStub();
            }

            dest.writeStrongBinder(receiver.asBinder());
        }
    }

    /**
     * Inner rather than static, so each stub forwards to the ResultReceiver instance that created
     * it.
     */
    public final class ResultReceiverStub extends IResultReceiver.Stub {

        @Override
        public void onResult(int i, Bundle b) {
            onReceiveResult(i, b);
        }

    }

    public static final Parcelable.Creator<ResultReceiver> CREATOR =
            new Parcelable.Creator<ResultReceiver>() {
                public ResultReceiver createFromParcel(Parcel in) {
                    return new ResultReceiver(in);
                }

                public ResultReceiver[] newArray(int size) {
                    return new ResultReceiver[size];
                }
            };

}
