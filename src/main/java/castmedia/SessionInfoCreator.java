/*
 * Parcelable creator for ContentDao that walks a safe-parcel block, reads two strings, a binder, a
 * nested NotificationOptions and two booleans by field id, then passes them to the ContentDao
 * constructor.
 */
package castmedia;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.framework.media.NotificationOptions;

import safeparcel.ParcelHelper;

public final class SessionInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.readHeader(parcel);
    // text3 is declared first but passed second, because the constructor takes the id 2 string
    // before the id 3 string.
    String text3 = null;
    String text2 = null;
    IBinder iBinder = null;
    NotificationOptions clearContentItemsTransaction = null;
    boolean flag6 = false;
    boolean flag7 = false;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      switch ((char) header) {
        default:
          // Unknown ids are skipped, and a repeated id keeps its last value.
          ParcelHelper.skipField(header, parcel);
          break;
        case 7:
          flag7 = ParcelHelper.readBoolean(header, parcel);
          break;
        case 6:
          flag6 = ParcelHelper.readBoolean(header, parcel);
          break;
        case 5:
          clearContentItemsTransaction =
              ParcelHelper.readParcelable(parcel, header, NotificationOptions.CREATOR);
          break;
        case 4:
          iBinder = ParcelHelper.readBinder(header, parcel);
          break;
        case 3:
          text3 = ParcelHelper.readString(header, parcel);
          break;
        case 2:
          text2 = ParcelHelper.readString(header, parcel);
          break;
      }
    }
    ParcelHelper.checkEnd(end, parcel);
    return new ContentDao(text2, text3, iBinder, clearContentItemsTransaction, flag6, flag7);
  }

  @Override
  public final Object[] newArray(int i) {
    return new ContentDao[i];
  }
}
