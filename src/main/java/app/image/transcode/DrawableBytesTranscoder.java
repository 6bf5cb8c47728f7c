/*
 * Turns a Drawable resource into bytes by choosing a transcoder from the drawable's runtime type.
 * BitmapDrawables go through the bitmap compressor, GifDrawables go through the GIF data
 * extractor, and any other kind yields null.
 */
package app.image.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * An {@link ResourceTranscoder} that converts {@link Drawable}s
 * to byte arrays.
 */
public final class DrawableBytesTranscoder implements
		ResourceTranscoder<Drawable, byte[]> {
	/**
	 * Receives the Bitmap when the wrapper made in transcode is recycled by the bitmap transcoder.
	 */
	public final BitmapPool bitmapPool;
	public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
	public final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

	public DrawableBytesTranscoder(@NonNull BitmapPool bitmapPool,
								   @NonNull BitmapToBytesTranscoder bitmapTranscoder,
								   @NonNull ByteBufferGifTranscoder gifTranscoder) {
		this.bitmapPool = bitmapPool;
		this.bitmapTranscoder = bitmapTranscoder;
		this.gifTranscoder = gifTranscoder;
	}

	@Nullable
	@Override
	public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode,
									  @NonNull Options options) {
		final Drawable drawable = toTranscode.get();
		if ( drawable instanceof BitmapDrawable ) {
			// The Bitmap is wrapped in a new resource because the bitmap transcoder takes a
			// Resource<Bitmap> and recycles it once compressed.
			Resource<Bitmap> bitmapResource =
							BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(),
																	bitmapPool);
			return bitmapTranscoder.transcode(bitmapResource, options);
		} else if ( drawable instanceof GifDrawable ) {
			// The raw cast only changes the generic type; the instanceof check above means get()
			// returns a GifDrawable.
			return gifTranscoder.transcode((Resource<GifDrawable>) (Resource) toTranscode, options);
		}
		return null;
	}
}
