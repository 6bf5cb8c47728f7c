package app.cast;

import androidx.annotation.Nullable;

/**
 * A view of a Cast image (a notification or a controller) that shows the image of its
 * BitmapResult: BitmapCallbackAdapter stores a loaded bitmap in the result, attaches the result here
 * and calls refresh so the holder shows it.
 */
public abstract class BitmapHolder {

    @Nullable
    public BitmapResult bitmapResult;

    /** Shows bitmapResult again. */
    public abstract void refresh();
}
