package app.cast;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;

public final class BitmapResult {

    @Nullable
    public final Uri uri;

    public Bitmap bitmap;

    /**
     * A null request leaves uri null; bitmap stays unset until a callback fills it.
     */
    public BitmapResult(@Nullable r4.a_2 request) { uri = request == null ? null : request.b; }

}
