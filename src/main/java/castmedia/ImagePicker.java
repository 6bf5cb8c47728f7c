package castmedia;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.Wrapper;

/**
 * Binder interface whose single call returns the picker in a wrapper.
 */
public interface ImagePicker extends IInterface {
  Wrapper pickImage() throws RemoteException;
}
