/*
 * Writes BitmapDrawable resources by pulling out their Bitmap and handing it to a Bitmap encoder;
 * both the written output and the encode strategy come from that encoder.
 */
package drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import java.io.File;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * An {@link ResourceEncoder} that writes {@link BitmapDrawable}s to disk using an {@link
 * ResourceEncoder} for {@link Bitmap}s.
 */
public final class BitmapDrawableEncoder implements ResourceEncoder {
  public final BitmapPool bitmapPool;
  public final ResourceEncoder<Bitmap> encoder;

  public BitmapDrawableEncoder(
          BitmapPool bitmapPool, BitmapEncoder encoder) {
    this.bitmapPool = bitmapPool;
    this.encoder = encoder;
  }

  @Override
  public final boolean encode(@NonNull Object data, @NonNull File file, @NonNull Options options) {
    // The data must be a Glide Resource whose get() returns a BitmapDrawable; any other object
    // fails these casts with a ClassCastException.
    BitmapDrawable drawable = (BitmapDrawable) ((Resource) data).get();
    // The bitmap is rewrapped as a BitmapResource with this encoder's pool because the Bitmap
    // encoder takes a Resource of Bitmap, not the drawable.
    BitmapResource bitmapResource = new BitmapResource(drawable.getBitmap(), bitmapPool);
    return encoder.encode(bitmapResource, file, options);
  }

  @NonNull
  @Override
  public final EncodeStrategy getEncodeStrategy(@NonNull Options options) {
    return encoder.getEncodeStrategy(options);
  }
}
