/*
 * Compresses a decoded Bitmap resource into a byte-array resource, using a format and quality
 * fixed at construction (JPEG, full quality), then releases the input resource.
 */
package app.image.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * A {@link ResourceTranscoder} that compresses {@link Bitmap}s to JPEG byte arrays
 * at full quality.
 */
public final class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

	public final Bitmap.CompressFormat format;
	public final int quality;
	public BitmapToBytesTranscoder() {
		this.format = Bitmap.CompressFormat.JPEG;
		this.quality = 100;
	}

	@Nullable
	@Override
	public Resource<byte[]> transcode(@NonNull Resource<Bitmap> toTranscode,
									  @NonNull Options options) {
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The pixels are written to the stream before recycle below, because a recycled resource
		// may hand its Bitmap back for reuse.
		toTranscode.get().compress(format, quality, stream);
		toTranscode.recycle();
		return new BytesResource(stream.toByteArray());
	}
}
