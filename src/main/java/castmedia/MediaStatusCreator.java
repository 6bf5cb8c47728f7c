/*
 * Parcelable creator that walks a safe-parcel block field by field, keeps each known value in a
 * local, and passes all of them to the NotificationOptions constructor once the block end is
 * reached.
 */
package castmedia;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.android.gms.cast.framework.media.NotificationOptions;

import safeparcel.ParcelHelper;

/**
 * Rebuilds Cast NotificationOptions from a safe-parcel stream with field ids 2 through 35.
 */
public final class MediaStatusCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // end marks where this object's data stops, and the loop below reads fields only while the
    // parcel position is before it.
    int end = ParcelHelper.readHeader(parcel);
    ArrayList arrayList = null;
    int[] intArray = null;
    String str = null;
    IBinder iBinder = null;
    // Each local keeps its default of 0, null or false when its field id is absent, and that
    // default is what the constructor receives.
    int field6 = 0;
    int field7 = 0;
    int field8 = 0;
    int field9 = 0;
    int field10 = 0;
    int field11 = 0;
    int field12 = 0;
    int field13 = 0;
    int field14 = 0;
    int field15 = 0;
    int field16 = 0;
    int field17 = 0;
    int field18 = 0;
    int field19 = 0;
    int field20 = 0;
    int field21 = 0;
    int field22 = 0;
    int field23 = 0;
    int field24 = 0;
    int field25 = 0;
    int field26 = 0;
    int field27 = 0;
    int field28 = 0;
    int field29 = 0;
    int field30 = 0;
    int field31 = 0;
    int field32 = 0;
    long longValue = 0L;
    boolean flag34 = false;
    boolean flag35 = false;
    while (parcel.dataPosition() < end) {
      // Each field starts with an int header whose low 16 bits, taken by the char cast, are the
      // field id, so a header whose low half is 7 sends its value to field7.
      int header = parcel.readInt();
      // If an id appears twice, the later read overwrites the earlier value.
      switch ((char) header) {
        default:
          // Unknown ids are skipped, so data that carries extra fields still parses.
          ParcelHelper.skipField(header, parcel);
          break;
        case 35:
          flag35 = ParcelHelper.readBoolean(header, parcel);
          break;
        case 34:
          flag34 = ParcelHelper.readBoolean(header, parcel);
          break;
        case 33:
          // Id 33 is the only binder field, and it stays null when absent.
          iBinder = ParcelHelper.readBinder(header, parcel);
          break;
        case 32:
          field32 = ParcelHelper.readInt(header, parcel);
          break;
        case 31:
          field31 = ParcelHelper.readInt(header, parcel);
          break;
        case 30:
          field30 = ParcelHelper.readInt(header, parcel);
          break;
        case 29:
          field29 = ParcelHelper.readInt(header, parcel);
          break;
        case 28:
          field28 = ParcelHelper.readInt(header, parcel);
          break;
        case 27:
          field27 = ParcelHelper.readInt(header, parcel);
          break;
        case 26:
          field26 = ParcelHelper.readInt(header, parcel);
          break;
        case 25:
          field25 = ParcelHelper.readInt(header, parcel);
          break;
        case 24:
          field24 = ParcelHelper.readInt(header, parcel);
          break;
        case 23:
          field23 = ParcelHelper.readInt(header, parcel);
          break;
        case 22:
          field22 = ParcelHelper.readInt(header, parcel);
          break;
        case 21:
          field21 = ParcelHelper.readInt(header, parcel);
          break;
        case 20:
          field20 = ParcelHelper.readInt(header, parcel);
          break;
        case 19:
          field19 = ParcelHelper.readInt(header, parcel);
          break;
        case 18:
          field18 = ParcelHelper.readInt(header, parcel);
          break;
        case 17:
          field17 = ParcelHelper.readInt(header, parcel);
          break;
        case 16:
          field16 = ParcelHelper.readInt(header, parcel);
          break;
        case 15:
          field15 = ParcelHelper.readInt(header, parcel);
          break;
        case 14:
          field14 = ParcelHelper.readInt(header, parcel);
          break;
        case 13:
          field13 = ParcelHelper.readInt(header, parcel);
          break;
        case 12:
          field12 = ParcelHelper.readInt(header, parcel);
          break;
        case 11:
          field11 = ParcelHelper.readInt(header, parcel);
          break;
        case 10:
          field10 = ParcelHelper.readInt(header, parcel);
          break;
        case 9:
          field9 = ParcelHelper.readInt(header, parcel);
          break;
        case 8:
          field8 = ParcelHelper.readInt(header, parcel);
          break;
        case 7:
          field7 = ParcelHelper.readInt(header, parcel);
          break;
        case 6:
          field6 = ParcelHelper.readInt(header, parcel);
          break;
        case 5:
          str = ParcelHelper.readString(header, parcel);
          break;
        case 4:
          longValue = ParcelHelper.readLong(header, parcel);
          break;
        case 3:
          intArray = ParcelHelper.readIntArray(header, parcel);
          break;
        case 2:
          arrayList = ParcelHelper.readList(header, parcel);
          break;
      }
    }
    // Checks the final read position against end after the loop.
    ParcelHelper.checkEnd(end, parcel);
    // Arguments follow field id order: the list is id 2, the int array id 3, the long id 4, the
    // string id 5, the ints ids 6 to 32, the binder id 33, and the two booleans ids 34 and 35.
    return new NotificationOptions(
        arrayList,
        intArray,
        longValue,
        str,
        field6,
        field7,
        field8,
        field9,
        field10,
        field11,
        field12,
        field13,
        field14,
        field15,
        field16,
        field17,
        field18,
        field19,
        field20,
        field21,
        field22,
        field23,
        field24,
        field25,
        field26,
        field27,
        field28,
        field29,
        field30,
        field31,
        field32,
        iBinder,
        flag34,
        flag35);
  }

  @Override
  public final Object[] newArray(int i) {
    // Typed array of length i for unparcelling arrays of these objects, with every slot starting
    // null.
    return new NotificationOptions[i];
  }
}
