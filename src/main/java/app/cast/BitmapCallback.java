/*
 * Callback that receives a Bitmap once a load has delivered it.
 */
package app.cast;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
