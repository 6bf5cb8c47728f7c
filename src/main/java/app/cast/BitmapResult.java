/*
 * Pairs an image URL with the bitmap loaded for it; the URL is null when built without a WebImage.
 */
package app.cast;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.common.images.WebImage;

public final class BitmapResult {

    @Nullable
    public final Uri uri;

    public Bitmap bitmap;

    public BitmapResult(@Nullable WebImage request) { uri = request == null ? null : request.getUrl(); }

}
