/*
 * Client side of the bitmap task binder: loadBitmap writes the URI into a parcel, sends
 * transaction 1 and reads a Bitmap back from the reply.
 */
package app.cast;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.e0_2;

import remote.RemoteProxy;

public final class BitmapTaskProxy extends RemoteProxy implements BitmapTaskInterface {
    public BitmapTaskProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.media.internal.IFetchBitmapTask", 1);
    }

    @Override
    public final Bitmap loadBitmap(Uri uri) throws RemoteException {
        Parcel data = obtainData();
        e0_2.c(data, uri);
        Parcel reply = transact(1, data);
        Bitmap bitmap = (Bitmap) e0_2.a(reply, Bitmap.CREATOR);
        // The bitmap is read before the reply parcel is recycled; reversing these would read from
        // a released parcel.
        reply.recycle();
        return bitmap;
    }
}
