/*
 * Binder interface whose single call returns the image picker wrapped as an IObjectWrapper.
 */
package castmedia;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface ImagePicker extends IInterface {
  IObjectWrapper pickImage() throws RemoteException;
}
