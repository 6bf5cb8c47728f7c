/*
 * Wraps a Bitmap resource as a BitmapDrawable resource built with the Resources given at
 * construction, so the drawable takes its density from them.
 */
package app.image.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

/**
 * A simple resource transcoder that converts Bitmaps to BitmapDrawables.
 */
public final class BitmapToDrawableTranscoder implements
		ResourceTranscoder<Bitmap, BitmapDrawable> {
	public final Resources resources;

	public BitmapToDrawableTranscoder(@NonNull Resources resources) {
		this.resources = resources;
	}

	@Nullable
	@Override
	public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> toTranscode,
											  @NonNull Options options) {
		// A null input gives null; otherwise LazyBitmapDrawableResource keeps the Bitmap resource
		// and builds the BitmapDrawable only when get() is called.
		return toTranscode == null ? null
								   : LazyBitmapDrawableResource.obtain(resources, toTranscode);
	}
}
