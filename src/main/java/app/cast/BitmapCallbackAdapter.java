/*
 * One object serves several roles, chosen by its kind field. As a bitmap callback it stores the
 * loaded bitmap into a BitmapResult and hands that result to a BitmapHolder. As a download request
 * sink, kind 1 sends a string array to a remote service binder, and every other kind registers
 * fused location updates; kind 1 passes its task to the service, and the other kinds complete it
 * from here. Which of first and second holds what depends on the constructor used.
 */
package app.cast;

import android.graphics.Bitmap;
import android.os.Parcel;

import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.crypto.tink.util.Bytes;

import remote.DownloadRequestSink;
import remote.ServiceClient;
import remote.ServiceProxy;
import remote.TaskResultBinder;

public final class BitmapCallbackAdapter implements BitmapCallback,
        DownloadRequestSink {

    public final int kind;
    public final Object first, second;

    /**
     * Stores obj0 in second and obj1 in first, the reverse of the int-first constructor below.
     */
    public BitmapCallbackAdapter(Object obj0, Object obj1,
                          int k) {
        kind = k;
        second = obj0;
        first = obj1;
    }

    /**
     * Fixes kind at 4 and wraps copies of the two key byte arrays as Bytes.
     */
    public BitmapCallbackAdapter(byte[] firstPublicKeyBytes, byte[] secondPublicKeyBytes) {
        kind = 4;
        second = Bytes.copyFrom(firstPublicKeyBytes);
        first = Bytes.copyFrom(secondPublicKeyBytes);
    }

    public BitmapCallbackAdapter(int k, Object obj0,
                          Object obj1) {
        kind = k;
        first = obj0;
        second = obj1;
    }

    /**
     * Expects second to be a BitmapResult and first a BitmapHolder; the bitmap is set on the
     * result before the holder receives it and refresh is called, so the holder sees the filled
     * result.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        ((BitmapResult) second).bitmap = bitmap;
        ((BitmapHolder) first).bitmapResult = (BitmapResult) second;
        ((BitmapHolder) first).refresh();
    }

    /**
     * Kind 1 expects first to be a String[]; every other kind expects first to be a
     * LocationRequest and second the LocationCallback to register.
     */
    @Override
    @SuppressWarnings({"unchecked", "MissingPermission"})
    public final void accept(Object clientObject, Object taskObject) {
        switch (kind) {
        case 1: {
            String[] names = (String[]) first;
            ServiceClient gmsClient = (ServiceClient) clientObject;
            TaskCompletionSource<Object> taskCompleter = (TaskCompletionSource<Object>) taskObject;
            TaskResultBinder resultCallback = new TaskResultBinder(taskCompleter);
            ServiceProxy remoteService = (ServiceProxy) gmsClient.getService();
            // The binder goes into the parcel before the names, and the transaction is sent with
            // code 6; the task completer reaches the service only through the TaskResultBinder
            // written into the parcel.
            Parcel data = remoteService.obtainParcel();
            data.writeStrongBinder(resultCallback);
            data.writeStringArray(names);
            remoteService.sendTransaction(6, data);
            return;
        }
        default: {
            // Registers the location request for the callback with the fused location client; the
            // task completes when the registration does, or fails with its error.
            LocationCallback callback = (LocationCallback) second;

            LocationRequest locationRequest = (LocationRequest) first;

            FusedLocationProviderClient client = (FusedLocationProviderClient) clientObject;
            TaskCompletionSource<Void> completer = (TaskCompletionSource<Void>) taskObject;

            // Location updates are delivered on the calling thread's looper when it has one,
            // otherwise on the main looper.
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            client.requestLocationUpdates(locationRequest, callback, looper)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            completer.trySetResult(null);
                        } else {
                            completer.trySetException(task.getException());
                        }
                    });
            return;
        }
        }
    }

    @Override
    public final String toString() {

        switch (kind) {
        case 0:
            return super.toString();
        default:
            return super.toString();
        }
    }

}
