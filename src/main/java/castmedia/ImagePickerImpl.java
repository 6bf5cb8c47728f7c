package castmedia;

import wrapper.Wrapper;
import wrapper.WrapperImpl;

/**
 * Binder-side image picker that hands the remote side its picker.
 */
public final class ImagePickerImpl extends ImagePickerStub {
  public final AllItemsContinuation picker;

  public ImagePickerImpl(AllItemsContinuation functionPickImage) {
    super();
    this.picker = functionPickImage;
  }

  @Override
  public final Wrapper pickImage() {
    // Each call wraps the same picker in a new wrapper.
    return new WrapperImpl<>(picker);
  }
}
