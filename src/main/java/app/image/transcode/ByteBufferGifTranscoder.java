/*
 * Returns the encoded GIF data behind a GifDrawable as a byte-array resource. The data is read
 * through a read-only view of the drawable's buffer, so the drawable's own buffer position is left
 * as it was.
 */
package app.image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import buffer.ByteBufferUtil;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * An {@link ResourceTranscoder} that converts {@link GifDrawable}s
 * to byte arrays.
 */
public final class ByteBufferGifTranscoder implements
		ResourceTranscoder<GifDrawable, byte[]> {
	@Nullable
	@Override
	public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode,
									  @NonNull Options options) {
		final GifDrawable gifData = toTranscode.get();
		final ByteBuffer buffer =
				gifData.getBuffer().asReadOnlyBuffer();
		ByteBufferUtil.ArraySlice slice;
		if (!buffer.isReadOnly() && buffer.hasArray()) {
			slice = new ByteBufferUtil.ArraySlice(buffer.array(), buffer.arrayOffset(), buffer.limit());
		} else {
			slice = null;
		}
		byte[] bytes;
		// Use the backing array directly only when it covers the whole buffer; otherwise copy.
		if (slice != null && slice.offset == 0 && slice.limit == slice.data.length) {
			bytes = buffer.array();
		} else {
			// The copy starts at position 0 and fills an array of limit bytes, so every byte up to
			// the limit is taken wherever the view's position was; for example, a limit of 4096
			// gives a 4096-byte array.
			ByteBuffer copy = buffer.asReadOnlyBuffer();
			bytes = new byte[copy.limit()];
			((Buffer) copy).position(0);
			copy.get(bytes);
		}
		return new BytesResource(bytes);
	}
}
