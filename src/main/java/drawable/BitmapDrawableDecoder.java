/*
 * Adapts a Glide decoder that yields Bitmaps into one that yields BitmapDrawables built with the
 * given Resources. The wrapped decoder alone decides whether a source is handled, and decoding
 * runs it first and then wraps its bitmap resource.
 */
package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

public final class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
  public final ResourceDecoder<DataType, Bitmap> bitmapDecoder;
  public final Resources resources;


  public BitmapDrawableDecoder(@NonNull Resources resources,
                               @NonNull  ResourceDecoder<DataType, Bitmap> decoder) {

    this.resources = resources;
    this.bitmapDecoder = decoder;
  }

  @Override
  public final boolean handles(@NonNull DataType dataType, @NonNull Options options) throws IOException {
    return bitmapDecoder.handles(dataType, options);
  }

  @Override
  public final Resource<BitmapDrawable> decode(@NonNull DataType dataType, int width,
                                               int height, @NonNull Options options) throws IOException {
    Resource<Bitmap> bitmapResource = this.bitmapDecoder.decode(dataType, width, height, options);
    // A null from the wrapped decoder is returned as null instead of being wrapped, so callers see
    // the same no-result signal.
    return bitmapResource == null ? null : LazyBitmapDrawableResource.obtain(resources, bitmapResource);
  }
}
