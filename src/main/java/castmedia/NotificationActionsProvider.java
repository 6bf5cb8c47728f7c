/*
 * Binder interface offering a list of notification actions and an int array of compact view
 * indices.
 */
package castmedia;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface NotificationActionsProvider extends IInterface {
  ArrayList getNotificationActions() throws RemoteException;

  int[] getCompactViewIndices() throws RemoteException;
}
