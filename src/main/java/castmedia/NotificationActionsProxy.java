/*
 * Client proxy for INotificationActionsProvider: each call obtains a data parcel, transacts it
 * with its own code and reads its result from the reply.
 */
package castmedia;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.cast.framework.media.NotificationAction;

import java.util.ArrayList;

import remote.RemoteProxy;

public final class NotificationActionsProxy extends RemoteProxy implements NotificationActionsProvider {
  public NotificationActionsProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.cast.framework.media.INotificationActionsProvider", 1);
  }

  @Override
  public final ArrayList getNotificationActions() throws RemoteException {
    Parcel obtainAndWriteInterfaceToken = obtainData();
    // Transaction code 3 selects the action list, and the reply is parsed as a typed list of
    // NotificationAction.
    Parcel reply = transact(3, obtainAndWriteInterfaceToken);
    ArrayList createTypedArrayList = reply.createTypedArrayList(NotificationAction.CREATOR);
    // The reply is recycled only after the list has been read out of it.
    reply.recycle();
    return createTypedArrayList;
  }

  @Override
  public final int[] getCompactViewIndices() throws RemoteException {
    Parcel obtainAndWriteInterfaceToken = obtainData();
    // Code 4 returns the compact view indices as an int array.
    Parcel reply = transact(4, obtainAndWriteInterfaceToken);
    int[] createIntArray = reply.createIntArray();
    reply.recycle();
    return createIntArray;
  }
}
