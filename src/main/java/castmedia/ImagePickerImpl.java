/*
 * Adapts a Cast framework ImagePicker to the binder stub: the stub's dispatch calls this picker's
 * onPickImage, and pickImage hands back the same picker wrapped for transfer.
 */
package castmedia;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ImagePickerImpl extends ImagePickerStub {
  public final com.google.android.gms.cast.framework.media.ImagePicker picker;

  public ImagePickerImpl(com.google.android.gms.cast.framework.media.ImagePicker functionPickImage) {
    super();
    this.picker = functionPickImage;
  }

  @Override
  public final IObjectWrapper pickImage() {
    return ObjectWrapper.wrap(picker);
  }
}
