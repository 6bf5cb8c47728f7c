/*
 * Binder interface for loading a bitmap from a URI; the result may be null.
 */
package app.cast;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

public interface BitmapTaskInterface extends IInterface {
    @Nullable
    Bitmap loadBitmap(Uri uri) throws RemoteException;
}
