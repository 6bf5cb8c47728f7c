/*
 * Walks a safe-parcel block until its end, keeping the last value seen for ids 2 to 4 and skipping
 * every other id.
 */
package castmedia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.framework.media.ImageHints;

import safeparcel.ParcelHelper;

/**
 * Rebuilds Cast ImageHints (type, width, height) from three int fields with ids 2, 3 and 4.
 */
public final class RequestInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.readHeader(parcel);
    int field2 = 0;
    int field3 = 0;
    int field4 = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The char cast keeps the low 16 bits of the header as the field id, so a header whose low
      // half is 3 fills field3.
      char c = (char) header;
      if (c != 2) {
        if (c != 3) {
          if (c != 4) {
            ParcelHelper.skipField(header, parcel);
          } else {
            field4 = ParcelHelper.readInt(header, parcel);
          }
        } else {
          field3 = ParcelHelper.readInt(header, parcel);
        }
      } else {
        field2 = ParcelHelper.readInt(header, parcel);
      }
    }
    ParcelHelper.checkEnd(end, parcel);
    // A missing id passes 0, and the arguments follow field id order 2, 3, 4.
    return new ImageHints(field2, field3, field4);
  }

  @Override
  public final Object[] newArray(int i) {
    return new ImageHints[i];
  }
}
