package castmedia;

import android.os.Parcel;

import com.google.android.gms.internal.cast.e0_2;

import images.Image;
import mediainfo.MetadataInfo;
import stub.RemoteStub;
import wrapper.Wrapper;

/**
 * Receiving side of the IImagePicker binder interface.
 */
public abstract class ImagePickerStub extends RemoteStub implements ImagePicker {
  public ImagePickerStub() {
    super("com.google.android.gms.cast.framework.media.IImagePicker", 1);
  }

  // Codes 1 and 4 choose an image for the metadata, 2 returns the wrapped picker, 3 the version.
  @Override
  public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2, int flags) {
    Image image;
    // Code 1 carries an extra int after the metadata, which is read and dropped. Code 4 carries a
    // DownloadDeletionAdapter in its place.
    if (code != 1) {
      if (code == 2) {
        // Casting this means any other subclass fails here with a ClassCastException.
        Wrapper imagePickerImpl = ((ImagePickerImpl) this).pickImage();
        parcel2.writeNoException();
        e0_2.e(parcel2, imagePickerImpl);
        return true;
      } else if (code == 3) {
        parcel2.writeNoException();
        // Fixed value returned for code 3.
        parcel2.writeInt(12451000);
        return true;
      } else if (code != 4) {
        // Unknown codes are reported as not handled.
        return false;
      }
      MetadataInfo metadata = (MetadataInfo) e0_2.a(parcel, MetadataInfo.CREATOR);
      DownloadDeletionAdapter downloadDeletionAdapter =
          (DownloadDeletionAdapter) e0_2.a(parcel, DownloadDeletionAdapter.CREATOR);
      e0_2.b(parcel);
      ((ImagePickerImpl) this).picker.getClass();
      int type = downloadDeletionAdapter.type;
      image = AllItemsContinuation.chooseImage(metadata);
    } else {
      MetadataInfo metadata = (MetadataInfo) e0_2.a(parcel, MetadataInfo.CREATOR);
      parcel.readInt();
      e0_2.b(parcel);
      ((ImagePickerImpl) this).picker.getClass();
      image = AllItemsContinuation.chooseImage(metadata);
    }
    // Both image codes reply the same way: no exception, then the chosen image.
    parcel2.writeNoException();
    e0_2.d(parcel2, image);
    return true;
  }
}
