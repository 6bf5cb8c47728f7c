/*
 * Binder stub that decodes incoming IImagePicker transactions, calls the wrapped picker and writes
 * either its result or a fixed int into the reply parcel.
 */
package castmedia;

import android.os.Parcel;

import com.google.android.gms.internal.cast.e0_2;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.dynamic.IObjectWrapper;

import stub.RemoteStub;

public abstract class ImagePickerStub extends RemoteStub implements ImagePicker {
  public ImagePickerStub() {
    super("com.google.android.gms.cast.framework.media.IImagePicker", 1);
  }

  // Codes 1 and 4 choose an image for the metadata, 2 returns the wrapped picker, 3 the version.
  @Override
  public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2, int flags) {
    // Set by either picking branch and written to the reply after both, while codes 2 and 3 return
    // before reaching it.
    WebImage image;
    // Code 1 carries an image type after the metadata. Code 4 carries ImageHints in its place.
    if (code != 1) {
      if (code == 2) {
        // Every handled code except 3 casts this to ImagePickerImpl, so any other subclass fails
        // with ClassCastException on codes 1, 2 and 4.
        IObjectWrapper imagePickerImpl = ((ImagePickerImpl) this).pickImage();
        parcel2.writeNoException();
        e0_2.e(parcel2, imagePickerImpl);
        return true;
      } else if (code == 3) {
        parcel2.writeNoException();
        parcel2.writeInt(12451000);
        return true;
      } else if (code != 4) {
        // Any code outside 1 to 4 is left unhandled and reported as false.
        return false;
      }
      MediaMetadata metadata = e0_2.a(parcel, MediaMetadata.CREATOR);
      ImageHints imageHints = e0_2.a(parcel, ImageHints.CREATOR);
      e0_2.b(parcel);
      image = ((ImagePickerImpl) this).picker.onPickImage(metadata, imageHints);
    } else {
      MediaMetadata metadata = e0_2.a(parcel, MediaMetadata.CREATOR);
      int type = parcel.readInt();
      e0_2.b(parcel);
      image = ((ImagePickerImpl) this).picker.onPickImage(metadata, type);
    }
    // Writes the no-exception marker before the image, in the same order codes 2 and 3 use.
    parcel2.writeNoException();
    e0_2.d(parcel2, image);
    return true;
  }
}
