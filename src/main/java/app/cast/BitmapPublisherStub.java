/*
 * Receives progress calls on a binder stub and forwards them to the BitmapTask it was built with.
 */
package app.cast;

import android.os.Parcel;

import com.google.android.gms.internal.cast.e0_2;

import stub.RemoteStub;

public final class BitmapPublisherStub extends RemoteStub {

    public final BitmapTask owner;

    public BitmapPublisherStub(BitmapTask iFetchBitmapTask) {
        super("com.google.android.gms.cast.framework.media.internal.IFetchBitmapTaskProgressPublisher", 1);
        owner = iFetchBitmapTask;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        boolean handled = false;
        switch(code) {
            // Code 1 reads the progress and total longs in that order, then passes both to
            // BitmapTask.reportProgress as a two-element array; code 2 replies with a fixed int;
            // any other code returns false as unhandled.
            case 1:
                long progress = data.readLong();
                long total = data.readLong();
                e0_2.b(data);
                BitmapTask.reportProgress(owner, new Long[]{progress, total});
                reply.writeNoException();
                handled = true;
                break;
            case 2:
                reply.writeNoException();
                reply.writeInt(12451000);
                handled = true;
                break;
        }
        return handled;
    }

}
